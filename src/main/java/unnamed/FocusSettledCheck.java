package unnamed;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class FocusSettledCheck implements FrameMatcher {

    public final CameraSession session;
    public final int afMode;
    public final long timestamp;

    public FocusSettledCheck(CameraSession session, int afMode, long timestamp) {
        super();
        this.session = session;
        this.afMode = afMode;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean matchesFocusSettled(TotalCaptureResult result) {
        int mode = result.get(CaptureResult.CONTROL_AF_MODE).intValue();
        if (mode == this.afMode && CameraSession2.isAfterTimestamp(result, this.timestamp)) {
            CameraSession session = this.session;
            FocusCallback callback = session.focusCallback;
            if (callback != null) {
                callback.complete(null);
                session.focusCallback = null;
            }

            return true;
        } else {
            return false;
        }
    }
}
