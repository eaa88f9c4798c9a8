// Stands in for CameraX CaptureCallbackAdapter (renamed copy): a camera2 callback for a CaptureListener.
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

public final class CaptureCallbackBridge extends CameraCaptureSession.CaptureCallback {
    public final CaptureListener listener;

    public CaptureCallbackBridge(CaptureListener listener) {
        if (listener == null) {
            throw new NullPointerException("cameraCaptureCallback is null");
        }
        this.listener = listener;
    }
}
