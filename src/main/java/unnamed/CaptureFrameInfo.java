/*
 * A read-only view of one capture frame: its request metadata, focus, flash and exposure states,
 * and timestamp.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;

public interface CaptureFrameInfo {
    /**
     * Implementations that have no raw CaptureResult inherit this null.
     */
    default CaptureResult getCaptureResult() {
        return null;
    }

    OptionBundle getRequestInfo();

    AutoFocusState getLensState();

    FlashState getFlashState();

    AutoFocusState getAeState();

    long getTimestamp();
}
