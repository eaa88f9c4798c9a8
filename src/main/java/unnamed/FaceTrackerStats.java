/*
 * Cumulative counters of one face tracker: frames accepted, throttled, dropped and in flight,
 * detections and misses, detection latency (total, count, peak and a 4 ms histogram of 64
 * buckets) and replay jitter (total, count and a 0.25 px histogram of 64 buckets).
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

public final class FaceTrackerStats {
    public final AtomicLong acceptedFrames = new AtomicLong();
    public final AtomicLong throttledFrames = new AtomicLong();
    public final AtomicLong droppedFrames = new AtomicLong();
    public final AtomicLong inFlightFrames = new AtomicLong();
    public final AtomicLong detectedFrames = new AtomicLong();
    public final AtomicLong missedFrames = new AtomicLong();
    public final AtomicLong latencyTotalNs = new AtomicLong();
    public final AtomicLong latencyCount = new AtomicLong();
    public final AtomicLong latencyPeakNs = new AtomicLong();
    public final AtomicLongArray latencyHistogram = new AtomicLongArray(64);
    public final AtomicLong jitterTotal = new AtomicLong();
    public final AtomicLong jitterCount = new AtomicLong();
    public final AtomicLongArray jitterHistogram = new AtomicLongArray(64);
}
