/*
 * Timing of the direct path's frame tasks while perf logging is on: total and post-model
 * microseconds, task count and the longest task.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class PerfStats {
    public final AtomicLong totalMicros = new AtomicLong();
    public final AtomicLong processingMicros = new AtomicLong();
    public final AtomicLong count = new AtomicLong();
    public final AtomicLong peakMicros = new AtomicLong();
}
