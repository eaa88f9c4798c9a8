// Stand-in for a CameraX listener type (renamed copy) that camera controls only pass on.
package unnamed;

public interface DetectorListener {
}
