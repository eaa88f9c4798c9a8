/*
 * Runs one camera switch on the main thread. It first checks that the session is still the
 * plugin's current one, then sets the new lens, unbinds everything and binds again. On each path
 * it answers result exactly once; requestedAtMs is used only to log the time from request to
 * reply.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

/**
 * Main thread: binds the session's camera again on the other lens and replies "front" or "back".
 * A session that stopped meanwhile replies E_NOT_STARTED.
 */
public final class SwitchCameraTask implements Runnable {
    public final long requestedAtMs;
    public final LookSession session;
    public final EffectsPlugin plugin;
    public final int facing;
    public final MethodChannel.Result result;

    public SwitchCameraTask(long requestedAtMs, LookSession session, EffectsPlugin plugin, int facing, MethodChannel.Result result) {
        this.requestedAtMs = requestedAtMs;
        this.session = session;
        this.plugin = plugin;
        this.facing = facing;
        this.result = result;
    }

    @Override
    public final void run() {
        // This is an identity check: a stop or a new start between posting and running replaces
        // plugin.session, and this task must then leave the camera alone.
        if (plugin.session != session) {
            result.error("E_NOT_STARTED", "call start() first", null);
            return;
        }
        CameraExposureController camera = session.camera;
        try {
            // lensFacing is set before binding so bindCamera uses the new lens. If binding throws,
            // the new facing stays set.
            camera.lensFacing = facing;
            if (camera.cameraProvider != null) {
                camera.cameraProvider.unbindAll();
            }
            camera.bindCamera();
        } catch (Throwable th) {
            result.error("E_CAMERA", "switch failed: " + th.getMessage(), null);
            return;
        }
        if (CameraUtil.loggingEnabled) {
            Log.d("gravix", "switchCamera " + facing + " in " + (SystemClock.elapsedRealtime() - requestedAtMs) + " ms");
        }
        // Facing 1 replies "front"; any other value replies "back".
        result.success(facing == 1 ? "front" : "back");
    }
}
