/*
 * Drains frames through a FaceLandmarker2 in one call to invoke. It handles the frame already in
 * frameBuffer, then copies the FaceTracker's next pending frame into the same buffer under
 * pixelLock, and repeats until no frame is waiting. For each frame it scores processed frames
 * against expected ones to move FrameCounters.stateLevel up or down, derives the model's
 * workerCount, runs model.update, scales and publishes 478 landmarks, feeds a RateMonitor that
 * enters and leaves a degraded mode, and every few detected frames runs model.evaluate with timing
 * totals. This state lives on the tracker and is changed here without locks, except for the pixel
 * handoff.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

public final class FrameProcessingTask extends Lambda implements Function1 {
    /**
     * Timestamp of the first frame, whose pixels are already in frameBuffer; a negative value
     * makes process return at once without touching the tracker.
     */
    public final long deadlineNanos;
    public final FaceTracker processor;
    /**
     * Working buffer reused for every frame; later frames are copied into it, so its length caps
     * the pixel count of the frames the loop accepts.
     */
    public final int[] frameBuffer;
    public final int frameWidth;
    public final int frameHeight;

    @Override
    public final Object invoke(Object o) {
        FaceLandmarker2 model = (FaceLandmarker2) o;
        // Throws NullPointerException at once if no model is passed.
        model.getClass();
        long timestamp = this.deadlineNanos;
        // Each pass handles the frame stamped timestamp and ends either by claiming the next
        // pending frame or by setting timestamp to -1, which stops the loop.
        while (timestamp >= 0L) {
            FaceTracker tracker = processor;
            int[] buffer = frameBuffer;
            int width = frameWidth;
            int height = frameHeight;
            // Adaptive level control runs only while pendingState is positive; otherwise the
            // window is reset on every frame further down.
            if (tracker.pendingState > 0) {
                long currentTime = SystemClock.uptimeMillis();
                FrameCounters counters = tracker.directCounters;
                // getAndSet consumes a reset request, so each request resets the window exactly
                // once.
                if (counters.engineReset.getAndSet(false)) {
                    counters.resetWindow();
                }
                long windowStart = counters.windowStart;
                windowUpdate: {
                    long elapsed;
                    // A window is scored once at least 1000 ms have passed. A gap of more than
                    // 3000 ms, or an unset start (Long.MIN_VALUE), goes to the else branch, which
                    // restarts counting from this frame.
                    if (windowStart != Long.MIN_VALUE && (elapsed = currentTime - windowStart) <= 3000L) {
                        counters.windowCount++;
                        if (elapsed >= 1000L) {
                            // counter supplies the expected frame count and is zeroed as the
                            // window closes, while windowCount holds the frames this loop actually
                            // processed.
                            int expected = counters.frames.getAndSet(0);
                            int processed = counters.windowCount;
                            counters.windowCount = 0;
                            counters.windowStart = currentTime;
                            int skipWindows = counters.skipWindows;
                            // While skipWindows is positive, closed windows are not scored; the
                            // count only goes down.
                            if (skipWindows > 0) {
                                skipWindows--;
                                counters.skipWindows = skipWindows;
                            } else {
                                float ratio;
                                if (expected > 0) {
                                    // Ratio of processed to expected frames, capped at 1. For 24
                                    // processed against 30 expected it is 0.8; with no expected
                                    // frames the window counts as 1.0.
                                    ratio = Math.min(1.0F, (float) processed / expected);
                                } else {
                                    ratio = 1.0F;
                                }
                                counters.lastRatio = ratio;
                                if (ratio < counters.minRatio) {
                                    counters.minRatio = ratio;
                                }
                                // ratios is a ring of the last 10 window ratios, and ratioIndex
                                // points at the slot the next ratio will overwrite.
                                float[] ratios = counters.ratios;
                                int ratioIndex = counters.ratioIndex;
                                ratios[ratioIndex] = ratio;
                                counters.ratioIndex = (ratioIndex + 1) % 10;
                                int ratioCount = counters.ratioCount;
                                if (ratioCount < 10) {
                                    ratioCount++;
                                    counters.ratioCount = ratioCount;
                                }
                                counters.windowsSinceChange++;
                                // cursor.last counts windows since the last step up, or is -1 when
                                // idle; after 60 windows without a step down, cursor.current goes
                                // back to cursor.start.
                                Cursor2 cursor = counters.cursor;
                                int last = cursor.last;
                                if (last >= 0) {
                                    last++;
                                    cursor.last = last;
                                    if (last >= 60) {
                                        cursor.current = cursor.start;
                                        cursor.last = -1;
                                    }
                                }

                                // step down when the last three windows processed too few frames
                                if (counters.stateLevel < 2 && counters.windowsSinceChange >= 3) {
                                    float sum = 0.0F;
                                    for (int k = 1; k <= 3; k++) {
                                        // Adding 20 before % 10 keeps the index non-negative while
                                        // walking back from the newest entry; with ratioIndex 1, k
                                        // = 1..3 reads slots 0, 9 and 8.
                                        sum += counters.ratios[(counters.ratioIndex - k + 20) % 10];
                                    }
                                    if (sum / 3.0F < 0.8F) {
                                        // Resetting windowsSinceChange means another step down
                                        // needs at least three new windows.
                                        counters.stateLevel++;
                                        counters.windowsSinceChange = 0;
                                        Cursor2 levelCursor = counters.cursor;
                                        int levelLast = levelCursor.last;
                                        // A step down within 60 windows of a step up doubles the
                                        // wait before the next step up, capped at 320 windows; for
                                        // example a current of 10 becomes 20, then 40.
                                        if (levelLast >= 0 && levelLast < 60) {
                                            levelCursor.current = Math.min(levelCursor.current * 2, 320);
                                        }
                                        levelCursor.last = -1;
                                        // Leaves the block so the same window cannot also step
                                        // back up.
                                        break windowUpdate;
                                    }
                                }

                                // step back up after a long run of good windows
                                if (counters.stateLevel > 0 && counters.windowsSinceChange >= Math.max(10, counters.cursor.current)) {
                                    float sum = 0.0F;
                                    for (int k = 1; k <= 10; k++) {
                                        sum += counters.ratios[(counters.ratioIndex - k + 20) % 10];
                                    }
                                    // A step up needs the mean of all ten stored ratios to be at
                                    // least 0.93 and at least max(10, cursor.current) windows
                                    // since the last change, so a doubled backoff of 40 means
                                    // waiting 40 windows.
                                    if (sum / 10.0F >= 0.93F) {
                                        counters.stateLevel--;
                                        counters.windowsSinceChange = 0;
                                        // Starts counting windows after this step up; the backoff
                                        // in the step-down branch depends on this count.
                                        counters.cursor.last = 0;
                                    }
                                }
                            }
                        }
                    } else {
                        // After a long gap, counts from before the gap are discarded instead of
                        // being scored.
                        counters.windowStart = currentTime;
                        counters.windowCount = 0;
                        counters.frames.set(0);
                    }
                }

                long lastRecognition = tracker.lastReportTime;
                // Every 10 s the lowest ratio seen is read and reset to Float.MAX_VALUE, which
                // marks that no ratio was recorded and is formatted as 1.0. The first time
                // through, it is only reset.
                if (currentTime - lastRecognition >= 10000L) {
                    FrameCounters recognitionCounters = tracker.directCounters;
                    if (lastRecognition != 0L) {
                        float minRatio = recognitionCounters.minRatio;
                        recognitionCounters.minRatio = Float.MAX_VALUE;
                        CommonUtils.formatArgs(new Object[]{minRatio == Float.MAX_VALUE ? 1.0F : minRatio}, 1, "%.2f");
                        int stateLevel = tracker.directCounters.stateLevel;
                        int current = tracker.directCounters.cursor.current;
                    } else {
                        float minRatio = recognitionCounters.minRatio;
                        recognitionCounters.minRatio = Float.MAX_VALUE;
                    }
                    tracker.lastReportTime = currentTime;
                }
            }

            long startNanos = System.nanoTime();
            frame: {
                try {
                    int pendingState = tracker.pendingState;
                    // Without pending work the window keeps resetting, so scoring starts fresh
                    // once pendingState turns positive.
                    if (pendingState <= 0) {
                        tracker.directCounters.resetWindow();
                    }
                    int stateLevel = tracker.directCounters.stateLevel;
                    int workers;
                    // Level 0 uses pendingState, level 1 doubles it, and level 2 or a result above
                    // 6 falls back to max(pendingState, 6). For example, pendingState 2 gives 2, 4
                    // and 6 for levels 0, 1 and 2; pendingState 4 at level 1 gives 8, which is
                    // over 6, so 6; pendingState 0 gives 0.
                    if (pendingState <= 0) {
                        workers = 0;
                    } else {
                        if (pendingState > 0 && stateLevel < 2) {
                            if (stateLevel == 1) {
                                workers = pendingState * 2;
                            } else {
                                workers = pendingState;
                            }
                            if (workers > 6) {
                                workers = 0;
                            }
                        } else {
                            workers = 0;
                        }
                        if (workers <= 0) {
                            workers = Math.max(pendingState, 6);
                        }
                    }
                    // workerCount is set before update, so this frame already runs with the chosen
                    // value.
                    if (workers != model.lipInterval) {
                        model.lipInterval = workers;
                        int currentLevel = tracker.directCounters.stateLevel;
                        String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(tracker.directCounters.lastRatio)}, 1));
                    }
                    // tracker.latencyStats is passed in, and its detected flag and landmarks are
                    // read after the call.
                    model.processFrame(buffer, tracker.latencyStats, tracker.rotation);
                } catch (Throwable e) {
                    // A model failure counts as a frame without detection: smoothing and frame
                    // stats get false, and the rest of this frame's work, including the rate
                    // monitor and timing, is skipped, but the loop still moves on to the next
                    // pending frame.
                    int failures = tracker.failureCount + 1;
                    tracker.failureCount = failures;
                    if (failures != 1) {
                        int bucket = failures % 100;
                    }
                    tracker.elapsedSince(timestamp);
                    tracker.updateSmoothing(SystemClock.elapsedRealtime(), false);
                    tracker.recordFrameStat(false);
                    break frame;
                }
                long latency = tracker.elapsedSince(timestamp);
                // A negative elapsed time is not recorded as latency.
                if (latency >= 0L) {
                    tracker.recordLatency(latency);
                }
                long processedNanos = System.nanoTime();
                boolean detected = tracker.latencyStats.detected;
                boolean wasActive = tracker.active;
                tracker.updateSmoothing(SystemClock.elapsedRealtime(), detected);
                if (detected) {
                    LandmarkResult result = tracker.latencyStats;
                    boolean flip = !wasActive;
                    float viewWidth = tracker.frameWidthF;
                    float viewHeight = tracker.frameHeightF;
                    // Landmarks are scaled and published only while the view has a positive size;
                    // the frame is still counted as detected either way.
                    if (!(viewWidth <= 0.0F) && !(viewHeight <= 0.0F)) {
                        float frameW = width;
                        float frameH = height;
                        // 478 landmarks with x, y and z each, scaled from frame to view size
                        for (int point = 0; point < 478; point++) {
                            float[] landmarks = (float[]) result.landmarks;
                            int xIndex = point * 3;
                            // z is scaled by the width ratio, so depth stays in horizontal units.
                            // For a 640-wide frame shown in a 1280-wide view, x 320 becomes 0.5
                            // and then 640.
                            float x = landmarks[xIndex] / frameW;
                            int yIndex = xIndex + 1;
                            float y = landmarks[yIndex] / frameH;
                            float[] scaled = tracker.rawLandmarks;
                            scaled[xIndex] = x * viewWidth;
                            scaled[yIndex] = y * viewHeight;
                            int zIndex = xIndex + 2;
                            scaled[zIndex] = landmarks[zIndex] / frameW * viewWidth;
                        }
                        tracker.processLandmarks(478, timestamp, flip, Float.NaN);
                    }
                    tracker.recordFrameStat(true);
                } else {
                    tracker.recordFrameStat(false);
                }
                // Throws NullPointerException if tracker.config is null.
                tracker.loader.getClass();
                RateMonitor monitor = tracker.frameStats;
                // A new tracker generation restarts the rate monitor once; copying generation into
                // appliedGeneration records that the restart was done.
                if (tracker.appliedGeneration != tracker.directCreateCount) {
                    tracker.appliedGeneration = tracker.directCreateCount;
                    monitor.reset();
                }
                long now = SystemClock.uptimeMillis();
                if (monitor.resetPending) {
                    monitor.resetPending = false;
                    monitor.reset();
                }
                long monitorStart = monitor.windowStart;
                // Monitor state that is missing, or more than 3 s old, is cleared completely,
                // including the three-slot history, before any seconds are counted.
                if (monitorStart == Long.MIN_VALUE || now - monitorStart > 3000L) {
                    monitor.windowStart = now;
                    monitor.frameCount = 0;
                    monitor.filled = 0;
                    monitor.index = 0;
                    monitor.recoverySince = Long.MIN_VALUE;
                    monitor.submitted.set(0);
                    monitor.avgSubmitted = 0.0F;
                }
                int frames;
                // close every full second that has passed since the window start
                while (true) {
                    long secondStart = monitor.windowStart;
                    frames = monitor.frameCount;
                    if (now - secondStart < 1000L) {
                        break;
                    }
                    long secondEnd = secondStart + 1000L;
                    // Each closed second stores its frame count and its submitted count, which is
                    // read and zeroed, in parallel three-slot rings.
                    monitor.submittedHistory[monitor.index] = monitor.submitted.getAndSet(0);
                    int[] history = monitor.frameHistory;
                    int index = monitor.index;
                    history[index] = frames;
                    monitor.index = (index + 1) % 3;
                    int filled = monitor.filled;
                    if (filled < 3) {
                        filled++;
                        monitor.filled = filled;
                    }
                    monitor.frameCount = 0;
                    if (monitor.filled >= 3) {
                        // Once three seconds are filled, an average below 12 frames switches to
                        // degraded mode 1; for example 10, 12 and 11 frames average 11.
                        float avgFrames = monitor.avgFrames = (history[0] + history[1] + history[2]) / 3.0F;
                        int[] submitted = monitor.submittedHistory;
                        monitor.avgSubmitted = (submitted[0] + submitted[1] + submitted[2]) / 3.0F;
                        if (!monitor.degraded) {
                            if (avgFrames < 12.0F) {
                                monitor.reason = 1;
                                monitor.mode = 1;
                                monitor.degraded = true;
                                monitor.recoverySince = Long.MIN_VALUE;
                                monitor.lastEvalTime = Long.MIN_VALUE;
                                monitor.lastSlowEval = Long.MIN_VALUE;
                            }
                        } else if (frames >= monitor.recoveryThreshold()) {
                            if (monitor.recoverySince == Long.MIN_VALUE) {
                                monitor.recoverySince = secondStart;
                            }
                            if (secondEnd - monitor.recoverySince >= 10000L) {
                                monitor.degraded = false;
                                monitor.mode = 0;
                                monitor.recoverySince = Long.MIN_VALUE;
                                monitor.lastEvalTime = Long.MIN_VALUE;
                                monitor.lastSlowEval = Long.MIN_VALUE;
                            }
                        } else {
                            monitor.recoverySince = Long.MIN_VALUE;
                        }
                    }
                    // Advancing by exactly 1000 instead of jumping to now closes every missed
                    // second in turn. With windowStart 0 and now 2500, the seconds from 0 to 1000
                    // and from 1000 to 2000 are closed, the second one with 0 frames, and
                    // windowStart ends at 2000.
                    monitor.windowStart += 1000L;
                }
                // This frame is counted in the second that is still open.
                frames++;
                monitor.frameCount = frames;
                if (!detected) {
                    // A frame without detection breaks the chain of evaluation times, so the next
                    // gap is not measured across it.
                    monitor.lastEvalTime = Long.MIN_VALUE;
                }
                // With stats disabled, the evaluation state is cleared and model.evaluate never
                // runs.
                if (!tracker.statsEnabled) {
                    tracker.windowStartNanos = 0L;
                    tracker.evalRate = 0.0F;
                    monitor.lastEvalTime = Long.MIN_VALUE;
                } else {
                    long statsNanos = System.nanoTime();
                    // A windowStartNanos of 0 marks a stats window that has not started.
                    if (tracker.windowStartNanos == 0L) {
                        tracker.windowStartNanos = statsNanos;
                        tracker.frameTotal = 0;
                        tracker.evalCount = 0;
                        tracker.stageOneNanosTotal = 0L;
                        tracker.stageTwoNanosTotal = 0L;
                        tracker.evalNanosTotal = 0L;
                    }
                    tracker.frameTotal++;
                    int interval = RangesKt.coerceIn(3, 1, 6);
                    // When the average submitted count per second is known and below 19.5,
                    // evaluation runs at least every second detected frame.
                    float avgSubmitted = monitor.avgSubmitted;
                    if (avgSubmitted > 0.0F && avgSubmitted < 19.5F) {
                        interval = Math.min(interval, 2);
                    }
                    evaluation: {
                        // framesSinceEval advances only on detected frames, because &&
                        // short-circuits.
                        if (detected && ++tracker.framesSinceEval >= interval) {
                            tracker.framesSinceEval = 0;
                            long evalStart;
                            float[] landmarks;
                            FrameRing resultBuffer;
                            try {
                                evalStart = System.nanoTime();
                                landmarks = (float[]) tracker.latencyStats.landmarks;
                                resultBuffer = tracker.resultBuffer;
                            } catch (Throwable e) {
                                break evaluation;
                            }
                            // evaluation errors only skip this frame's statistics
                            try {
                                // A negative score counts as no evaluation, so neither the timings
                                // nor the rate monitor are updated.
                                if (model.alignAndPush(buffer, width, height, landmarks, timestamp, resultBuffer) >= 0.0F) {
                                    if (monitor.filled < 3) {
                                        monitor.lastEvalTime = timestamp;
                                    } else {
                                        long lastEval = monitor.lastEvalTime;
                                        // A gap of more than 200 timestamp units since the
                                        // previous evaluation is slow. Two slow gaps within 3000
                                        // units while not degraded switch to degraded mode 2; when
                                        // already degraded, slow gaps are only noted.
                                        if (lastEval != Long.MIN_VALUE && timestamp - lastEval > 200L) {
                                            if (!monitor.degraded) {
                                                long lastSlow = monitor.lastSlowEval;
                                                if (lastSlow != Long.MIN_VALUE && timestamp - lastSlow <= 3000L) {
                                                    monitor.reason = 2;
                                                    monitor.mode = 2;
                                                    monitor.degraded = true;
                                                    monitor.recoverySince = Long.MIN_VALUE;
                                                    monitor.lastEvalTime = Long.MIN_VALUE;
                                                    monitor.lastSlowEval = Long.MIN_VALUE;
                                                } else {
                                                    monitor.lastSlowEval = timestamp;
                                                }
                                            } else {
                                                monitor.lastSlowEval = timestamp;
                                            }
                                        }
                                        monitor.lastEvalTime = timestamp;
                                    }
                                    tracker.evalCount++;
                                    // The wall time of the whole evaluation is added to the window
                                    // totals, together with its two stage times when model.timings
                                    // is set; a missing timings object adds 0.
                                    long evalTotal = tracker.evalNanosTotal;
                                    tracker.evalNanosTotal = System.nanoTime() - evalStart + evalTotal;
                                    long stageOneTotal = tracker.stageOneNanosTotal;
                                    VisibleFaceDetector timings = model.warpRunner;
                                    tracker.stageOneNanosTotal = stageOneTotal + (timings != null ? timings.lastTimestamp : 0L);
                                    tracker.stageTwoNanosTotal += timings != null ? timings.lastLatency : 0L;
                                }
                            } catch (Throwable e) {}
                        }
                    }
                    long windowNanos = System.nanoTime() - tracker.windowStartNanos;
                    // After 3 s of stats window, evalRate becomes evaluations per second (for
                    // example 45 evaluations over 3.0 s give 15.0), and the window then restarts.
                    if (windowNanos >= 3000000000L) {
                        double seconds = windowNanos / 1E09;
                        double evalMillis = tracker.evalNanosTotal / 1E06;
                        tracker.evalRate = (float) (tracker.evalCount / seconds);
                        if (CameraUtil.loggingEnabled) {
                            CommonUtils.formatArgs(new Object[]{seconds}, 1, "%.2f");
                            int evalCount = tracker.evalCount;
                            double frameAverage = 0.0;
                            // Averages divide by evalCount or frameTotal and fall back to 0.0 when
                            // the count is zero.
                            CommonUtils.formatArgs(new Object[]{evalCount > 0 ? evalMillis / evalCount : 0.0}, 1, "%.2f");
                            int stageOneCount = tracker.evalCount;
                            CommonUtils.formatArgs(new Object[]{stageOneCount > 0 ? tracker.stageOneNanosTotal / 1E06 / stageOneCount : 0.0}, 1, "%.2f");
                            int stageTwoCount = tracker.evalCount;
                            CommonUtils.formatArgs(new Object[]{stageTwoCount > 0 ? tracker.stageTwoNanosTotal / 1E06 / stageTwoCount : 0.0}, 1, "%.2f");
                            int frameTotal = tracker.frameTotal;
                            if (frameTotal > 0) {
                                frameAverage = evalMillis / frameTotal;
                            }
                            CommonUtils.formatArgs(new Object[]{frameAverage}, 1, "%.2f");
                            Object[] loadArgs = new Object[1];
                            Object[] millisArgs = new Object[1];
                            double millisPerSecond = evalMillis / seconds;
                            millisArgs[0] = millisPerSecond;
                            CommonUtils.formatArgs(millisArgs, 1, "%.1f");
                            loadArgs[0] = millisPerSecond / 30.0;
                            CommonUtils.formatArgs(loadArgs, 1, "%.2f");
                            android.os.Process.myTid();
                        }
                        tracker.windowStartNanos = System.nanoTime();
                        tracker.frameTotal = 0;
                        tracker.evalCount = 0;
                        tracker.stageOneNanosTotal = 0L;
                        tracker.stageTwoNanosTotal = 0L;
                        tracker.evalNanosTotal = 0L;
                    }
                }
                // Frames that failed in the model broke out earlier and are not timed here; the
                // total is measured from startNanos and the post-model part from processedNanos.
                if (CameraUtil.loggingEnabled) {
                    long endNanos = System.nanoTime();
                    long totalMicros = (endNanos - startNanos) / 1000L;
                    tracker.perfStats.totalMicros.addAndGet(totalMicros);
                    tracker.perfStats.processingMicros.addAndGet((endNanos - processedNanos) / 1000L);
                    tracker.perfStats.count.incrementAndGet();
                    tracker.perfStats.peakMicros.accumulateAndGet(totalMicros, new MaxOperator());
                }
            }

            // take the newest pending frame, if any, as the next one to process
            FaceTracker nextTracker = processor;
            int[] outputBuffer = frameBuffer;
            // The copy happens while holding pixelLock, so the producer cannot replace the pixels
            // or the stamp during the copy.
            Object lock = nextTracker.pendingLock;
            copy: {
                synchronized (lock) {
                    timestamp = nextTracker.pendingTimestamp;
                    int[] pixels = nextTracker.pendingPixels;
                    // A frame is taken only when it is stamped, present and of the engine's size;
                    // otherwise timestamp becomes -1 and the loop ends.
                    if (timestamp >= 0L && pixels != null && nextTracker.pendingWidth == frameWidth && nextTracker.pendingHeight == frameHeight) {
                        int size = nextTracker.pendingWidth * nextTracker.pendingHeight;
                        if (size <= outputBuffer.length) {
                            System.arraycopy(pixels, 0, outputBuffer, 0, size);
                            // Setting the stamp to -1 marks the frame as consumed, so it is never
                            // processed twice.
                            nextTracker.pendingTimestamp = -1L;
                            break copy;
                        }
                    }
                    timestamp = -1L;
                }
            }
            if (timestamp >= 0L) {
                // markStart runs outside the lock, only after a frame has been claimed.
                processor.markStart(timestamp);
            }
        }
        return Unit.INSTANCE;
    }

    public FrameProcessingTask(long deadlineNanos, FaceTracker processor, int[] frameBuffer, int frameWidth, int frameHeight) {
        super(1);
        this.deadlineNanos = deadlineNanos;
        this.processor = processor;
        this.frameBuffer = frameBuffer;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }
}
