// Stand-in for the CameraX camera2 repeating session of a UseCaseManager.
package unnamed;

public class RepeatingSession {
    public String id;
}
