/*
 * Checks each capture result to see whether the requested exposure compensation has taken effect,
 * and tells the callback once it has.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class AeCompensationMatcher implements FrameMatcher {
    public final int targetCompensation;
    public final Completer callback;

    public AeCompensationMatcher(int compensation, Completer callback) {
        this.targetCompensation = compensation;
        this.callback = callback;
    }

    @Override
    public final boolean matches(TotalCaptureResult state) {
        Integer aeState = state.get(CaptureResult.CONTROL_AE_STATE);
        Integer compensation = state.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION);
        // When either key is missing, the compensation value alone decides the match. If
        // compensation is also missing, there is no match.
        if (aeState == null || compensation == null) {
            if (compensation == null || compensation != this.targetCompensation) {
                return false;
            }
            this.callback.complete(this.targetCompensation);
            return true;
        } else if ((aeState == 2 || aeState == 3 || aeState == 4)
                && compensation == this.targetCompensation) {
            this.callback.complete(this.targetCompensation);
            return true;
        } else {
            return false;
        }
    }
}
