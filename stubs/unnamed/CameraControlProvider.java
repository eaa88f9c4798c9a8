// Stand-in for the CameraX Camera interface (renamed copy): a bound camera gives its camera info.
package unnamed;

public interface CameraControlProvider {
    CameraInfoInternal getCameraDetails();
}
