package unnamed;

/**
 * Deferred controller steps. Kind 0 (face exposure switched) runs updateExposure once, so turning
 * it off puts the index back to 0 at once. Kind 1 (1100 ms after an immediate low-end turn-on)
 * drops the processing height to 480 if the low-end tuning is still on.
 */
public final class RestoreRunnable implements Runnable {
    public final CameraExposureController controller;
    public final int kind;

    public RestoreRunnable(CameraExposureController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CameraExposureController c = this.controller;
        if (kind == 0) {
            c.updateExposure();
            return;
        }
        if (c.cameraController.tuning.enabled) {
            c.cameraController.setProcessingResolution(480);
        }
    }
}
