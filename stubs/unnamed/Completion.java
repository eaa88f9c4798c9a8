// Stand-in for the CameraX result of a surface request (how the surface was used).
package unnamed;

public class Completion {
}
