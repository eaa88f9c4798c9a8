/*
 * Captures the arguments of a lost-buffer event so that onCaptureBufferLost can be called later
 * with exactly those values. callbackHolder.callback must be a
 * CameraCaptureSession.CaptureCallback, or run throws ClassCastException.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

public final class CaptureBufferLostRunnable implements Runnable {

    public final CaptureCallbackHolder callbackHolder;
    public final CameraCaptureSession session;
    public final CaptureRequest request;
    public final Surface surface;

    /**
     * Passed as the callback's frame-number argument.
     */
    public final long time;

    @Override
    public final void run() {
        this.callbackHolder.callback.onCaptureBufferLost(this.session, this.request, this.surface, this.time);
    }

    public CaptureBufferLostRunnable(CaptureCallbackHolder callbackHolder, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, Surface surface, long j) {
        this.callbackHolder = callbackHolder;
        this.session = cameraCaptureSession;
        this.request = captureRequest;
        this.surface = surface;
        this.time = j;
    }
}
