package unnamed;

/**
 * The face exposure loop (kind 6): runs updateExposure on the main handler every 100 ms while a
 * camera is bound.
 */
public final class ResultRunnable implements Runnable {
    public final CameraExposureController controller;
    public final int kind;

    public ResultRunnable(CameraExposureController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CameraExposureController c = this.controller;
        if (c.released || c.boundCamera == null) {
            return;
        }
        c.updateExposure();
        c.mainHandler.postDelayed(this, 100L);
    }
}
