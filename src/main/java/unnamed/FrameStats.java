/*
 * Holds per-session tracking state: counters, a score and scale, and several timestamps that are
 * read and written from more than one thread, some through volatile fields and one through an
 * AtomicInteger. The constructor and reset() both set every timestamp to Long.MIN_VALUE, so code
 * reading them can tell "never recorded" apart from any real time. reset() zeroes the counters,
 * the score, the scale and the tracking flag, but it leaves hasFace and the history and samples
 * arrays as they are. clampedSize() turns the current scale into a bounded size.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class FrameStats {
    public volatile float score;

    public final int[] history = new int[3];

    public long lastFrameTime;

    public FrameStats() {
        // Long.MIN_VALUE marks a timestamp not yet recorded; reset() writes the same value, so a
        // fresh object and a reset one look alike.
        this.lastFrameTime = Long.MIN_VALUE;
        this.lastStartTime = Long.MIN_VALUE;
        this.firstTime = Long.MIN_VALUE;
        this.lastEndTime = Long.MIN_VALUE;
        this.frameCounter = new AtomicInteger();
        this.samples = new int[3];
    }

    public volatile int faceCount;
    public int frameIndex;
    public volatile boolean hasFace;
    public volatile int sampleCount;
    public int stableFrames;
    public volatile float scale;

    public final AtomicInteger frameCounter;
    public volatile boolean tracking;
    public int lostFrames;
    public long lastStartTime;
    public long firstTime;
    public long lastEndTime;

    public final void reset() {
        this.tracking = false;
        this.faceCount = 0;
        this.score = 0.0F;
        this.sampleCount = 0;
        this.frameIndex = 0;
        this.stableFrames = 0;
        this.lostFrames = 0;
        this.lastStartTime = Long.MIN_VALUE;
        this.lastFrameTime = Long.MIN_VALUE;
        this.firstTime = Long.MIN_VALUE;
        this.lastEndTime = Long.MIN_VALUE;
        this.frameCounter.set(0);
        this.scale = 0.0F;
    }

    // 90% of the scale, clamped to [12, 18]; 18 when no scale is set.
    public final float clampedSize() {
        // The volatile is read once into a local, so the check and the multiply see the same value
        // even if another thread changes scale in between.
        float scale = this.scale;
        // Zero, which is what reset() leaves, and any negative scale both fall through to 18.
        if (scale > 0.0F) {
            float base = scale * 0.9F;
            // Worked values: scale 10 gives 9, raised to 12; scale 16 gives 14.4, kept as is;
            // scale 30 gives 27, cut to 18.
            return Math.max(12.0F, Math.min(18.0F, base));
        }
        return 18.0F;
    }

    public final int[] samples;
}
