/*
 * Wraps a camera2 capture callback as a CaptureListener, rejecting a null callback in the
 * constructor before it is stored.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

public final class CaptureCallbackWrapper extends CaptureListener {


    public final CameraCaptureSession.CaptureCallback captureCallback;

    public CaptureCallbackWrapper(CameraCaptureSession.CaptureCallback captureCallback) {
        if (captureCallback == null) {
            ErrorLog.nullPointer("captureCallback is null");
            throw null;
        }
        this.captureCallback = captureCallback;
    }
}
