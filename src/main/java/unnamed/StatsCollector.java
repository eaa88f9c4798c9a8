/*
 * Gathers timing and count statistics that other code reports through its record and set methods,
 * holding them in atomic counters and volatile fields. Most record methods add a value to a
 * running sum, raise a running maximum and bump a count. Some also drop the value into a
 * fixed-width histogram or into the 256-entry ring of recent values. Reads go through
 * percentileBucket, meanFrameMs, the plain getters and the latency accessors, which forward to the
 * shared LatencyHistogram. A Handler on the main looper and a StatsReport built around this
 * instance are created together with the collector.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;

public final class StatsCollector
{
	public volatile double meanRatio;
	public volatile double meanRate;
	public volatile long startStamp;
	public volatile long endStamp;
	public volatile boolean hasOverflow;
	public volatile int currentZoneMode;
	public volatile int sampleCount;
	public volatile int qualityLevel;
	public boolean flagged;
	public volatile Object frameState;
	public volatile float scaleFactor;
	public volatile boolean enabled;
	public volatile double latency;
	public volatile int phaseIndex;

	public final AtomicInteger eventCount = new AtomicInteger(0);
	public final AtomicLong totalBytes = new AtomicLong(0);
	public final AtomicLong lastBytes = new AtomicLong(0);
	public final AtomicInteger burstCount = new AtomicInteger(0);
	public final AtomicLong totalCost = new AtomicLong(0);
	public final AtomicInteger skipCount = new AtomicInteger(0);
	public final AtomicInteger retryCount = new AtomicInteger(0);
	public final AtomicInteger dropCount = new AtomicInteger(0);

	// Ring buffer of the last 256 values passed as doneMs to recordFrame()
	public final long[] delayBuckets = new long[256];

	// Write position into delayBuckets
	public final AtomicInteger frameCounter = new AtomicInteger(0);
	public final long[] durationBuckets = new long[256];
	public final AtomicInteger spikeCount = new AtomicInteger(0);
	public final AtomicInteger stallCount = new AtomicInteger(0);
	public final AtomicInteger renderCount = new AtomicInteger(0);
	public final AtomicInteger cacheHits = new AtomicInteger(0);

	public final AtomicLong sumFrameTime = new AtomicLong(0);
	public final AtomicLong maxFrameTime = new AtomicLong(0);

	public final AtomicLong sumDelay = new AtomicLong(0);
	public final AtomicLong maxDelay = new AtomicLong(0);

	public final AtomicLong sumDuration = new AtomicLong(0);
	public final AtomicLong maxDuration = new AtomicLong(0);

	public final AtomicLong sumPair = new AtomicLong(0);
	public final AtomicLong maxPair = new AtomicLong(0);
	public final AtomicInteger pairCount = new AtomicInteger(0);

	public final AtomicLong sumCost = new AtomicLong(0);
	public final AtomicLong sumLatency = new AtomicLong(0);

	public final AtomicInteger errorCount = new AtomicInteger(0);

	public volatile String label = "?";

	public final AtomicLong sumExtra = new AtomicLong(0);
	public final AtomicLong sumBytes = new AtomicLong(0);

	public final AtomicInteger sampleTotal = new AtomicInteger(0);

	public final AtomicLong sumScore = new AtomicLong(0);
	public final AtomicLong maxScore = new AtomicLong(0);

	public final AtomicInteger hitCount = new AtomicInteger(0);

	public final AtomicLong sumWeight = new AtomicLong(0);
	public final AtomicLong sumSpan = new AtomicLong(0);
	public final AtomicInteger tickCount = new AtomicInteger(0);

	public final AtomicLong minStamp = new AtomicLong(0);
	public final AtomicLong maxStamp = new AtomicLong(0);

	public final AtomicInteger resetCount = new AtomicInteger(0);
	public final AtomicLong sumIdle = new AtomicLong(0);
	public final AtomicLong sumBusy = new AtomicLong(0);

	public final AtomicInteger busyCount = new AtomicInteger(0);

	public final AtomicLong timerTotal = new AtomicLong(0);
	public final AtomicLong maxQueue = new AtomicLong(0);
	public final AtomicInteger queueCount = new AtomicInteger(0);

	public final AtomicLong sumWait = new AtomicLong(0);
	public final AtomicLong maxWait = new AtomicLong(0);
	public final AtomicInteger waitCount = new AtomicInteger(0);
	// Lowest quality passed to recordCost()
	public volatile double minCost = 1.0;
	public final long[] triple = new long[3];

	public final AtomicLong sumSize = new AtomicLong(0);
	public final AtomicLong maxSize = new AtomicLong(0);
	public final AtomicInteger sizeCount = new AtomicInteger(0);

	public volatile String tag = "?";

	public final AtomicLong sumRate = new AtomicLong(0);
	public final AtomicLong maxRate = new AtomicLong(0);
	public final AtomicInteger rateCount = new AtomicInteger(0);

	public final AtomicInteger levelA = new AtomicInteger(0);
	public final AtomicInteger levelB = new AtomicInteger(0);
	public final AtomicInteger levelC = new AtomicInteger(0);
	public final AtomicInteger levelD = new AtomicInteger(0);
	public final AtomicInteger levelE = new AtomicInteger(0);
	public final AtomicInteger levelF = new AtomicInteger(0);
	public final AtomicInteger levelG = new AtomicInteger(0);
	public final AtomicInteger levelH = new AtomicInteger(0);
	public final AtomicInteger levelI = new AtomicInteger(0);
	public final AtomicInteger levelJ = new AtomicInteger(0);
	public final AtomicInteger levelK = new AtomicInteger(0);
	public final AtomicInteger levelL = new AtomicInteger(0);
	public final AtomicInteger levelM = new AtomicInteger(0);

	// Histogram filled by recordDelay(), 4 ms per bucket
	public final AtomicIntegerArray zoneHistogram = new AtomicIntegerArray(64);
	public final AtomicInteger zoneCount = new AtomicInteger(0);
	public final AtomicIntegerArray zoneHistogramB = new AtomicIntegerArray(64);
	public final AtomicIntegerArray zoneHistogramC = new AtomicIntegerArray(64);
	public final AtomicLong zoneSum = new AtomicLong(0);

	public final AtomicInteger zoneTotal = new AtomicInteger(0);

	public volatile float minRatio = -1f;
	public volatile float maxRatio = -1f;
	public volatile float currentRatio = -1f;
	public final AtomicIntegerArray ratioHistogram = new AtomicIntegerArray(64);
	public final AtomicInteger ratioCount = new AtomicInteger(0);
	public final AtomicInteger ratioHits = new AtomicInteger(0);
	public final AtomicInteger ratioMisses = new AtomicInteger(0);
	public final AtomicLong ratioSum = new AtomicLong(0);
	public final AtomicLong ratioMaxSeen = new AtomicLong(Long.MIN_VALUE);
	public final AtomicLong ratioMinSeen = new AtomicLong(Long.MAX_VALUE);
	public final AtomicIntegerArray ratioBuckets = new AtomicIntegerArray(64);
	public volatile long lastStamp = -1;

	public final AtomicLong sumTimer = new AtomicLong(0);
	public final AtomicLong longestDurationMs = new AtomicLong(0);
	public final AtomicLong shortestDurationMs = new AtomicLong(Long.MAX_VALUE);
	public final AtomicInteger timerCount = new AtomicInteger(0);

	// Histogram filled by recordDuration(), 5 ms per bucket; the last bucket holds everything above
	public final AtomicIntegerArray gaugeBuckets = new AtomicIntegerArray(65);

	/**
	 * Backs recordLandmarkLatency and each latency accessor below.
	 */
	public final LatencyHistogram latencyHistogram = new LatencyHistogram();

	/**
	 * Bound to the main thread's looper when the collector is constructed.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Receives this during field initialization. Its constructor runs before the initializers of
	 * the fields declared below, which still hold their defaults then; for example, windowStartMs
	 * is 0 rather than -1.
	 */
	public final StatsReport reportTask = new StatsReport(this);

	// Index of the first bucket at which the running count reaches the given percentile of all counts;
	// -1 when the histogram is empty
	public static final int percentileBucket(final StatsCollector stats, final AtomicIntegerArray buckets, final double percentile)
	{
		// Example: buckets 2, 3, 5 give a total of 10. The 50th percentile targets 5, and the
		// running count reaches it at index 1. The target is raised to at least 1, so the 0th
		// percentile returns the first non-empty bucket. A percentile above 100 falls through to
		// the last index.
		int total = 0;
		for (int i = 0; i < buckets.length(); i++) total += buckets.get(i);
		if (total == 0) return -1;

		double target = (percentile / 100.0 * total);
		if (target < 1.0) target = 1.0;

		int iterations = 0;
		for (int i = 0; i < buckets.length(); i++)
		{
			iterations += buckets.get(i);
			if (iterations >= target) return i;
		}

		return buckets.length() - 1;
	}

	// Walks a snapshot of gaugeBuckets up to the given percentile; the result is not kept
	public final void reportPercentile(final double percentile)
	{
		// Copies the live counters first, so the total and the walk use the same counts while
		// recording goes on.
		final int[] snapshot = new int[gaugeBuckets.length()]; for (int i = 0; i < snapshot.length; i++) snapshot[i] = gaugeBuckets.get(i);
		int total = 0;
		for (int i = 0; i < snapshot.length; i++) total += snapshot[i];
		if (total == 0) return;

		double target = (percentile / 100.0 * total);
		if (target < 1.0) target = 1.0;

		int iterations = 0;
		for (int i = 0; i < snapshot.length; i++)
		{
			iterations += snapshot[i];
			if (iterations >= target) return;
		}
	}

	/**
	 * Elapsed time goes into the wait sum, maximum and count. Because minCost starts at 1.0,
	 * qualities of 1.0 or more never change it.
	 */
	public final void recordCost(final long elapsedMs, final double quality)
	{
		sumWait.addAndGet(elapsedMs);
		maxWait.updateAndGet(m -> Math.max(m, elapsedMs));
		waitCount.incrementAndGet();
		if (quality < minCost) minCost = quality;
	}

	/**
	 * Each argument feeds its own sum and maximum: elapsedMs the frame time, startedMs the delay
	 * and doneMs the duration. sumPair and maxPair take elapsedMs plus startedMs, so 16 and 4 add
	 * 20.
	 */
	public final void recordFrame(final long elapsedMs, final long startedMs, final long doneMs)
	{
		sumFrameTime.addAndGet(elapsedMs); maxFrameTime.updateAndGet(best -> Math.max(best, elapsedMs));
		sumDelay.addAndGet(startedMs); maxDelay.updateAndGet(best -> Math.max(best, startedMs));
		sumDuration.addAndGet(doneMs); maxDuration.updateAndGet(best -> Math.max(best, doneMs));
		// The low 8 bits of the counter pick the ring slot, so the 257th call (counter 256)
		// overwrites slot 0.
		int n = frameCounter.get() & 0xFF;
		delayBuckets[n] = doneMs;
		frameCounter.incrementAndGet();
		long t = elapsedMs + startedMs; sumPair.addAndGet(t); maxPair.updateAndGet(best -> Math.max(best, t));
		pairCount.incrementAndGet();
	}

	public final void scanHistogram()
	{
		for (int i = 0; i < 65; i++) gaugeBuckets.get(i);
	}

	public final void readOverflowBucket()
	{
		gaugeBuckets.get(64);
	}

	public final void recordDelay(final long timestampMs)
	{
		// Integer division makes 4 ms buckets: 10 ms lands in bucket 2, 300 ms (75) is clamped
		// into 63, and a negative time goes to 0.
		int idx = CoreUtils.coerceInInt((int)(timestampMs / ((long)4)), 0, 63);
		zoneHistogram.incrementAndGet(idx);
	}

	public final void setScaleFactor(final float scale)
	{
		scaleFactor = scale;
	}

	/**
	 * maxScore keeps its starting 0 while every peak is zero or negative.
	 */
	public final void recordPeak(final long peakX)
	{
		sumScore.addAndGet(peakX);
		if (peakX > maxScore.get()) maxScore.set(peakX);
		hitCount.incrementAndGet();
	}

	public final void recordDuration(final long elapsedMs)
	{
		sumTimer.addAndGet(elapsedMs); timerCount.incrementAndGet();
		// longestDurationMs keeps the largest duration and shortestDurationMs the smallest.
		// shortestDurationMs starts at Long.MAX_VALUE so the first call sets it.
		longestDurationMs.updateAndGet(best -> Math.max(best, elapsedMs)); shortestDurationMs.updateAndGet(best -> Math.min(best, elapsedMs));
		// Example: 12 ms goes to bucket 2, and 400 ms (80) is clamped into the overflow bucket 64.
		// A negative time goes to bucket 0.
		int idx = CoreUtils.coerceInInt((int)(elapsedMs / ((long)5)), 0, 64);
		gaugeBuckets.incrementAndGet(idx);
	}

	/**
	 * The first two slots accumulate a and b; the third slot keeps its value.
	 */
	public final void accumulateTriple(final long a, final long b)
	{
		triple[0] += a; triple[1] += b;
		triple[2] = triple[2];
	}

	public final double getLatency() { return latency; }

	public final int getQualityLevel() { return qualityLevel; }

	// The render loop's counters: frames asked for and rendered, slot lookups by result, frames by
	// landmark source, the landmark latency histogram and the per-frame timing sums.
	public final AtomicLong frameRequests = new AtomicLong(0);
	public final AtomicLong framesProcessed = new AtomicLong(0);
	// Camera frames signalled, and those that arrived while the previous one was still unconsumed.
	public final AtomicLong frameCount = new AtomicLong(0);
	public final AtomicLong droppedFrames = new AtomicLong(0);
	public final AtomicIntegerArray slotHistogram = new AtomicIntegerArray(65);
	public volatile boolean trackingLocked;
	public volatile boolean extrapolationRequested;
	public final AtomicLong nearestSlotHits = new AtomicLong(0);
	public final AtomicLong fallbackSlotHits = new AtomicLong(0);
	public final AtomicLong exactLookups = new AtomicLong(0);
	public final AtomicLong nearLookups = new AtomicLong(0);
	public final AtomicLong heldLookups = new AtomicLong(0);
	public final AtomicLong missedLookups = new AtomicLong(0);
	public final AtomicLong reusedFrames = new AtomicLong(0);
	public final AtomicLong exactFrames = new AtomicLong(0);
	public final AtomicLong nearFrames = new AtomicLong(0);
	public final AtomicLong heldFrames = new AtomicLong(0);
	public final AtomicLong missedFrames = new AtomicLong(0);
	public volatile float hitRate;
	public final AtomicLong holdTimeTotalMs = new AtomicLong(0);
	public final AtomicLong holdCount = new AtomicLong(0);
	public final AtomicLong warpNanosTotal = new AtomicLong(0);
	public final AtomicLong warpMeshNanosTotal = new AtomicLong(0);
	public final AtomicInteger warpCount = new AtomicInteger(0);
	public volatile int warpGridWidth;
	public volatile int warpGridHeight;
	public final AtomicLong streamLagTotal = new AtomicLong(0);
	public final AtomicLong queueDelayTotal = new AtomicLong(0);
	public final AtomicLong frameNanosTotal = new AtomicLong(0);
	public final AtomicLong frameNanosMax = new AtomicLong(0);
	public final AtomicLong timedFrames = new AtomicLong(0);
	public final AtomicLong cpuNanosTotal = new AtomicLong(0);

	/** The index of the current one-second latency window; it moves on with each window. */
	public volatile int windowIndex;
	/**
	 * -1 marks that no window has started, so the first recordLandmarkLatency call opens one.
	 */
	public volatile long windowStartMs = -1L;

	public final void recordLandmarkLatency(final long latencyMs)
	{
		long now = android.os.SystemClock.elapsedRealtime();
		// Example: starting fresh, a call at time T opens window 1, a call at T+400 stays in it
		// and a call at T+1000 opens window 2. The latency is recorded in every case.
		if (windowStartMs < 0L || now - windowStartMs >= 1000L) {
			windowStartMs = now;
			windowIndex++;
		}
		latencyHistogram.record(latencyMs);
	}

	public final void setHitRate(final float rate) { hitRate = rate; }

	/**
	 * The two counters together give a mean hold time, e.g. 30 ms in total over 3 holds is 10 ms.
	 */
	public final void recordHoldTime(final long holdMs)
	{
		holdTimeTotalMs.addAndGet(holdMs);
		holdCount.incrementAndGet();
	}

	/**
	 * averageLatencyMs and latencyMean both return the histogram's mean.
	 */
	public final double averageLatencyMs() { return latencyHistogram.mean(); }

	public final long latencySampleCount() { return latencyHistogram.count(); }

	public final double latencyMean() { return latencyHistogram.mean(); }

	/**
	 * The scale and rounding of the result are those of LatencyHistogram.percentile.
	 */
	public final long latencyPercentile(final double percentile) { return latencyHistogram.percentile(percentile); }

	public final long latencyMax() { return latencyHistogram.max(); }

	/**
	 * Total and mesh-only nanoseconds are summed separately but share one count, so a per-warp
	 * mean for either comes from dividing by warpCount.
	 */
	public final void recordWarpTime(final long totalNanos, final long meshNanos)
	{
		warpNanosTotal.addAndGet(totalNanos);
		warpMeshNanosTotal.addAndGet(meshNanos);
		warpCount.incrementAndGet();
	}

	/**
	 * Only the latest grid size is kept.
	 */
	public final void recordWarpGrid(final int width, final int height)
	{
		warpGridWidth = width;
		warpGridHeight = height;
	}

	/** One rendered frame: the camera stream lag, the queue delay before rendering and the render time, in ns. */
	public final void recordFrameTiming(final long streamLagNanos, final long queueDelayNanos, final long frameNanos)
	{
		// Only the render time keeps a maximum; the lag and the delay are kept only as sums.
		streamLagTotal.addAndGet(streamLagNanos);
		queueDelayTotal.addAndGet(queueDelayNanos);
		frameNanosTotal.addAndGet(frameNanos);
		frameNanosMax.updateAndGet(best -> Math.max(best, frameNanos));
		timedFrames.incrementAndGet();
	}

	/**
	 * CPU time has a sum but no count of its own.
	 */
	public final void recordCpuTime(final long cpuNanos) { cpuNanosTotal.addAndGet(cpuNanos); }

	/** Mean render time per frame in ms; 0 before the first timed frame. */
	public final double meanFrameMs()
	{
		long frames = timedFrames.get();
		// Example: 50,000,000 ns over 3 frames gives 50 / 3 ≈ 16.67 ms. The total is converted to
		// ms before it is divided by the frame count.
		return frames == 0L ? 0.0 : frameNanosTotal.get() / 1e6 / frames;
	}
}
