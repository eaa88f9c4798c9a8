// Stand-in for CameraX's Camera2CameraControlImpl (renamed copy): its capture-result matchers and the session-update check its controls share.
package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public class CameraSession2 {
    /** Tag under which a request carries the session update id it was built for. */
    public static final String TAG_SESSION_UPDATE_ID = "CameraControlSessionUpdateId";

    /** Matchers that each completed capture result is offered to until one reports a match. */
    public final FrameMatcherHolder listeners = new FrameMatcherHolder();

    public void registerListener(FrameMatcher matcher) {
        listeners.matchers.add(matcher);
    }

    /** True when the result's request carries a session update id at or after the given one. */
    public static boolean isAfterTimestamp(TotalCaptureResult result, long sessionUpdateId) {
        CaptureRequest request = result.getRequest();
        if (request == null) {
            return false;
        }
        Object tag = request.getTag();
        if (tag instanceof OptionBundle) {
            Object id = ((OptionBundle) tag).values.get(TAG_SESSION_UPDATE_ID);
            return id instanceof Long && (Long) id >= sessionUpdateId;
        }
        return false;
    }
}
