/*
 * Tests capture results for a target exposure compensation, completing the Completer with that
 * value when a frame matches.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class ExposureCompensationChecker implements FrameMatcher {

    public final int exposureCompensation;

    public final Completer callback;

    public ExposureCompensationChecker(int exposureCompensation, Completer callback) {
        this.exposureCompensation = exposureCompensation;
        this.callback = callback;
    }

    @Override
    public final boolean matches(TotalCaptureResult result) {
        Integer ae_status = result.get(CaptureResult.CONTROL_AE_STATE);
        Integer ae_compensation = result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION);
        int i = this.exposureCompensation;
        // If either key is missing, only the compensation is compared: target 2 with no AE state
        // and compensation 2 matches.
        if (ae_status == null || ae_compensation == null) {
            if (ae_compensation != null && ae_compensation == i) {
                this.callback.set(i);
                return true;
            }
            return false;
        }

        // With both present, the AE state must be converged, locked or flash-required, and the
        // compensation must be equal.
        if (ae_status == CaptureResult.CONTROL_AE_STATE_CONVERGED || ae_status == CaptureResult.CONTROL_AE_STATE_LOCKED ||
                ae_status == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {

            if (ae_compensation == i) {
                this.callback.set(i);
                return true;
            }
        }

        return false;
    }
}
