/*
 * Debug trace of the engine's frame passes: while tracing is on (CameraUtil.tracingEnabled),
 * each mark logs the stage name and the time since the previous mark on the same thread.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

public final class RenderTrace {
    private static final ThreadLocal<long[]> LAST = new ThreadLocal<long[]>() {
        @Override
        protected long[] initialValue() {
            return new long[1];
        }
    };

    private RenderTrace() {
    }

    public static void markStage(String stage) {
        if (!CameraUtil.tracingEnabled) {
            return;
        }
        long now = SystemClock.elapsedRealtimeNanos();
        long[] last = LAST.get();
        if (last[0] != 0L) {
            Log.d("gravix-render", stage + " " + (now - last[0]) / 1000L + " us");
        }
        last[0] = now;
    }

    public static void trace(String point) {
        markStage(point);
    }
}
