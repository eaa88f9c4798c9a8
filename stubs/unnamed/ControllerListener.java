// Stand-in for CameraX TorchControl's capture-result listener (renamed copy): completes a pending torch
// request once a result shows the torch in the requested state.
package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public final class ControllerListener implements FrameMatcher {
    public final CameraController controller;

    public ControllerListener(CameraController controller) {
        this.controller = controller;
    }

    /** Never reports a match, so the listener stays registered. */
    @Override
    public boolean matches(TotalCaptureResult result) {
        CameraController c = controller;
        if (c.listener != null) {
            Integer flashMode = result.getRequest().get(CaptureRequest.FLASH_MODE);
            boolean torchOn = flashMode != null && flashMode == CaptureRequest.FLASH_MODE_TORCH;
            if (torchOn == c.active) {
                c.listener.set(null);
                c.listener = null;
            }
        }
        return false;
    }
}
