/*
 * The engine's once-a-second stats line: while the collector is enabled and logging is on, it
 * logs the frame counters and the landmark latency, then posts itself again on the collector's
 * handler.
 */
package unnamed;

import android.util.Log;

public final class StatsReport implements Runnable {
    public final StatsCollector stats;

    public StatsReport(StatsCollector stats) {
        this.stats = stats;
    }

    @Override
    public void run() {
        StatsCollector s = stats;
        if (!s.enabled) {
            return;
        }
        if (CameraUtil.loggingEnabled) {
            Log.d("gravix-render", "frames=" + s.framesProcessed.get() + "/" + s.frameRequests.get()
                    + " meanFrameMs=" + String.format(java.util.Locale.ROOT, "%.2f", s.meanFrameMs())
                    + " latencyMean=" + String.format(java.util.Locale.ROOT, "%.1f", s.latencyMean())
                    + " hitRate=" + s.hitRate);
        }
        s.handler.postDelayed(this, 1000L);
    }
}
