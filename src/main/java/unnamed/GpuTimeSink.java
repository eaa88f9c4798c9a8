/*
 * Receives the GPU time of one of the engine's timed passes (kind picks the pass) from its
 * GpuTimerQuery and keeps the latest value and a running total in nanoseconds.
 */
package unnamed;

public final class GpuTimeSink implements ValueMapper {
    public final Object tracker;
    public final int kind;
    public volatile long lastNanos = -1L;
    public long totalNanos;
    public int count;

    public GpuTimeSink(Object tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }

    @Override
    public Object convert(Object value) {
        long nanos = ((Number) value).longValue();
        lastNanos = nanos;
        totalNanos += nanos;
        count++;
        return kotlin.Unit.INSTANCE;
    }
}
