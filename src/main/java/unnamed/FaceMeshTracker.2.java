package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.tasks.vision.core.BaseVisionTaskApi;
import com.google.mediapipe.tasks.vision.core.ImageProcessingOptions;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps face-tracking state shared by the camera callback, the GL thread and detector callbacks;
 * the volatile fields are the ones read across threads.
 */
public final class FaceMeshTracker {
   public long lastStatsResetMs;
   public int viewWidth;
   public int viewHeight;
   public long lastRenderNs;
   public long lastPresentNs;
   public int outputWidth;
   public boolean mirrorOutput;
   public List pendingLandmarks;
   public int outputHeight;
   public int latencySampleCount;
   public int latencyRingIndex;
   public int latencyMissCount;
   public int maskTexture;
   public boolean smoothingEnabled;
   public volatile int frameRingIndex;
   public volatile boolean ready;
   public boolean hybridActive;
   public int sourceTexture;
   public volatile float lowLightLevel;
   public int targetTexture;
   public int scratchTexture;
   public long lastLowLightUpdateMs;
   public int blurTexture;
   public long lastBrightnessSampleMs;
   public int blendTexture;
   public int overlayTexture;
   public int frameFramebuffer;
   public int blurFramebuffer;
   public int blendFramebuffer;
   public int renderedFrames;
   public int savedDelegate;
   public int overlayFramebuffer;
   public int droppedRenders;
   public int surfaceWidth;
   public int surfaceHeight;
   public int skippedRenders;
   public int cameraTexture;
   public int meshVertexBuffer;
   public int ringBufferSize;
   public boolean surfaceCreated;
   public int meshIndexBuffer;
   public int maxFrames;
   public Bitmap overlayBitmap;
   public int meshIndexCount;
   public SurfaceTexture inputSurfaceTexture;
   public volatile long lastFrameTimestampNs;
   public HandlerThread glThread;
   public boolean released;
   public final Context context;
   public final StatsReporter statsReporter;
   public final CameraController cameraController;
   public final LandmarkDetector detector;
   public final EffectSettings effectSettings;
   public final AtomicReference pendingPreset;
   public EglCore eglCore;
   public final FrameTimer frameTimer;
   public final float[] textureMatrix;
   public final float[] mvpMatrix;
   public final MeshBuilder meshBuilder;
   public final float[] identityMatrix;
   public ShaderProgram copyProgram;
   public ShaderProgram blurHProgram;
   public ShaderProgram blurVProgram;
   public ShaderProgram blendProgram;
   public ShaderProgram maskProgram;
   public ShaderProgram overlayProgram;
   public ShaderProgram sharpenProgram;
   public ShaderProgram colorProgram;
   public final int[] framebufferIds;
   public final int[] textureIds;
   public final int[] renderbufferIds;
   public ShaderProgram meshProgram;
   public int activeTextureIndex;
   public final FaceResultStore faceStore;
   public final AtomicReference latestResult;
   public final LandmarkSmoother landmarkSmoother;
   public final int[] viewport;
   public final int[] pingPongTextures;
   public final PoseFilter poseFilter;
   public final double[] poseAngles;
   public final ExpressionTracker expressionTracker;
   public final FaceGeometry faceGeometry;
   public final float[] landmarkBuffer;
   public final FaceUvMesh uvMesh;
   public final float[] smoothedLandmarks;
   public volatile float lastYaw;
   public volatile boolean lowLightEnabled;
   public final float[] faceBounds;
   public volatile float lastPitch;
   public volatile float lastRoll;
   public volatile float lastMouthOpen;
   public volatile float lastSmile;
   public volatile float lastEyeLeft;
   public volatile float lastEyeRight;
   public volatile float lastBrowRaise;
   public final FrameRecorder frameRecorder;
   public ShaderProgram debugProgram;
   public final FloatBuffer quadVertices;
   public volatile int trackingState;
   public EglState eglState;
   public long lastPresetChangeMs;
   public final float[] projectionMatrix;
   public boolean presetDirty;
   public int presetIndex;
   public final GpuTimer renderTimer;
   public final int[] latencyHistogram;
   public final GpuTimer detectTimer;
   public final Long[] fences;
   public final PoseEstimator primaryPoseEstimator;
   public final PoseEstimator alternatePoseEstimator;
   public volatile boolean useAlternatePose;
   public volatile String autoMode;
   public final double[] latencySamples;
   public final long[] ringTimestamps;
   public final long[] ringArrivalNanos;
   public final boolean[] ringMeasured;
   public final AtomicLongArray frameTimestamps;
   public final AtomicLongArray frameArrivalNanos;

