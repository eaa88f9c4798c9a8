/*
 * Landmark latency samples in 4 ms buckets (the last bucket holds 252 ms and more), with their
 * count, sum and maximum; percentile answers with the bucket's lower edge in ms.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;

public final class LatencyHistogram {
    public final AtomicIntegerArray buckets = new AtomicIntegerArray(64);
    public final AtomicLong samples = new AtomicLong();
    public final AtomicLong totalMs = new AtomicLong();
    public final AtomicLong maxMs = new AtomicLong();

    public final void record(long latencyMs) {
        long ms = Math.max(0L, latencyMs);
        buckets.incrementAndGet((int) Math.min(63L, ms / 4L));
        samples.incrementAndGet();
        totalMs.addAndGet(ms);
        maxMs.updateAndGet(best -> Math.max(best, ms));
    }

    public final long count() {
        return samples.get();
    }

    public final double mean() {
        long n = samples.get();
        return n == 0L ? 0.0 : (double) totalMs.get() / n;
    }

    public final long max() {
        return maxMs.get();
    }

    public final long percentile(double percentile) {
        long n = samples.get();
        if (n == 0L) {
            return 0L;
        }
        double target = Math.max(1.0, percentile / 100.0 * n);
        long seen = 0L;
        for (int i = 0; i < 64; i++) {
            seen += buckets.get(i);
            if (seen >= target) {
                return i * 4L;
            }
        }
        return 252L;
    }
}
