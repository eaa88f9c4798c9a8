package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Runs on the render loop once it is ready: decides whether the low-end filter applies ("on",
 * "off", or "auto": a low-RAM device or one with fewer than 4 cores), records it with its reason,
 * and configures the camera for the resolution and frame rate. Auto resolution uses preview mode
 * 0, which keeps the tier when the filter goes off.
 */
public final class LowEndFilterTask implements Runnable {
    public final String filter;
    public final EffectsPlugin plugin;
    public final CameraExposureController camera;
    public final boolean autoResolution;
    public final int resolution;
    public final int fps;

    public LowEndFilterTask(String filter, EffectsPlugin plugin, CameraExposureController camera, boolean autoResolution, int resolution, int fps) {
        this.filter = filter;
        this.plugin = plugin;
        this.camera = camera;
        this.autoResolution = autoResolution;
        this.resolution = resolution;
        this.fps = fps;
    }

    @Override
    public final void run() {
        boolean lowEnd;
        String reason;
        if ("on".equals(filter)) {
            lowEnd = true;
            reason = "forced";
        } else if ("off".equals(filter)) {
            lowEnd = false;
            reason = "disabled";
        } else {
            Context context = plugin.appContext;
            ActivityManager am = context != null ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
            int cores = Runtime.getRuntime().availableProcessors();
            if (am != null && am.isLowRamDevice()) {
                lowEnd = true;
                reason = "lowRam";
            } else if (cores < 4) {
                lowEnd = true;
                reason = "cores=" + cores;
            } else {
                lowEnd = false;
                reason = "none";
            }
        }
        camera.lowEndCause = reason;
        camera.cameraController.lowEndFilter = lowEnd;
        camera.configure(autoResolution ? 0 : resolution, fps, lowEnd, false);
    }
}
