/*
 * Captures the arguments of an onCaptureSequenceCompleted event so the event can run later as a
 * Runnable. run casts holder.callback to CameraCaptureSession.CaptureCallback and delivers the
 * stored session, sequence id and frame number.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

public final class CaptureSequenceCompletedTask implements Runnable {
    public final CaptureCallbackHolder holder;
    public final CameraCaptureSession session;
    public final int sequenceId;
    public final long frameNumber;

    @Override
    public final void run() {
        holder.callback.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
    }

    public CaptureSequenceCompletedTask(CaptureCallbackHolder holder, CameraCaptureSession session, int sequenceId, long frameNumber) {
        this.holder = holder;
        this.session = session;
        this.sequenceId = sequenceId;
        this.frameNumber = frameNumber;
    }
}
