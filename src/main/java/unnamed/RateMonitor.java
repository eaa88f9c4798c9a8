/*
 * Per-second frame rate of the tracker over the last three seconds, with the frames submitted in
 * each; it enters a degraded mode when the rate falls below 12 fps (reason 1) or evaluations are
 * repeatedly late (reason 2), and leaves it after 10 s at recoveryThreshold() fps or more.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class RateMonitor {
    public final AtomicInteger submitted = new AtomicInteger();
    public volatile boolean resetPending;
    public long windowStart = Long.MIN_VALUE;
    public int frameCount;
    public int filled;
    public int index;
    public final int[] frameHistory = new int[3];
    public final int[] submittedHistory = new int[3];
    public float avgFrames;
    public float avgSubmitted;
    public volatile boolean degraded;
    public volatile int mode;
    public int reason;
    public long recoverySince = Long.MIN_VALUE;
    public long lastEvalTime = Long.MIN_VALUE;
    public long lastSlowEval = Long.MIN_VALUE;

    /** Frames per second needed to count towards leaving the degraded mode. */
    public int recoveryThreshold() {
        return 15;
    }

    public void reset() {
        windowStart = Long.MIN_VALUE;
        frameCount = 0;
        filled = 0;
        index = 0;
        for (int i = 0; i < 3; i++) {
            frameHistory[i] = 0;
            submittedHistory[i] = 0;
        }
        submitted.set(0);
        avgFrames = 0.0F;
        avgSubmitted = 0.0F;
        degraded = false;
        mode = 0;
        reason = 0;
        recoverySince = Long.MIN_VALUE;
        lastEvalTime = Long.MIN_VALUE;
        lastSlowEval = Long.MIN_VALUE;
    }
}
