/*
 * Runs one of seven jobs on a shared target object, chosen by an integer mode; the target must be
 * of the type that mode casts to, or run throws ClassCastException. Mode 0 is a self-reposting 250
 * ms tick on a camera exposure controller: it samples frame rate, battery temperature and platform
 * thermal status, and switches throttling on or off through a small state machine kept in a
 * ThermalState. Modes 1 to 4 are one-shot actions: cancel a future, remove a handler callback
 * once, drop two references, or take a pending value under a lock and apply it. Mode 5 drains a
 * shared Runnable queue one task at a time. Every other mode rolls up a StatsCollector window: it
 * reads and zeroes dozens of atomic counters, derives percentiles, means and ratios, logs them
 * when enabled, and reposts itself every second while the collector is flagged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskRunnable implements Runnable {
    /**
     * Interpreted according to mode; nothing checks its type until run casts it.
     */
    public final Object target;
    /**
     * Values 0 to 5 pick a specific job; any other value, negatives included, falls through to the
     * stats roll-up.
     */
    public final int mode;

    public TaskRunnable(Object target, int i) {
        this.mode = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The controller's fields hold the sampling state between ticks: lastSampleMs,
                // lastFrameCount, thermalState and thermalLabel.
                CameraExposureController host = (CameraExposureController) target;
                try {
                    // An IllegalStateException here is swallowed so that sampling and the repost
                    // at the end of this case still happen.
                    host.updateExposureCompensation();
                } catch (IllegalStateException e) {
                }
                Context ctx = host.context;
                AtomicInteger counter = host.frameCounter;
                ThermalState state = host.thermalState;
                // With no ThermalState nothing is sampled, but the tick is still reposted below.
                if (state != null) {
                    long now = SystemClock.elapsedRealtime();
                    long last = host.lastSampleMs;
                    // A zero lastSampleMs means no sample yet, so the first pass only records a
                    // starting time and frame count and computes no fps.
                    if (last == 0) {
                        host.lastSampleMs = now;
                        host.lastFrameCount = counter.get();
                    } else {
                        long deltaT = now - last;
                        // Samples are taken at least one second apart, so with 250 ms ticks
                        // usually only every fourth tick reaches this point. For example, 45
                        // frames counted over 1500 ms give fps = 45 * 1000 / 1500 = 30.0.
                        if (deltaT >= 1000L) {
                            int totalFrames = counter.get();
                            int deltaFrames = totalFrames - host.lastFrameCount;
                            float fps = (deltaFrames * 1000.0f) / deltaT;
                            host.lastSampleMs = now;
                            host.lastFrameCount = totalFrames;
                            float temperature = -1.0f;
                            // Registering a null receiver for the sticky battery broadcast returns
                            // the last battery intent without keeping a receiver registered.
                            Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                            if (batteryIntent != null) {
                                // The extra is in tenths of a degree Celsius, so 415 becomes 41.5.
                                // A missing extra gives -1.0, which counts as neither hot nor cool
                                // enough.
                                int raw = batteryIntent.getIntExtra("temperature", -10);
                                temperature = raw / 10.0f;
                            }
                            int thermalStatus = 0;
                            // The platform thermal status exists only on API 29 and above. Below
                            // that it stays 0, which equals THERMAL_STATUS_NONE, so the battery
                            // temperature alone decides.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                                thermalStatus = pm.getCurrentThermalStatus();
                            }
                            // Hot means thermal status moderate or higher, or a battery reading of
                            // at least 41.0 °C.
                            boolean thermallyHot = thermalStatus >= PowerManager.THERMAL_STATUS_MODERATE
                                    || temperature >= 41.0f;
                            boolean wasThrottled = state.throttled;
                            // A negative coolStartMs means it has not been set; the first full
                            // sample starts the 10 s warm-up from now.
                            if (state.coolStartMs < 0L) {
                                state.coolStartMs = now;
                            }
                            if (!wasThrottled) {
                                // Frame rate must stay below baseline for 8 s (after a 10 s warm-up) to count as slow
                                long pending = -1L;
                                // The frame rate counts as slow when it is positive and more than
                                // 3 below the baseline. With a baseline of 30, anything under 27
                                // fps qualifies.
                                if (now - state.coolStartMs >= 10000L
                                        && fps > 0.0f && fps < state.baseline - 3) {
                                    // The earliest slow time is kept across samples. Any sample
                                    // that is not slow resets pendingSlowMs to -1, so the 8 s must
                                    // be unbroken.
                                    pending = state.pendingSlowMs < 0L ? now : state.pendingSlowMs;
                                }
                                state.pendingSlowMs = pending;
                                // Heat wins over slowness and throttles at once. Both pending
                                // timers are cleared so that a later recovery or slowdown measures
                                // from a fresh start.
                                if (thermallyHot) {
                                    state.throttled = true;
                                    state.label = "heat";
                                    state.pendingSlowMs = -1L;
                                    state.pendingCoolMs = -1L;
                                } else if (pending >= 0L
                                        && now - pending >= 8000L) {
                                    state.throttled = true;
                                    state.label = "slow";
                                    state.pendingSlowMs = -1L;
                                    state.pendingCoolMs = -1L;
                                }
                            } else if (!state.disabled && !state.recovered
                                    && state.label.equals("heat")) {
                                // Heat throttling is lifted once the device stays cool for 2 minutes
                                boolean coolEnough = thermalStatus == PowerManager.THERMAL_STATUS_NONE
                                        && temperature >= 0.0f && temperature <= 38.0f;
                                long pending = -1L;
                                // Cool enough needs status NONE and a reading from 0 to 38 °C. A
                                // reading between 38 and 41 neither throttles nor counts toward
                                // recovery, and any warmer sample resets pendingCoolMs.
                                if (coolEnough) {
                                    pending = state.pendingCoolMs < 0L ? now : state.pendingCoolMs;
                                }
                                state.pendingCoolMs = pending;
                                if (pending >= 0L
                                        && now - pending >= 120000L) {
                                    // recovered stays set, and nothing here clears it, so this
                                    // branch lifts heat throttling only once. "slow" throttling
                                    // has no recovery path here.
                                    state.recovered = true;
                                    state.throttled = false;
                                    state.label = "cooled";
                                    state.pendingSlowMs = -1L;
                                    state.pendingCoolMs = -1L;
                                }
                            }
                            boolean newThrottled = state.throttled;
                            // The controller is told only when the throttled state changes. The
                            // label is copied first so it is current when setAutoExposure runs.
                            if (newThrottled != wasThrottled) {
                                host.thermalLabel = state.label;
                                host.setAutoExposure(newThrottled, true);
                            }
                        }
                    }
                }
                // The tick always reposts itself, including on passes that took no sample.
                host.handler.postDelayed(this, 250L);
                break;
            case 1:
                ((Future2) target).cancel(true);
                break;
            case 2:
                CallbackRemover cb = (CallbackRemover) target;
                ClearableCallback cid = (ClearableCallback) cb.callback;
                // Swapping the reference to null lets only the first run remove the callback;
                // later runs see null and do nothing.
                if (cid.ref.getAndSet(null) != null) {
                    ((Handler) cb.target).removeCallbacks(cid);
                }
                break;
            case 3:
                Releasable outer = (Releasable) target;
                // Clears both references so they no longer hold the resource or its holder.
                outer.resource = null;
                outer.holder = null;
                break;
            case 4:
                Object snapshot;
                // Takes the pending value and resets it to EMPTY_VALUE under the lock. The value
                // is applied after the lock is released, so applyValue never runs while holding
                // it, and a value stored after the swap waits for the next run.
                synchronized (((ExposureCompensation) target).lock) {
                    snapshot = ((ExposureCompensation) target).pending;
                    ((ExposureCompensation) target).pending = ExposureCompensation.EMPTY_VALUE;
                }
                ((ExposureCompensation) target).applyValue(snapshot);
                break;
            case 5:
                try {
                    // RuntimeExceptions from tasks are handled inside drainQueue. An Error resets
                    // the state to 1 (idle) under the queue lock before it is rethrown, so later
                    // drains are not turned away by the state-4 check.
                    drainQueue();
                } catch (Error rethrown) {
                    synchronized (((ExposureConfig) target).queue) {
                        ((ExposureConfig) target).state = 1;
                    }
                    throw rethrown;
                }
                break;
            default:
                // Each counter is read and zeroed in one getAndSet, so increments made by other
                // threads during the roll-up count toward the next window instead of being lost.
                StatsCollector sc = (StatsCollector) target;
                int events = sc.eventCount.getAndSet(0);
                sc.skipCount.getAndSet(0);
                sc.retryCount.getAndSet(0);
                int burstCount = sc.burstCount.getAndSet(0);
                // Keeps the per-burst means below from dividing by zero when there were no bursts.
                int jobDivisor = burstCount < 1 ? 1 : burstCount;
                long bytesInWindow = sc.totalBytes.getAndSet(0L);
                long lastBytesInWindow = sc.lastBytes.getAndSet(0L);
                long filterPairsInWindow = sc.totalCost.getAndSet(0L);
                sc.spikeCount.getAndSet(0);
                int width = sc.stallCount.getAndSet(0);
                int height = sc.renderCount.getAndSet(0);
                sc.cacheHits.getAndSet(0);
                // recentWindow keeps the last five renderCount values; older ones are dropped from
                // the front.
                sc.recentWindow.addLast(height);
                while (sc.recentWindow.size > 5) {
                    sc.recentWindow.removeFirst();
                }
                // Hysteresis over the last five samples: on when all reach 20, off when any drops below 16
                if (sc.recentWindow.size >= 5) {
                    // Example: 20, 21, 25, 22, 20 turns it on. A later 18 keeps it on because it
                    // is not below 16, and a 15 turns it off.
                    if (!sc.enabled) {
                        boolean allHigh = true;
                        Iterator iterator = sc.recentWindow.iterator();
                        while (iterator.hasNext()) {
                            if (((Number) iterator.next()).intValue() < 20) {
                                allHigh = false;
                                break;
                            }
                        }
                        if (allHigh) {
                            sc.enabled = true;
                        }
                    } else {
                        boolean anyLow = false;
                        Iterator iterator = sc.recentWindow.iterator();
                        while (iterator.hasNext()) {
                            if (((Number) iterator.next()).intValue() < 16) {
                                anyLow = true;
                                break;
                            }
                        }
                        if (anyLow) {
                            sc.enabled = false;
                        }
                    }
                }
                int durationPairs = sc.pairCount.getAndSet(0);
                long halSumLocal = sc.sumFrameTime.getAndSet(0L);
                long halMaxLocal = sc.maxFrameTime.getAndSet(0L);
                long notifySumLocal = sc.sumDelay.getAndSet(0L);
                long notifyMaxLocal = sc.maxDelay.getAndSet(0L);
                long renderSumLocal = sc.sumDuration.getAndSet(0L);
                long renderMaxLocal = sc.maxDuration.getAndSet(0L);
                // At most 256 samples can be read, because the ring below has 256 entries.
                int count = Math.min(durationPairs, 256);
                double renderP95Ms = 0.0D;
                if (count > 0) {
                    // Copy the most recent samples out of the 256-entry ring and take the 95th percentile
                    int gen = sc.frameCounter.get();
                    long[] buckets = sc.durationBuckets;
                    for (int i = 0; i < count; i++) {
                        // Walks backward from the newest slot; the & 255 mask wraps the index, so
                        // with gen = 0 and i = 0 it reads slot 255. durationBuckets is used as
                        // scratch, and only its first count entries are sorted.
                        buckets[i] = sc.delayBuckets[(gen - 1 - i) & 255];
                    }
                    Arrays.sort(buckets, 0, count);
                    // This is ceil(0.95 * count) - 1. With count 20 it gives (1900 + 99) / 100 - 1
                    // = 18; with count 1 it gives 0.
                    int idx = (count * 95 + 99) / 100 - 1;
                    if (idx < 0) {
                        idx = 0;
                    }
                    if (idx >= count) {
                        idx = count - 1;
                    }
                    long p95Latency = buckets[idx];
                    // The sorted values are nanoseconds, and dividing by 1,000,000 gives
                    // milliseconds.
                    renderP95Ms = p95Latency / 1_000_000.0D;
                }
                int filterDropped = sc.dropCount.getAndSet(0);
                sc.levelA.getAndSet(0);
                StatsCollector.percentileBucket(sc, sc.ratioHistogram, 50.0D);
                StatsCollector.percentileBucket(sc, sc.ratioHistogram, 95.0D);
                // Each of the 64 histogram buckets is zeroed so the next window starts empty.
                for (int i = 0; i < 64; i++) {
                    sc.ratioHistogram.set(i, 0);
                }

                sc.levelB.getAndSet(0);
                int level1Count = sc.levelC.getAndSet(0);
                int level2Count = sc.levelD.getAndSet(0);
                int level3Count = sc.levelE.getAndSet(0);
                int level4Count = sc.levelF.getAndSet(0);
                int level5Count = sc.levelG.getAndSet(0);
                int level6Count = sc.levelJ.getAndSet(0);
                int level7Count = sc.levelK.getAndSet(0);
                int level8Count = sc.levelL.getAndSet(0);
                int level9Count = sc.levelM.getAndSet(0);
                int totalLevels = level1Count + level2Count + level3Count
                        + level4Count + level5Count;
                // Share of levels 4 and 5 among levels 1 to 5, as a percentage. With counts 10, 0,
                // 0, 3, 2 it is 5 * 100 / 15 ≈ 33.3, and 0 when all five are zero.
                sc.latency = totalLevels > 0
                        ? (level4Count + level5Count) * 100.0D / totalLevels : 0.0D;
                sc.sampleCount++;
                StatsCollector.percentileBucket(sc, sc.zoneHistogram, 50.0D);
                StatsCollector.percentileBucket(sc, sc.zoneHistogram, 95.0D);
                for (int i = 0; i < 64; i++) {
                    sc.zoneHistogram.set(i, 0);
                }
                sc.zoneCount.getAndSet(0);
                int yCount = sc.zoneTotal.getAndSet(0);
                long ySumNorm = sc.zoneSum.getAndSet(0L);
                // A negative bucket from percentileBucket becomes -1 below; otherwise the bucket
                // index is scaled to quarter units.
                int xP50Bucket = StatsCollector.percentileBucket(sc, sc.zoneHistogramC, 50.0D);
                int xP95Bucket = StatsCollector.percentileBucket(sc, sc.zoneHistogramC,
                        95.0D);
                for (int i = 0; i < 64; i++) {
                    sc.zoneHistogramC.set(i, 0);
                }
                // Buckets are a quarter pixel wide
                sc.minRatio = xP50Bucket < 0 ? -1.0F : xP50Bucket * 0.25F;
                sc.maxRatio = xP95Bucket < 0 ? -1.0F : xP95Bucket * 0.25F;
                // zoneSum is in thousandths, so 4500 over 3 samples gives 4.5 / 3 = 1.5. It is -1
                // when there were no samples.
                sc.currentRatio = yCount > 0 ? (ySumNorm / 1000.0F) / yCount : -1.0F;
                StatsCollector.percentileBucket(sc, sc.zoneHistogramB, 50.0D);
                StatsCollector.percentileBucket(sc, sc.zoneHistogramB, 95.0D);
                for (int i = 0; i < 64; i++) {
                    sc.zoneHistogramB.set(i, 0);
                }
                int exactPairs = sc.ratioCount.getAndSet(0);
                int skippedCoalesced = sc.ratioHits.getAndSet(0);
                int interpolatedPairs = sc.ratioMisses.getAndSet(0);
                long runSum = sc.ratioSum.getAndSet(0L);
                // The running max is reset to Long.MIN_VALUE and the min to Long.MAX_VALUE, so the
                // first sample of the next window sets both.
                long runMax = sc.ratioMaxSeen.getAndSet(Long.MIN_VALUE);
                long runMin = sc.ratioMinSeen.getAndSet(9_223_372_036_854_775_807L);
                int runP95 = StatsCollector.percentileBucket(sc, sc.ratioBuckets, 95.0D);
                for (int i = 0; i < 64; i++) {
                    sc.ratioBuckets.set(i, 0);
                }
                // The long sum is divided by the count before converting to milliseconds, so the
                // mean is truncated to whole nanoseconds.
                sc.peakValue = skippedCoalesced > 0 ? runSum / skippedCoalesced / 1_000_000.0D : 0.0D;
                // Buckets are 4 units wide and offset by 64, so bucket 16 maps to 0 and bucket 20
                // maps to 16. A negative bucket gives -1.
                sc.lastStamp = runP95 < 0 ? -1L : runP95 * 4L - 64L;
                sc.averageValue =
                        exactPairs > 0 ? skippedCoalesced * 100.0D / exactPairs : 0.0D;
                long pairHalSumLocal = sc.sumPair.getAndSet(0L);
                long pairMaxLocal = sc.maxPair.getAndSet(0L);
                // Every mean shares the single durationPairs count and is 0 when that count is 0.
                double pairHalMeanMs = durationPairs > 0 ? halSumLocal / durationPairs / 1_000_000.0D : 0.0D;
                double pairNotifyMeanMs = durationPairs > 0 ? notifySumLocal / durationPairs / 1_000_000.0D : 0.0D;
                double pairRenderMeanMs = durationPairs > 0 ? renderSumLocal / durationPairs / 1_000_000.0D : 0.0D;
                double pairTotalMeanMs = durationPairs > 0 ? pairHalSumLocal / durationPairs / 1_000_000.0D : 0.0D;
                int windowEvents = sc.errorCount.getAndSet(0);
                long windowBusySum = sc.sumCost.getAndSet(0L);
                long windowBusyMax = sc.sumLatency.getAndSet(0L);
                double analysisCpuMeanMs = windowEvents > 0 ? windowBusySum / windowEvents / 1_000_000.0D : 0.0D;
                double analysisCpuMaxMs = windowBusyMax / 1_000_000.0D;

                int rateCount = sc.rateCount.getAndSet(0);
                long rateSum = sc.sumRate.getAndSet(0L);
                long rateMax = sc.maxRate.getAndSet(0L);
                double submitMeanMs = rateCount > 0 ? rateSum / rateCount / 1_000_000.0D : 0.0D;
                double submitMaxMs = rateMax / 1_000_000.0D;

                int ageCount = sc.timerCount.getAndSet(0);
                long ageSum = sc.sumTimer.getAndSet(0L);
                long ageMin = sc.longestDurationMs.getAndSet(0L);
                long ageMax = sc.shortestDurationMs.getAndSet(Long.MAX_VALUE);
                // Unlike the other means, this one divides as double, so the fraction is kept; its
                // sums are already in milliseconds and need no scaling.
                double landmarkAgeMeanMs = ageCount > 0 ? (double) ageSum / ageCount : 0.0D;
                // With no samples, both stored values are 0 instead of the reset sentinels.
                sc.minValue = ageCount > 0 ? ageMin : 0L;
                sc.maxValue = ageCount > 0 ? ageMax : 0L;

                int gpuCount = sc.tickCount.getAndSet(0);
                long gpuSum = sc.sumWeight.getAndSet(0L);
                long gpuMax = sc.sumSpan.getAndSet(0L);
                double maskGpuMeanMs = gpuCount > 0 ? gpuSum / gpuCount / 1_000_000.0D : 0.0D;
                double maskGpuMaxMs = gpuMax / 1_000_000.0D;

                int smoothCount = sc.sizeCount.getAndSet(0);
                long smoothSum = sc.sumSize.getAndSet(0L);
                long smoothMax = sc.maxSize.getAndSet(0L);
                double smoothGpuMeanMs = smoothCount > 0 ? smoothSum / smoothCount / 1_000_000.0D : 0.0D;
                double smoothGpuMaxMs = smoothMax / 1_000_000.0D;

                int compositeGpuCount = sc.sampleTotal.getAndSet(0);
                long compositeGpuSum = sc.sumExtra.getAndSet(0L);
                long compositeGpuMax = sc.sumBytes.getAndSet(0L);
                double compositeGpuMeanMs = compositeGpuCount > 0 ? compositeGpuSum / compositeGpuCount / 1_000_000.0D : 0.0D;
                double compositeGpuMaxMs = compositeGpuMax / 1_000_000.0D;

                int warpGpuCount = sc.queueCount.getAndSet(0);
                long warpGpuSum = sc.sumQueue.getAndSet(0L);
                long warpGpuMax = sc.maxQueue.getAndSet(0L);
                double warpGpuMeanMs = warpGpuCount > 0 ? warpGpuSum / warpGpuCount / 1_000_000.0D : 0.0D;
                double warpGpuMaxMs = warpGpuMax / 1_000_000.0D;

                int warpCpuCount = sc.waitCount.getAndSet(0);
                long warpCpuSum = sc.sumWait.getAndSet(0L);
                long warpCpuMax = sc.maxWait.getAndSet(0L);
                double warpCpuMinScale = sc.minCost;
                // Resets to 1.0 each window once the previous value has been captured for logging.
                sc.minCost = 1.0D;

                // triple is a plain array, not atomic, so these reads and resets are not one
                // atomic step.
                long warpSecLayoutSum = sc.triple[0];
                long warpSecFieldsSum = sc.triple[1];
                long warpSecGuardSum = sc.triple[2];
                sc.triple[0] = 0;
                sc.triple[1] = 0;
                sc.triple[2] = 0;

                int stickerCount = sc.resetCount.getAndSet(0);
                long stickerSum = sc.minStamp.getAndSet(0L);
                double stickerGpuMaxMs = sc.maxStamp.getAndSet(0L) / 1_000_000.0D;
                double stickerGpuMeanMs = stickerCount > 0 ? stickerSum / stickerCount / 1_000_000.0D : 0.0D;

                // Publishes this window's event, stall and render counts on the collector.
                sc.phaseIndex = events;
                sc.bucketIndex = width;
                sc.qualityLevel = height;

                // busyCount, hitCount, levelH and levelI are read and zeroed only inside this
                // block, so they reset only while logging is on.
                if (CameraUtil.loggingEnabled) {
                    // Job bytes are averaged per burst through jobDivisor, while the third value
                    // is only scaled by 1000. In every call the integer argument equals the number
                    // of values passed.
                    CloseUtils.log(new Object[]{bytesInWindow / 1000.0D / jobDivisor,
                                    lastBytesInWindow / 1000.0D / jobDivisor, filterPairsInWindow / 1000.0D},
                            3, "directJobMs(mean/post/max)=%.1f/%.1f/%.1f ");

                    CloseUtils.log(new Object[]{pairHalMeanMs, pairNotifyMeanMs, pairRenderMeanMs, pairTotalMeanMs},
                            4, "latencyMs(hal/notify/render/total mean)=%.1f/%.1f/%.1f/%.1f ");

                    CloseUtils.log(new Object[]{halMaxLocal / 1_000_000.0D,
                                    notifyMaxLocal / 1_000_000.0D,
                                    renderMaxLocal / 1_000_000.0D,
                                    pairMaxLocal / 1_000_000.0D},
                            4, "latencyMaxMs(hal/notify/render/total)=%.1f/%.1f/%.1f/%.1f ");

                    String analysisFormat = Strings.join(sc.tag, " ",
                            new StringBuilder("analysisCpuMs(mean/max,n=").append(windowEvents)
                                    .append(")=%.2f/%.2f analysisRes=").append(sc.label).append(" previewRes="));
                    CloseUtils.log(new Object[]{analysisCpuMeanMs, analysisCpuMaxMs},
                            2, analysisFormat);

                    CloseUtils.log(new Object[]{submitMeanMs, submitMaxMs}, 2,
                            "submitToResultMs(mean/max,n=" + rateCount + ")=%.2f/%.2f ");

                    CloseUtils.log(new Object[]{landmarkAgeMeanMs,
                                    sc.maxValue, sc.minValue},
                            3, "landmarkAgeMs(mean/min/max,n=" + ageCount + ")=%.1f/%d/%d ");

                    CloseUtils.log(new Object[]{maskGpuMeanMs, maskGpuMaxMs}, 2,
                            "maskGpuMs(mean/max,n=" + gpuCount + ")=%.4f/%.4f budget=0.5 ");

                    // Read here, so these counts cover every window since logging was last on.
                    int cpuCount = sc.busyCount.getAndSet(0);
                    long cpuSum = sc.sumIdle.getAndSet(0L);
                    long cpuMax = sc.sumBusy.getAndSet(0L);
                    String glThreadFormat = Strings.concat("glThreadCpuMs(mean/max,n=", cpuCount, ")=%.2f/%.2f ");
                    CloseUtils.log(new Object[]{cpuCount > 0 ? cpuSum / cpuCount / 1_000_000.0D : 0.0D,
                                    cpuMax / 1_000_000.0D}, 2,
                            glThreadFormat);

                    int foreheadCount = sc.hitCount.getAndSet(0);
                    long foreheadSum = sc.sumScore.getAndSet(0L);
                    long foreheadMax = sc.maxScore.getAndSet(0L);
                    String foreheadFormat = Strings.concat("foreheadGpuMs(mean/max,n=", foreheadCount, ")=%.4f/%.4f ");
                    CloseUtils.log(new Object[]{foreheadCount > 0 ? foreheadSum / foreheadCount / 1_000_000.0D : 0.0D,
                                    foreheadMax / 1_000_000.0D}, 2,
                            foreheadFormat);

                    CloseUtils.log(new Object[]{warpGpuMeanMs, warpGpuMaxMs}, 2,
                            "warpGpuMs(mean/max,n=" + warpGpuCount + ")=%.4f/%.4f budget=1.5 ");

                    double warpCpuMeanMs = warpCpuCount > 0 ? warpCpuSum / warpCpuCount / 1_000_000.0D : 0.0D;
                    double warpCpuMaxMs = warpCpuMax / 1_000_000.0D;
                    CloseUtils.log(new Object[]{warpCpuMeanMs, warpCpuMaxMs, warpCpuMinScale}, 3,
                            "warpCpuMs(mean/max,n=" + warpCpuCount + ")=%.3f/%.3f foldScaleMin=%.3f ");

                    CloseUtils.log(new Object[]{warpCpuCount > 0 ? warpSecLayoutSum / warpCpuCount / 1_000_000.0D : 0.0D,
                                    warpCpuCount > 0 ? warpSecFieldsSum / warpCpuCount / 1_000_000.0D : 0.0D,
                                    warpCpuCount > 0 ? warpSecGuardSum / warpCpuCount / 1_000_000.0D : 0.0D},
                            3, "warpSecMs(layout/fields/guard)=%.2f/%.2f/%.2f ");

                    CloseUtils.log(new Object[]{smoothGpuMeanMs, smoothGpuMaxMs}, 2,
                            "smoothGpuMs(mean/max,n=" + smoothCount + ")=%.4f/%.4f budget=3.0 ");

                    CloseUtils.log(new Object[]{compositeGpuMeanMs, compositeGpuMaxMs}, 2,
                            "compositeGpuMs(mean/max,n=" + compositeGpuCount + ")=%.4f/%.4f budget=3.0 ");

                    CloseUtils.log(new Object[]{stickerGpuMeanMs, stickerGpuMaxMs}, 2,
                            "stickerGpuMs(mean/max,n=" + stickerCount + ")=%.4f/%.4f ");

                    // Copies the five-sample window before logging the render percentile.
                    List recentCopy = Lists.copyOf(sc.recentWindow);
                    String renderFormat = Strings.concat("renderPipelineP95Ms=%.1f coalescedFps=", filterDropped, " ");
                    CloseUtils.log(new Object[]{renderP95Ms}, 1, renderFormat);

                    String offsetFormat = "streamOffsetMs(analysis-preview,mean/min/max/p95,n=" + skippedCoalesced
                            + ")=%.1f/%.1f/%.1f/" + sc.lastStamp + " ";
                    // Min and max fall back to 0 when there were no samples, so the reset
                    // sentinels are never printed.
                    CloseUtils.log(new Object[]{sc.peakValue,
                                    skippedCoalesced > 0 ? runMin / 1_000_000.0D : 0.0D,
                                    skippedCoalesced > 0 ? runMax / 1_000_000.0D : 0.0D},
                            3, offsetFormat);

                    CloseUtils.log(new Object[]{sc.averageValue}, 1,
                            "exactMatchPct=%.1f (pairs=" + exactPairs + " skippedCoalesced=" + interpolatedPairs + ") ");

                    sc.levelH.getAndSet(0);
                    sc.levelI.getAndSet(0);

                    CloseUtils.log(new Object[]{sc.minRatio, sc.maxRatio, sc.currentRatio}, 3,
                            "regErrAnalysisPx(p50/p95,n=" + yCount + ")=%.2f/%.2f regErrPreviewPxMean=%.2f");

                    CloseUtils.log(new Object[]{sc.scaleFactor}, 1,
                            " rawTiers(exact/interp/clamp/fallback)=" + level6Count + "/" + level7Count + "/"
                                    + level8Count + "/" + level9Count + " warmupEma=%.3f warmedUp=" + sc.hasOverflow);
                    recentCopy.toString();
                }
                // Provided once per window, after all counters have been rolled up.
                PipelineStepTask frameGate = sc.frameState;
                if (frameGate != null) {
                    frameGate.provide();
                }

                if (sc.flagged) {
                    // Repeats every second only while flagged; once the flag clears, the loop
                    // stops after the current run.
                    sc.handler.postDelayed(this, 1000L);
                }
                break;
        }
    }

    /**
     * Runs queued tasks one at a time on the calling thread. A call returns at once if another
     * worker already holds the running state (4); otherwise it keeps polling until the queue is
     * empty and then goes back to idle (1).
     */
    public void drainQueue() {
        boolean hasSetRunning = false;
        boolean interrupted = false;
        try {
            while (true) {
                ExposureConfig config = (ExposureConfig) target;
                Runnable task;
                synchronized (config.queue) {
                    // The running state is claimed only on the first pass of a call, and runCount
                    // counts each successful claim.
                    if (!hasSetRunning) {
                        // State 4 means another worker is already draining the queue
                        if (config.state == 4) {
                            return;
                        }
                        config.runCount++;
                        config.state = 4;
                        hasSetRunning = true;
                    }
                    // The queue is polled under its lock, but the task runs outside it, so tasks
                    // may enqueue more work without blocking on this drain.
                    task = (Runnable) config.queue.poll();
                    if (task == null) {
                        // Queue drained: back to idle (state 1)
                        config.state = 1;
                        return;
                    }
                }
                // Interrupt status is cleared before each task and restored when draining ends
                interrupted |= Thread.interrupted();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    task.toString();
                    LogUtil.log("SequentialExecutor");
                }
            }
        } finally {
            // Restores the interrupt on the way out, including when an Error escapes, so callers
            // still see it.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
