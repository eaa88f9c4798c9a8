// Stands in for CameraX CameraCaptureResult (renamed copy).
package unnamed;

public interface CaptureResult {
}
