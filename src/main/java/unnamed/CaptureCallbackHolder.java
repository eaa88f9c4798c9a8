/*
 * Wraps a camera2 capture callback as a CaptureListener; the constructor rejects null, so callback
 * is never null afterwards.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

public final class CaptureCallbackHolder extends CaptureListener {
    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureCallbackHolder(CameraCaptureSession.CaptureCallback captureCallback) {
        if (captureCallback == null) {
            ErrorLog.nullPointer("captureCallback is null");

            throw null;
        }
        this.callback = captureCallback;
    }
}
