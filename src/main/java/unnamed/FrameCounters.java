/*
 * Load control of the direct engine: frames counts frames offered since the last closed window,
 * engineReset asks for a fresh window after a new engine, and one-second windows compare
 * processed with offered frames to move stateLevel (0 to 2) down or up, with cursor holding the
 * back-off before the next step up.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class FrameCounters {
    public final AtomicInteger frames = new AtomicInteger();
    public final AtomicBoolean engineReset = new AtomicBoolean(false);
    public long windowStart = Long.MIN_VALUE;
    public int windowCount;
    public int skipWindows;
    public float lastRatio = 1.0F;
    public float minRatio = Float.MAX_VALUE;
    public final float[] ratios = new float[10];
    public int ratioIndex;
    public int ratioCount;
    public int windowsSinceChange;
    public final Cursor2 cursor = new Cursor2(10);
    public int stateLevel;

    /** Starts a new window and leaves the first one after it unscored, as the engine warms up. */
    public void resetWindow() {
        windowStart = Long.MIN_VALUE;
        windowCount = 0;
        frames.set(0);
        skipWindows = 1;
    }
}
