/*
 * Frame matcher that accepts a capture result only when its autofocus mode equals the expected one
 * and CameraSession2.isAfterTimestamp accepts it against the stored timestamp. On such a match it
 * completes the controller's pending callback with null and clears it.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class FocusSettledCheck implements FrameMatcher {

    public final MeteringController session;
    public final int afMode;
    public final long timestamp;

    public FocusSettledCheck(MeteringController session, int afMode, long timestamp) {
        super();
        this.session = session;
        this.afMode = afMode;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean matches(TotalCaptureResult result) {
        int mode = result.get(CaptureResult.CONTROL_AF_MODE).intValue();
        if (mode == this.afMode && CameraSession2.isAfterTimestamp(result, this.timestamp)) {
            MeteringController session = this.session;
            Callback callback = session.callback;
            if (callback != null) {
                callback.complete(null);
                // Clearing the field means a later matching frame finds no callback and cannot
                // complete it a second time.
                session.callback = null;
            }

            return true;
        } else {
            return false;
        }
    }
}
