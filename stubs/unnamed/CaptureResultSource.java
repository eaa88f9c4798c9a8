// Stands in for CameraX CameraCaptureResult (renamed copy): gives the camera2 result it wraps.
package unnamed;

public interface CaptureResultSource {
    Object getCaptureResult();
}
