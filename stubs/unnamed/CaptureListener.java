// Stands in for CameraX CameraCaptureCallback (renamed copy).
package unnamed;

public abstract class CaptureListener {
}
