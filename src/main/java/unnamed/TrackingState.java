/*
 * Holds a tracker's progress, state and flags in volatile fields for reads across threads, next to
 * plain counters, a three-slot history and four timestamps.
 */
package unnamed;

public final class TrackingState {
    public volatile float progress;
    public volatile int state;
    public volatile boolean active;
    public volatile boolean paused;
    public final int[] history;
    public int frameCount;
    public int sampleCount;
    public int streak;
    public long startNanos;
    public long lastNanos;
    public long firstNanos;
    public long peakNanos;

    public TrackingState() {
        this.history = new int[3];
        // All four timestamps start at Long.MIN_VALUE, not 0.
        this.startNanos = 0x8000000000000000L;
        this.lastNanos = 0x8000000000000000L;
        this.firstNanos = 0x8000000000000000L;
        this.peakNanos = 0x8000000000000000L;
    }
}