   // Hands a camera frame to the active detection backend and updates the low-light estimate.
   public static void onCameraFrame(FaceMeshTracker tracker, Bitmap bitmap, int rotation, int fullWidth, int cropOffsetX, long timestampMs) {
      // The ring holds 16 slots, so arrival times are overwritten after 16 frames;
      // recordLatencySample reads the same 16-slot layout.
      int slot = tracker.frameRingIndex;
      tracker.frameRingIndex = (slot + 1) % 16;
      tracker.frameArrivalNanos.set(slot, SystemClock.elapsedRealtimeNanos());
      tracker.frameTimestamps.set(slot, timestampMs);
      LandmarkDetector detector = tracker.detector;
      if (!detector.paused) {
         boolean rotated = rotation == 90 || rotation == 270;
         detector.inputWidth = rotated ? bitmap.getHeight() : bitmap.getWidth();
         detector.inputHeight = rotated ? bitmap.getWidth() : bitmap.getHeight();
         detector.fullWidth = fullWidth;
         detector.cropOffsetX = cropOffsetX;
         detector.bitmapWidth = bitmap.getWidth();
         detector.bitmapHeight = bitmap.getHeight();
         detector.rotation = rotation;
         // Motion gating is off when the backend is 2 with delegate 1, whatever motionGateMode
         // says.
         boolean motionGate = detector.motionGateMode == 1 && (detector.backend != 2 || detector.delegate != 1);
         if (motionGate && detector.adaptiveRate) {
            int roiVersion = detector.roiVersion;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float left = detector.roiLeft;
            float top = detector.roiTop;
            float right = detector.roiRight;
            float bottom = detector.roiBottom;
            boolean moved;
            if (right > left && bottom > top && width > 0 && height > 0) {
               // sample a 16x16 luma grid over the region of interest
               for (int row = 0; row < 16; row++) {
                  // Sample centres sit at (row + 0.5) / 16 of the ROI height; with top 0.25,
                  // bottom 0.75 and height 480, row 0 lands at y 127, and the clamp keeps it
                  // inside the bitmap.
                  int y = MathUtil.clampInt((int) (((row + 0.5F) * (bottom - top) / 16.0F + top) * height), 0, height - 1);
                  for (int col = 0; col < 16; col++) {
                     int pixel = bitmap.getPixel(MathUtil.clampInt((int) (((col + 0.5F) * (right - left) / 16.0F + left) * width), 0,
                           width - 1), y);
                     // Integer luma with weights 77, 150 and 29 that sum to 256, so the shift by 8
                     // divides out; white gives 255 and black gives 0.
                     detector.lumaGrid[row * 16 + col] = (pixel & 0xff) * 29
                           + ((pixel >> 8 & 0xff) * 150 + (pixel >> 16 & 0xff) * 77) >> 8;
                  }
               }
               // The grids are compared only when the ROI has not moved since the last sample,
               // because a new ROI samples different pixels and would look like motion.
               if (roiVersion == detector.lastRoiVersion) {
                  int length = detector.lumaGrid.length;
                  int diffSum = 0;
                  for (int k = 0; k < length; k++) {
                     diffSum += Math.abs(detector.lumaGrid[k] - detector.previousLumaGrid[k]);
                  }
                  // The mean absolute difference per cell must exceed 4 of 255; the 256 cells are
                  // summed in an int, which cannot overflow.
                  moved = (float) diffSum / detector.lumaGrid.length > 4.0F;
               } else {
                  moved = false;
               }
               int[] grid = detector.lumaGrid;
               System.arraycopy(grid, 0, detector.previousLumaGrid, 0, grid.length);
               detector.lastRoiVersion = roiVersion;
            } else {
               moved = false;
            }
            if (moved) {
               // Motion holds full rate for 400 ms after the latest movement; Math.max keeps an
               // earlier, longer hold from being shortened.
               detector.motionHoldUntil = Math.max(detector.motionHoldUntil, 400L + timestampMs);
            }
         }
         float motionFps;
         // Only after the hold runs out does a still face drop to 7 fps; while it runs, motionFps
         // stays 0 and adds no limit.
         if (motionGate && detector.adaptiveRate && timestampMs >= detector.motionHoldUntil) {
            motionFps = 7.0F;
         } else {
            motionFps = 0.0F;
         }
         float rateLimitFps;
         if (detector.adaptiveRate) {
            rateLimitFps = detector.throttleFps;
         } else {
            rateLimitFps = 0.0F;
         }
         float targetFps;
         // A fixed rate overrides both limits. When both limits are set, the lower one wins; when
         // only one is set, Math.max picks it, since the other is 0.
         if (detector.fixedFps > 0.0F) {
            targetFps = detector.fixedFps;
         } else if (motionFps > 0.0F && rateLimitFps > 0.0F) {
            targetFps = Math.min(motionFps, rateLimitFps);
         } else {
            targetFps = Math.max(motionFps, rateLimitFps);
         }
         long lastSubmitted;
         // Throttling starts only after a first submission (lastSubmittedTimestamp >= 0). At 7 fps
         // a frame arriving within 142 ms of the last one is skipped.
         if (targetFps > 0.0F && (lastSubmitted = detector.lastSubmittedTimestamp) >= 0L
               && timestampMs - lastSubmitted < (long) (1000.0F / targetFps)) {
            detector.stats.throttledFrames.incrementAndGet();
         } else {
            detector.lastSubmittedTimestamp = timestampMs;
            detector.stats.submittedFrames.incrementAndGet();
            switch (BackendSwitchMap.ORDINALS[EnumIndex.ordinalOf(detector.backend)]) {
               case 1: {
                  // This normalises any multiple of 90, including negative values, to index 0 to
                  // 3; -90 maps to index 3.
                  int rotationIndex = (rotation / 90 % 4 + 4) % 4;
                  ImageProcessingOptions options = detector.rotationOptions[rotationIndex];
                  if (options == null) {
                     options = ImageProcessingOptions.builder().setRotationDegrees(rotation).build();
                     detector.rotationOptions[rotationIndex] = options;
                  }
                  FaceLandmarker landmarker;
                  try {
                     boolean forceFailure;
                     // Each call uses up one forced failure, so a count of N fails the next N
                     // submissions through onBackendError.
                     if (detector.forcedFailureCount <= 0) {
                        forceFailure = false;
                     } else {
                        detector.forcedFailureCount--;
                        forceFailure = true;
                     }
                     if (forceFailure) {
                        throw new IllegalStateException("R82 debug: forced TASKS start-up failure");
                     }
                     // The landmarker is created lazily under the same lock that release() uses to
                     // close it, so creation and closing cannot interleave.
                     synchronized (detector.landmarkerLock) {
                        landmarker = detector.landmarker;
                        if (landmarker == null) {
                           SystemClock.elapsedRealtime();
                           landmarker = detector.createLandmarker(detector.context);
                           detector.landmarker = landmarker;
                           SystemClock.elapsedRealtime();
                        }
                     }
                  } catch (Throwable e) {
                     detector.onBackendError(e, 3);
                     break;
                  }
                  // markSubmitted must come before detectAsync, because the result callback may
                  // arrive before detectAsync returns.
                  detector.markSubmitted(timestampMs);
                  landmarker.detectAsync(new BitmapImageBuilder(bitmap).build(), options, timestampMs);
                  break;
               }
               case 2: {
                  FrameSlot freeSlot = null;
                  // A slot in state 0 is free and state 1 holds a copy waiting for the worker. If
                  // none is free, the frame is dropped without being copied.
                  for (FrameSlot candidate : detector.frameSlots) {
                     if (candidate.state == 0) {
                        freeSlot = candidate;
                        break;
                     }
                  }
                  if (freeSlot == null) {
                     detector.stats.droppedFrames.incrementAndGet();
                     break;
                  }
                  Bitmap slotBitmap = freeSlot.bitmap;
                  // The slot's bitmap is reused while the size matches; a new size means
                  // reallocating the bitmap and its Canvas.
                  if (slotBitmap == null || slotBitmap.getWidth() != bitmap.getWidth() || slotBitmap.getHeight() != bitmap.getHeight()) {
                     Bitmap copy = freeSlot.bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                           Bitmap.Config.ARGB_8888);
                     freeSlot.canvas = new Canvas(copy);
                  }
                  Canvas canvas = freeSlot.canvas;
                  // The frame is copied, so the camera may reuse its bitmap after this call
                  // returns.
                  canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                  freeSlot.rotation = rotation;
                  freeSlot.timestamp = timestampMs;
                  freeSlot.fullWidth = detector.fullWidth;
                  freeSlot.cropOffsetX = detector.cropOffsetX;
                  freeSlot.inputWidth = detector.inputWidth;
                  freeSlot.inputHeight = detector.inputHeight;
                  freeSlot.state = 1;
                  detector.markSubmitted(timestampMs);
                  // only the newest frame waits; a replaced one counts as dropped
                  FrameSlot replaced = (FrameSlot) detector.pendingSlot.getAndSet(freeSlot);
                  if (replaced != null) {
                     replaced.state = 0;
                     detector.onFrameDropped(replaced.timestamp);
                     detector.stats.pendingFrames.decrementAndGet();
                     detector.stats.droppedFrames.incrementAndGet();
                  }
                  // At most one worker task is queued at a time; the flag is presumably cleared by
                  // the task, which then picks up pendingSlot.
                  if (detector.workerScheduled.compareAndSet(false, true)) {
                     Object executor = detector.workerExecutor.getValue();
                     ((ExecutorService) executor).execute(new DetectorTask(detector, 0));
                  }
                  break;
               }
               case 3: {
                  InferenceWorker worker = detector.inferenceWorker;
                  if (!worker.closed && !worker.busy.get()) {
                     int width = bitmap.getWidth();
                     int height = bitmap.getHeight();
                     int[] pixels = detector.pixelBuffer;
                     // The pixel buffer only grows; a smaller frame reuses the larger array, and
                     // the row stride stays equal to width.
                     if (pixels == null || pixels.length < width * height) {
                        pixels = new int[width * height];
                        detector.pixelBuffer = pixels;
                     }
                     bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                     int variant = detector.modelVariant;
                     int delegate = detector.delegate;
                     // The session is rebuilt when the size, model variant or delegate changes.
                     boolean recreate = detector.sessionWidth != width || detector.sessionHeight != height
                           || detector.sessionVariant != variant || detector.sessionDelegate != delegate;
                     InferenceSession session;
                     try {
                        InferenceWorker currentWorker = detector.inferenceWorker;
                        SessionFactory factory = new SessionFactory(detector, width, height, variant, delegate);
                        session = currentWorker.ensureSession(recreate, factory);
                     } catch (Throwable e) {
                        // Delegate 1 failures are reported with code 1 and all others with code 2.
                        detector.onBackendError(e, delegate == 1 ? 1 : 2);
                        break;
                     }
                     if (session == null) {
                        break;
                     }
                     synchronized (detector.pendingPixelsLock) {
                        // A frame is going straight to the worker, so any parked frame is now
                        // stale and is discarded.
                        detector.pendingTimestamp = -1L;
                     }
                     detector.markSubmitted(timestampMs);
                     InferenceWorker target = detector.inferenceWorker;
                     FrameJob job = new FrameJob(timestampMs, detector, pixels, width, height);
                     synchronized (target.lock) {
                        // Busy and closed are checked again under the lock, because the worker may
                        // have closed or started a job since the first check.
                        if (!target.closed && !target.busy.get()) {
                           target.busy.set(true);
                           try {
                              ((ExecutorService) target.executor.getValue()).execute(new DeferredCall(job, session, target, 14));
                           } catch (RejectedExecutionException e) {
                              // If the executor refuses the job, busy is cleared so later frames
                              // are not blocked forever.
                              target.busy.set(false);
                           }
                        }
                     }
                     break;
                  }
                  // worker busy or closed: keep the latest frame for later
                  int width = bitmap.getWidth();
                  int height = bitmap.getHeight();
                  synchronized (detector.pendingPixelsLock) {
                     int[] pending = detector.pendingPixels;
                     // The parked buffer only grows; overwriting a parked frame that was never
                     // consumed counts as a drop.
                     if (pending == null || pending.length < width * height) {
                        pending = new int[width * height];
                        detector.pendingPixels = pending;
                     }
                     bitmap.getPixels(pending, 0, width, 0, 0, width, height);
                     if (detector.pendingTimestamp >= 0L) {
                        detector.stats.droppedFrames.incrementAndGet();
                     }
                     detector.pendingTimestamp = timestampMs;
                     detector.pendingWidth = width;
                     detector.pendingHeight = height;
                  }
                  break;
               }
               default:
                  break;
            }
         }
      }
      long now = SystemClock.elapsedRealtime();
      long lastUpdate = tracker.lastLowLightUpdateMs;
      float elapsedSeconds;
      // The first call has no elapsed time, so the level does not move. Gaps are capped at 500 ms
      // so a stall cannot jump the level.
      if (lastUpdate == 0L) {
         elapsedSeconds = 0.0F;
      } else {
         long delta = now - lastUpdate;
         elapsedSeconds = (delta > 500L ? 500L : delta) / 1000.0F;
      }
      tracker.lastLowLightUpdateMs = now;
      if (!tracker.lowLightEnabled) {
         tracker.lowLightLevel = 0.0F;
      } else {
         float timeConstant = 4.0F;
         float target;
         if (computeFaceBounds(tracker, tracker.faceBounds)) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float[] bounds = tracker.faceBounds;
            float boxWidth = bounds[2] - bounds[0];
            float boxHeight = bounds[3] - bounds[1];
            int lumaSum = 0;
            int samples = 0;
            // 8x8 samples over the central part of the face box
            for (int row = 0; row < 8; row++) {
               for (int col = 0; col < 8; col++) {
                  // Samples cover the middle 60% of the face box, from 20% to 80% on each axis.
                  // Box x is in full-frame units, so the crop offset is subtracted to get bitmap
                  // x.
                  int x = (int) (fullWidth * (((col + 0.5F) * 0.6F / 8.0F + 0.2F) * boxWidth + bounds[0]) - cropOffsetX);
                  int y = (int) (height * (((row + 0.5F) * 0.6F / 8.0F + 0.2F) * boxHeight + bounds[1]));
                  if (x >= 0 && x < width && y >= 0 && y < height) {
                     int pixel = bitmap.getPixel(x, y);
                     // Integer luma with weights 299, 587 and 114 per thousand; the result ranges
                     // from 0 to 255.
                     lumaSum += ((pixel & 0xff) * 114 + ((pixel >> 8 & 0xff) * 587 + (pixel >> 16 & 0xff) * 299))
                           / 1000;
                     samples++;
                  }
               }
            }
            // At least 16 of the 64 samples must fall inside the bitmap, or the reading is treated
            // as missing.
            if (samples >= 16) {
               tracker.lastBrightnessSampleMs = now;
               float meanLuma = (float) lumaSum / samples;
               if (meanLuma < 105.0F) {
                  // Boost is 105 / mean - 1, clamped to the range 0 to 1; a mean of 70 gives 0.5,
                  // and any mean of 52.5 or lower gives 1. Means under 1 are raised to 1 to avoid
                  // dividing by zero.
                  target = MathUtil.clampFloat(105.0F / Math.max(meanLuma, 1.0F) - 1.0F, 0.0F, 1.0F);
               } else {
                  target = 0.0F;
               }
            } else {
               target = -1.0F;
            }
         } else {
            target = -1.0F;
         }
         if (target < 0.0F) {
            // keep the current level for a while after the face is lost
            if (now - tracker.lastBrightnessSampleMs < 3000L) {
               return;
            }
            target = 0.0F;
         } else {
            timeConstant = 2.0F;
         }
         // Changes under 0.04 are ignored. Smoothing uses 1 - e^(-dt/tau): with dt 0.1 s and tau 2
         // s, alpha is about 0.049.
         if (!(Math.abs(target - tracker.lowLightLevel) < 0.04F)) {
            float alpha = 1.0F - (float) Math.exp(-elapsedSeconds / timeConstant);
            float current = tracker.lowLightLevel;
            float next = (target - tracker.lowLightLevel) * alpha + current;
            // Levels under 0.005 snap to 0, so decay actually reaches zero.
            tracker.lowLightLevel = next < 0.005F ? 0.0F : next;
         }
      }
   }

   // Distance in the x/y plane between two landmarks stored as x, y, z triples.
   public static final double landmarkDistance(int first, int second, float[] landmarks) {
      // Landmarks are packed as x, y, z triples, so landmark i starts at index 3i; z is ignored.
      int firstOffset = first * 3;
      float firstX = landmarks[firstOffset];
      int secondOffset = second * 3;
      return Math.hypot(firstX - landmarks[secondOffset], landmarks[firstOffset + 1] - landmarks[secondOffset + 1]);
   }

   public static final String formatPoint(FaceMeshTracker tracker, float x, float y) {
      // Coordinates are normalised and scaled to view pixels here.
      return "(" + x * tracker.viewWidth + "," + y * tracker.viewHeight + ")";
   }

   public final long getSessionTimestamp() {
      return this.eglState.frameInfo.timestamp;
   }

   public final PoseEstimator getActiveSink() {
      return this.useAlternatePose ? this.alternatePoseEstimator : this.primaryPoseEstimator;
   }

   public final SurfaceTexture getInputSurfaceTexture() {
      SurfaceTexture surfaceTexture = this.inputSurfaceTexture;
      if (surfaceTexture != null) {
         return surfaceTexture;
      } else {
         Checks.throwUninitialized("inputSurfaceTexture");
         // throwUninitialized is expected to throw; the throw null only satisfies the compiler's
         // need for a return.
         throw null;
      }
   }

   public final int getTrackingState() {
      return this.trackingState;
   }

   public final int getMaxFrames() {
      return this.maxFrames;
   }

   public final int getRingBufferSize() {
      return this.ringBufferSize;
   }

   public final boolean isReady() {
      return this.ready;
   }

   public final void resetLandmarks() {
      // NaN marks "no value yet", so every comparison against these fields is false until a face
      // is measured again.
      this.lastYaw = Float.NaN;
      this.lastPitch = Float.NaN;
      this.lastRoll = Float.NaN;
      this.lastMouthOpen = Float.NaN;
      this.lastEyeLeft = Float.NaN;
      this.lastEyeRight = Float.NaN;
      this.lastBrowRaise = Float.NaN;
      this.lastSmile = Float.NaN;
   }

   // Adds one detection latency sample to the histogram (4 ms buckets).
   public final void recordLatencySample() {
      // (i + 23) % 16 equals (i + 7) % 16, so this reads the slot 7 frames after the write cursor,
      // which is 9 frames back.
      int index = (this.latencyRingIndex + 23) % 16;
      long timestamp = this.ringTimestamps[index];
      if (timestamp >= 0L && !this.ringMeasured[index] && this.detector.adaptiveRate) {
         LandmarkDetector detector = this.detector;
         long completedMs = -1L;
         for (int k = 0; k < 12; k++) {
            ResultSlot slot = detector.resultSlots[k];
            if (slot.valid) {
               long slotTimestamp = slot.timestamp;
               if (slotTimestamp == timestamp) {
                  completedMs = slot.completedMs;
                  break;
               }
               // On no exact match, the earliest completion among later timestamps is used, since
               // a later frame's result implies this frame finished no later.
               if (slotTimestamp > timestamp && (completedMs < 0L || slot.completedMs < completedMs)) {
                  completedMs = slot.completedMs;
               }
            }
         }
         if (completedMs < 0L) {
            this.latencyMissCount++;
            return;
         }
         // Arrival is converted from nanoseconds to milliseconds; both sides must use the
         // elapsedRealtime clock for this to hold.
         long latencyMs = completedMs - this.ringArrivalNanos[index] / 1000000L;
         // Buckets are 4 ms wide and the last one collects everything at 252 ms or more; negative
         // latencies fall into bucket 0.
         this.latencyHistogram[MathUtil.clampInt((int) (latencyMs / 4L), 0, 63)]++;
         this.latencySampleCount++;
      }
   }

   public final void applyAutoMode() {
      if (!Checks.areEqual(this.autoMode, "manual")) {
         boolean off = Checks.areEqual(this.autoMode, "off");
         // Modes apply only with backend 2 and at least one tracked face; otherwise full and
         // hybrid are both undone.
         boolean eligible = !off && this.faceStore.faces.size() > 0 && this.detector.backend == 2;
         boolean full = eligible && Checks.areEqual(this.autoMode, "full");
         boolean hybrid = eligible && Checks.areEqual(this.autoMode, "hybrid");
         // "full" switches delegate 1 to 2 once and remembers 1, so leaving full mode restores the
         // original delegate.
         if (full && this.savedDelegate == 0 && this.detector.delegate == 1) {
            this.savedDelegate = 1;
            this.detector.delegate = 2;
         } else if (!full) {
            int saved = this.savedDelegate;
            if (saved != 0) {
               this.detector.delegate = saved;
               this.savedDelegate = 0;
               int restoredDelegate = this.detector.delegate;
            }
         }
         if (hybrid != this.hybridActive) {
            this.hybridActive = hybrid;
            // The global flag is written only on a change, so other writers of hybridFlags are not
            // overwritten every frame.
            SharedSettings.hybridFlags = hybrid ? 6 : 0;
         }
      }
   }

   public final void insertFence(int index) {
      Long[] fences = this.fences;
      // Reusing a fence slot deletes the older sync object first, so each slot holds at most one
      // live fence.
      Long previous = fences[index];
      if (previous != null) {
         GLES30.glDeleteSync(previous.longValue());
      }
      fences[index] = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
   }

   public final void release() throws InterruptedException {
      StatsReporter reporter = this.statsReporter;
      // Stats ticking stops before the GL thread is torn down, so no tick sees a half-released
      // tracker.
      reporter.running = false;
      reporter.handler.removeCallbacks(reporter.tickRunnable);
      stopGlThread();
      LandmarkDetector detector = this.detector;
      // The landmarker is closed under its creation lock so that a concurrent frame cannot
      // recreate it mid-close.
      synchronized (detector.landmarkerLock) {
         BaseVisionTaskApi landmarker = detector.landmarker;
         if (landmarker != null) {
            landmarker.close();
         }
         detector.landmarker = null;
      }
      InferenceWorker worker = detector.inferenceWorker;
      synchronized (worker.lock) {
         if (!worker.closed) {
            worker.closed = true;
            // executor never created: release the session right here
            if (worker.executor.value == LazyMarkers.UNINITIALIZED) {
               InferenceSession session = worker.session;
               worker.session = null;
               if (session != null) {
                  session.release();
               }
               return;
            }
            try {
               ((ExecutorService) worker.executor.getValue()).execute(new DeferredAction(worker, 28));
            } catch (RejectedExecutionException e) {
               InferenceSession session = worker.session;
               worker.session = null;
               if (session != null) {
                  session.release();
               }
            }
            ((ExecutorService) worker.executor.getValue()).shutdown();
            return;
         }
      }
   }
}
