// Stand-in for a CameraX callback type (renamed copy) that camera controls only pass on.
package unnamed;

public interface DetectorCallback {
}
