package unnamed;

import android.os.SystemClock;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/**
 * Runs detection on the current frame, then keeps pulling newer frames queued under pendingLock
 * until none is left; a negative timestamp means no frame is pending.
 */
public final class LambdaTask extends Lambda implements ValueMapper {

    public final long deadlineNanos;
    public final FaceTracker processor;
    public final int[] buffer;
    public final int width;
    public final int height;

    public LambdaTask(long deadlineNanos, FaceTracker processor, int[] buffer, int width, int height) {
        super(1);
        this.deadlineNanos = deadlineNanos;
        this.processor = processor;
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object convert(Object o) {
        FaceLandmarker2 landmarker = (FaceLandmarker2) o;
        // Fails fast with a NullPointerException if no landmarker was passed in.
        landmarker.getClass();

        long deadlineNanos = this.deadlineNanos;

        // Keeps running while newer frames have been queued in the meantime
        while (deadlineNanos >= 0L) {

            FaceTracker tracker = processor;
            int[] frameBuffer = buffer;
            int frameWidth = width;
            int frameHeight = height;
            tracker.getClass();
            long startNanos = System.nanoTime();

            processing:
            {
                try {
                    // Results land in tracker.latencyStats, which is read below only when detect returned
                    // normally.
                    landmarker.processFrame(frameBuffer, tracker.latencyStats, tracker.rotation);
                } catch (Throwable failure) {
                    // Counts failed detections; each failure still releases the request time and
                    // reports a frame without a face.
                    int failures = tracker.failureCount + 1;
                    tracker.failureCount = failures;
                    if (failures != 1) {
                        int remainder = failures % 100;
                    }

                    tracker.elapsedSince(deadlineNanos);
                    tracker.updateSmoothing(SystemClock.elapsedRealtime(), false);

                    tracker.recordFrameStat(false);
                    break processing;
                }

                // A negative return means there is no latency to record for this frame.
                long deadlineMs = tracker.elapsedSince(deadlineNanos);
                if (deadlineMs >= 0) {
                    tracker.recordLatency(deadlineMs);
                }

                long requestSpanNanos = System.nanoTime();

                boolean hasFace = tracker.latencyStats.detected;
                boolean wasTracking = tracker.active;
                long n = SystemClock.elapsedRealtime();
                tracker.updateSmoothing(n, hasFace);
                if (hasFace) {
                    LandmarkResult res = tracker.latencyStats;
                    boolean startTracking = !wasTracking;
                    float outputWidth = tracker.frameWidthF;
                    float outputHeight = tracker.frameHeightF;
                    // Landmarks are mapped only once the output area has a positive size; until
                    // then smoothing is skipped but frame stats are still recorded.
                    if (!(outputWidth <= 0.0f)) {
                        if (!(outputHeight <= 0.0f)) {
                            float f1 = frameWidth;
                            float f2 = frameHeight;
                            // Maps the 478 landmarks from frame pixels into the output area
                            for (int i = 0; i < 478; i++) {
                                float[] landmarks = (float[]) res.landmarks;
                                // x and depth are normalised by frame width and y by frame height,
                                // so a landmark at x=320 in a 640-wide frame with fillWidth 1080
                                // maps to 540.
                                float valueMinusOrigin = landmarks[(i * 3) + 0] / f1;
                                float offsetX = landmarks[(i * 3) + 1] / f2;
                                tracker.rawLandmarks[(i * 3) + 0] = valueMinusOrigin * outputWidth;
                                tracker.rawLandmarks[(i * 3) + 1] = offsetX * outputHeight;
                                tracker.rawLandmarks[(i * 3) + 2] = landmarks[(i * 3) + 2] / f1 * outputWidth;
                            }
                            // startTracking is true only on the first face after a frame without
                            // one.
                            tracker.processLandmarks(478, deadlineNanos, startTracking, Float.NaN);
                        }
                    }

                    tracker.recordFrameStat(true);
                } else {
                    tracker.recordFrameStat(false);
                }

                // Timing is gathered only when CameraUtil.loggingEnabled is set; totalMicros covers
                // the whole frame, processMicros only the part after detection.
                if (CameraUtil.loggingEnabled) {
                    long endNanos = System.nanoTime();
                    long totalMicros = (endNanos - startNanos) / 1000;
                    tracker.perfStats.totalMicros.addAndGet(totalMicros);
                    tracker.perfStats.processingMicros.addAndGet((endNanos - requestSpanNanos) / 1000);
                    tracker.perfStats.count.incrementAndGet();
                    tracker.perfStats.peakMicros.accumulateAndGet(totalMicros, Math::max);
                }
            }

            tracker = processor;
            frameBuffer = buffer;

            Object lock = tracker.pendingLock;

            // Takes the next queued frame, if any, into the shared buffer
            synchronized (lock) {
                // Reads the newest queued timestamp and clears it once copied, so each queued
                // frame is processed at most once.
                deadlineNanos = tracker.pendingTimestamp;
                int[] faceData = tracker.pendingPixels;
                boolean copied = false;

                if ((deadlineNanos >= 0L) && (faceData != null) && tracker.pendingWidth == width && tracker.pendingHeight == height) {
                    // A queued frame larger than the working buffer, or of another size than the
                    // engine's, is not copied, and the loop then ends.
                    int count = tracker.pendingWidth * tracker.pendingHeight;
                    if (count <= (frameBuffer.length)) {
                        System.arraycopy(faceData, 0, frameBuffer, 0, count);
                        tracker.pendingTimestamp = -1L;
                        copied = true;
                    }
                }
                // Ending with -1 stops the while loop.
                if (!copied) {
                    deadlineNanos = -1L;
                }
            }

            if (deadlineNanos >= 0L) {
                processor.markStart(deadlineNanos);
            }
        }
        return Unit.INSTANCE;
    }
}
