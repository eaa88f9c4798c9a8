// Stand-in for a CameraX camera2 capture-result matcher.
package unnamed;

import android.hardware.camera2.TotalCaptureResult;

public interface FrameMatcher {
    boolean matches(TotalCaptureResult result);
}
