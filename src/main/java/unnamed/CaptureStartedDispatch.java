/*
 * Packs one onCaptureStarted event (session, request, timestamp and frame number) into a Runnable,
 * so the event can be handed to an executor and later forwarded to the callback held by a
 * CaptureCallbackHolder.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

public final class CaptureStartedDispatch implements Runnable {
    public final CaptureCallbackHolder callbackHolder;
    public final CameraCaptureSession session;
    public final CaptureRequest request;
    public final long timestamp;
    public final long frameNumber;

    public CaptureStartedDispatch(CaptureCallbackHolder callbackHolder, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, long timestamp, long frameNumber) {
        this.callbackHolder = callbackHolder;
        this.session = cameraCaptureSession;
        this.request = captureRequest;
        this.timestamp = timestamp;
        this.frameNumber = frameNumber;
    }

    @Override
    public final void run() {
        // The holder's callback field is read when the task runs, not at construction, so the
        // callback current at run time receives the event.
        this.callbackHolder.callback.onCaptureStarted(this.session, this.request, this.timestamp, this.frameNumber);
    }
}
