package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Debug;
import android.os.SystemClock;
import java.io.File;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class FaceMeshTracker {
    public boolean headPoseLoggingEnabled;
    public float cropShrinkY;
    public boolean trackingLockLogged;
    public int smoothFbo;
    public long lastHeadPoseNanos;
    public volatile OutputGate outputGate;
    public volatile boolean extrapolationEnabled;
    public boolean pipelineReady;
    public Boolean lastExtrapolationRequest;
    public int screenWidth;
    public boolean faceDetected;
    public int screenHeight;
    public long modelAnimationStartNanos;
    public long lastModelFrameNanos;
    public float lastSmoothness;
    public int spotBlurProgram;
    public boolean meshesApplied;
    public volatile int budgetLevel;
    public List appliedMeshes;
    public int spotStatsProgram;
    public int beautyMaskTexture;
    public int histogramSamples;
    public int histogramOverflow;
    public int spotStatsFbo;
    public boolean stickerLandmarksValid;
    public int zoneTexture;
    public int slowWindowCount;
    public volatile ValuePair pendingRecording;
    public boolean budgetRestartPending;
    public FrameRecorder frameRecorder;
    public volatile boolean passthrough;
    public volatile int exactHits;
    public long lastLandmarkTimeMs;
    public volatile int reusedHits;
    public boolean lastFrameReused;
    public int ingestProgram;
    public volatile float autoExposure;
    public int statsProgram;
    public int smoothProgram;
    public int screenProgram;
    public volatile int outputFlipA;
    public boolean lastKeyReusable;
    public int quadVbo;
    public volatile int outputFlipB;
    public boolean keyCopyPending;
    public int maskProgram;
    public volatile boolean outputPaused;
    public int maskBlurProgram;
    public volatile boolean secondaryOutputEnabled;
    public boolean debugModeSeen;
    public int maskVbo;
    public int maskTexture;
    public volatile boolean outputBlocked;
    public volatile long landmarkLatencyMs;
    public int maskFbo;
    public long outputTimestampNanos;
    public boolean gpuProfilingEnabled;
    public int maskBlurTexture;
    public boolean gpuProfilingActive;
    public int maskBlurFbo;
    public int geoMaskTexture;
    public int compositeProgram;
    public int geoMaskFbo;
    public int compositeTexture;
    public int highlightFrameCounter;
    public int frameCounter;
    public int compositeFbo;
    public int lutTexture;
    public int regionProgram;
    public int frameWidth;
    public boolean lutEnabled;
    public int regionVbo;
    public int previewTexture;
    public int frameHeight;
    public Bitmap lutBitmap;
    public int regionTexture;
    public int smoothWidth;
    public int regionFbo;
    public boolean warpPrepared;
    public int smoothHeight;
    public int statsWidth;
    public float underEyeOffsetX;
    public int warpGridCols;
    public int statsHeight;
    public float underEyeOffsetY;
    public int warpGridRows;
    public int liveTexture;
    public boolean stickerOutputActive;
    public int liveFbo;
    public boolean firstFrameRendered;
    public boolean overlayOutputActive;
    public int warpIndexBuffer;
    public int currentTexture;
    public int warpTexture;
    public int currentFbo;
    public int oesTexture;
    public int warpFbo;
    public SurfaceTexture surfaceTexture;
    public int surfaceWidth;
    public volatile int nearHits;
    public volatile boolean headTrackingEnabled;
    public volatile long frameTimestampNanos;
    public int surfaceHeight;
    public volatile int heldHits;
    public volatile boolean modelMirrored;
    public volatile int missedHits;
    public volatile boolean cropDirty;
    public int statsFrameCount;
    public float cropOffsetX;
    public float smoothedHitRate;
    public int guidedTexture;
    public boolean texMatrixLogged;
    public float cropOffsetY;
    public int hitStreak;
    public int statsFbo;
    public boolean released;
    public float cropShrinkX;
    public volatile boolean trackingLocked;
    public int smoothTexture;
    public volatile boolean profilingRequested;
    public final Context context;
    public final FrameStats stats;
    public final FrameConfig frameConfig;
    public final FaceTracker config;
    public final PreviewView previewView;
    public final AtomicReference pendingPreset;
    public Preset preset;
    public final UnderEyeModel underEyeModel;
    public final float[] eyeOffsetRef;
    public final float[] eyeOffsetWork;
    public final float[] underEyeOffset;
    public final FrameGeometry frameGeometry;
    public final AtomicBoolean frameAvailable;
    public final float[] sourceTexMatrix;
    public final float[] cropTexMatrix;
    public ShaderProgram ingestShader;
    public ShaderProgram statsShader;
    public ShaderProgram smoothShader;
    public ShaderProgram screenShader;
    public ShaderProgram maskShader;
    public ShaderProgram maskBlurShader;
    public ShaderProgram spotBlurShader;
    public ShaderProgram spotStatsShader;
    public final int[] spotRingTextures;
    public final int[] spotBlurTextures;
    public final int[] spotBlurFbos;
    public int spotBlurWidth;
    public int spotBlurHeight;
    public ShaderProgram regionShader;
    public ShaderProgram compositeShader;
    public int lastLandmarkGeneration;
    public final StickerRenderer stickerRenderer;
    public final StickerRenderer overlayRenderer;
    public final FrameGeometry outputGeometry;
    public final ModelRenderer modelRenderer;
    public final AtomicReference pendingMeshes;
    public final float[] poseMatrix;
    public final HeadPoseLogger headPoseLogger;
    public final double[] poseAngles;
    public final MotionDetector motionDetector;
    public final AngleFilter yawFilter;
    public final AngleFilter angleFilter;
    public final double[] filteredAngles;
    public final HighlightInput highlightInput;
    public final FaceHighlighter faceHighlighter;
    public final float[] stickerLandmarks;
    public final RegionMaskRenderer regionMask;
    public final float[] regionRect;
    public final FloatBuffer regionVertexBuffer;
    public volatile float brightnessOverride;
    public volatile float whitenOverride;
    public volatile float smoothnessOverride;
    public volatile float blemishOverride;
    public volatile float detailSmoothOverride;
    public volatile float sharpenOverride;
    public volatile float[] sharpBand;
    public volatile float lutIntensityOverride;
    public volatile float globalToneOverride;
    public final WarpMesh warpMesh;
    public final FloatBuffer quadVertexBuffer;
    public volatile boolean warpEnabled;
    public final float[] skinRefUv;
    public final float[] uvScratch;
    public volatile boolean skinRefValid;
    public volatile boolean faceHighlightOn;
    public final float[] eyeColor;
    public final float[] irisParams;
    public final float irisRadiusFallback;
    public String landmarkSource;
    public VideoOutput videoOutput;
    public volatile boolean previewEnabled;
    public long lastOutputTimestampNanos;
    public final float[] cropMatrix;
    public final float[] combinedTexMatrix;
    public boolean cropIsIdentity;
    public int uploadedIndexGeneration;
    public final IntBuffer indexBuffer;
    public final GpuTimerQuery warpTimer;
    public final GpuTimerQuery stickerTimer;
    public final GpuTimerQuery smoothTimer;
    public final GpuTimerQuery compositeTimer;
    public final float[] maskRect;
    public final float[] evidenceUv;
    public final float[] extrapolatedLandmarks;
    public final float[] slotLandmarks;
    public int lastTrackingMode;
    public final int extrapolationSource;
    public volatile int trackingMode;
    public volatile long landmarkTimeOffsetMs;
    public volatile boolean acceptHeldResults;
    public volatile boolean budgetEnabled;
    public final int[] histogram;
    public long warmupDeadlineMs;
    public long lastBudgetChangeMs;
    public int lastWindowIndex;
    public int lastKeySlot;
    public long lastKeyTimestampMs;
    public final float[] lastKeyLandmarks;
    public volatile int extrapolationPercent;
    public final AtomicInteger extrapolatedFrames;
    public final AtomicInteger rawFrames;
    public final GpuTimerQuery maskTimer;
    public final GpuTimerQuery highlightTimer;
    public final FloatBuffer maskVertexBuffer;
    public int pendingSlotRelease;
    public final int[] slotTextures;

    public final void renderFrame() {
        this.stats.frameRequests.incrementAndGet();
        // The flag is consumed with compareAndSet, so each frame signalled by the SurfaceTexture
        // is processed at most once, even if renderFrame is called more often. Nothing runs until
        // the surface has a non-zero width.
        if (surfaceWidth > 0 && frameAvailable.compareAndSet(true, false)) {
            long frameTs = this.frameTimestampNanos;
            this.stats.framesProcessed.incrementAndGet();
            this.gpuProfilingActive = this.gpuProfilingEnabled && (RenderFlags.profilingEnabled || profilingRequested);
            boolean debugMode = trackingMode == 3;
            if (debugMode && !debugModeSeen) {
                debugModeSeen = true;
            }
            if (this.config.isExactTimestampMode()) {
                this.config.setExactTimestampMode(false);
            }
            ValuePair meshRequest = (ValuePair) pendingMeshes.getAndSet(null);
            if (meshRequest != null) {
                uploadMeshes((List) meshRequest.first, ((Number) meshRequest.second).floatValue(), true, false);
            }
            Preset newPreset = (Preset) this.pendingPreset.getAndSet(null);
            if (newPreset != null) {
                long applyStart = System.nanoTime();
                this.preset = newPreset;
                resetLandmarks();
                Bitmap bitmap = newPreset.bitmap;
                if (bitmap != this.lutBitmap) {
                    uploadBitmap(true);
                } else {
                    this.lutEnabled = bitmap != null;
                }
                if (newPreset.layers != regionMask.getLayers()) {
                    regionMask.setLayers(newPreset.layers, true);
                }
                if (newPreset.stickers != stickerRenderer.getStickers()) {
                    stickerRenderer.setStickers(newPreset.stickers, true);
                }
                boolean hasLayers = newPreset.hasLayers;
                // Meshes are re-uploaded when the new preset has layers or meshes are currently
                // applied. The one exception is when both hold and the preset's list is the same
                // object already applied.
                if ((hasLayers || meshesApplied) && (!hasLayers || !meshesApplied || newPreset.layerList != appliedMeshes)) {
                    uploadMeshes(newPreset.layerList, newPreset.strength, newPreset.forceUpdate, hasLayers);
                    if (newPreset.hasLayers) {
                        newPreset.layerList.size();
                        Objects.toString(newPreset.extra);
                    }
                }
                String.format("R45_PRESET_APPLIED id=" + newPreset.id + " lut=" + newPreset.lut
                        + (newPreset.name.length() > 0 ? " ".concat(newPreset.name) : "") + " warnings=" + newPreset.warnings.size()
                        + " thread=" + Thread.currentThread().getName() + " glApplyMs=%.2f",
                        (System.nanoTime() - applyStart) / 1E06);
                String touchupFormat = LangSupport.concat("R45_PRESET_TOUCHUP id=", newPreset.id, " bgDenoise=%.3f spotRemove=%.3f detailSmooth=%s");
                // Negative values become 0 and the result is limited to 0–1. The same clamp is
                // used again for the shader uniforms below.
                float bgDenoise = CommonUtils.clamp(Math.max(0.0F, this.preset.tone.bgDenoise), 0.0F, 1.0F);
                float spotRemove = CommonUtils.clamp(Math.max(0.0F, this.preset.tone.spotRemove), 0.0F, 1.0F);
                float detailSmooth;
                if (!Float.isNaN(detailSmoothOverride)) {
                    detailSmooth = detailSmoothOverride;
                } else {
                    detailSmooth = this.preset.tone.detailSmooth;
                    // A negative preset value, or NaN, means "follow", meaning it tracks the
                    // smoothing strength.
                    if (!(detailSmooth >= 0.0F)) {
                        detailSmooth = Float.NaN;
                    }
                }
                String.format(touchupFormat, bgDenoise, spotRemove,
                        Float.isNaN(detailSmooth) ? "follow" : TextFormat.format(new Object[]{detailSmooth}, 1, "%.3f"));
                ReshapeParams reshape = this.preset.reshape;
            }
            // Warp runs only when it is enabled and the preset's reshape is not neutral. Otherwise
            // warpPrepared is cleared, so a mesh from an earlier frame is not applied.
            boolean warpActive = this.warpEnabled && !this.preset.reshape.isNeutral();
            if (!warpActive) {
                warpPrepared = false;
            }
            long startNanos = SystemClock.elapsedRealtimeNanos();
            long cpuStartNanos;
            if (RenderFlags.profilingEnabled) {
                cpuStartNanos = Debug.threadCpuTimeNanos();
            } else {
                cpuStartNanos = 0L;
            }
            CommonUtils.markStage("between-frames");
            // updateTexImage latches the newest camera image into oesTexture. The transform matrix
            // must be read after it, because it belongs to that image.
            getInputSurfaceTexture().updateTexImage();
            getInputSurfaceTexture().getTransformMatrix(this.sourceTexMatrix);
            // A large change of the stream's texture transform means the crop layout has to be rebuilt.
            if (!cropDirty && outputGate != null
                    && (Math.abs(this.sourceTexMatrix[0] - this.cropTexMatrix[0]) > 0.5F
                    || Math.abs(this.sourceTexMatrix[1] - this.cropTexMatrix[1]) > 0.5F
                    || Math.abs(this.sourceTexMatrix[4] - this.cropTexMatrix[2]) > 0.5F
                    || Math.abs(this.sourceTexMatrix[5] - this.cropTexMatrix[3]) > 0.5F)) {
                cropDirty = true;
            }
            if (cropDirty) {
                recomputeLayout();
            }
            if (pipelineReady) {
                if (!texMatrixLogged) {
                    texMatrixLogged = true;
                    float[] mat = this.sourceTexMatrix;
                    float v0 = mat[0];
                    float v1 = mat[1];
                    float v2 = mat[2];
                    float v3 = mat[3];
                    float v4 = mat[4];
                    float v5 = mat[5];
                    float v6 = mat[6];
                    float v7 = mat[7];
                    float v8 = mat[8];
                    float v9 = mat[9];
                    float v10 = mat[10];
                    float v11 = mat[11];
                    float v12 = mat[12];
                    float v13 = mat[13];
                    float v14 = mat[14];
                    float v15 = mat[15];
                }
                // Timestamps here are in nanoseconds. Dividing by 1,000,000 converts them to
                // milliseconds, the unit the slot and landmark APIs use.
                long streamLag = frameTs - getInputSurfaceTexture().getTimestamp();
                long queueDelay = startNanos - frameTs;
                uploadFrameTiming(getInputSurfaceTexture().getTimestamp() / 1000000L, frameTs);
                recordHistogram();
                markFrameStart(SystemClock.elapsedRealtime());
                if (this.config.lastSubmitTimeMs > 0L) {
                    this.landmarkLatencyMs = getInputSurfaceTexture().getTimestamp() / 1000000L - this.config.lastSubmitTimeMs;
                    this.stats.recordLandmarkLatency(this.landmarkLatencyMs);
                }
                float faceConfidence = this.config.getFaceConfidence();
                if (trackingMode == 2) {
                    int slot = insertFence(getInputSurfaceTexture().getTimestamp() / 1000000L);
                    currentTexture = this.slotTextures[slot];
                    this.currentFbo = slotFbos[slot];
                } else {
                    currentTexture = liveTexture;
                    this.currentFbo = this.liveFbo;
                }
                // The release index is cleared here and set only when a slot is actually chosen
                // for this frame.
                this.pendingSlotRelease = -1;
                GLES20.glUseProgram(ingestProgram);
                GlUtil.bindQuad(ingestShader.attribute("aPosition"), ingestShader.attribute("aTexCoord"), quadVbo);
                // 36160 is GL_FRAMEBUFFER, 33984 is GL_TEXTURE0, and 36197 is
                // GL_TEXTURE_EXTERNAL_OES, which camera SurfaceTexture images require.
                GLES20.glBindFramebuffer(36160, this.currentFbo);
                GlUtil.clear();
                GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
                GLES20.glActiveTexture(33984);
                GLES20.glBindTexture(36197, oesTexture);
                GLES20.glUniform1i(ingestShader.uniform("uOesTex"), 0);
                // With a crop, the stream transform is combined with the crop matrix. With no
                // crop, the stream matrix is passed unchanged.
                if (!this.cropIsIdentity) {
                    Matrix.multiplyMM(combinedTexMatrix, 0, this.sourceTexMatrix, 0, this.cropMatrix, 0);
                }
                GLES20.glUniformMatrix4fv(ingestShader.uniform("uTexMatrix"), 1, false,
                        this.cropIsIdentity ? this.sourceTexMatrix : combinedTexMatrix, 0);
                GLES20.glUniform2f(ingestShader.uniform("uCropOffset"), this.cropOffsetX, cropOffsetY);
                GLES20.glUniform2f(ingestShader.uniform("uCropShrink"), this.cropShrinkX, cropShrinkY);
                GlUtil.drawQuad();
                CommonUtils.markStage("ingest");
                // The flush submits the ingest draw before the CPU-side slot and landmark work
                // that follows.
                GLES20.glFlush();
                boolean slotSelected;
                if (trackingMode == 2) {
                    if (slotStatsResetRequested.compareAndSet(true, false)) {
                        nearHits = 0;
                        this.heldHits = 0;
                        this.missedHits = 0;
                        exactHits = 0;
                        reusedHits = 0;
                        lastFrameReused = false;
                        lastKeySlot = -1;
                        warmupDeadlineMs = -1L;
                        statsFrameCount = 0;
                        FrameStats frameStats = this.stats;
                        // The slot histogram has 65 buckets, indexed 0 through 64.
                        for (int bucket = 0; bucket < 65; bucket++) {
                            frameStats.slotHistogram.set(bucket, 0);
                        }
                    }
                    // Entering mode 2 from another mode clears all hit statistics and drops the
                    // lock, so a new streak of 8 hits is needed.
                    if (lastTrackingMode != 2) {
                        nearHits = 0;
                        this.heldHits = 0;
                        this.missedHits = 0;
                        exactHits = 0;
                        reusedHits = 0;
                        lastFrameReused = false;
                        lastKeySlot = -1;
                        warmupDeadlineMs = -1L;
                        statsFrameCount = 0;
                        FrameStats frameStats = this.stats;
                        for (int bucket = 0; bucket < 65; bucket++) {
                            frameStats.slotHistogram.set(bucket, 0);
                        }
                        this.smoothedHitRate = 0.0F;
                        hitStreak = 0;
                        trackingLocked = false;
                        this.stats.trackingLocked = false;
                        SystemClock.elapsedRealtime();
                        trackingLockLogged = false;
                    }
                    lastTrackingMode = 2;
                    long nowMs = SystemClock.elapsedRealtime();
                    long offsetMs = landmarkTimeOffsetMs;
                    // landmarkTimeOffsetMs shifts the frame time used for the lookup. Lookups fall
                    // back in order: exact slot, latest slot before the time, nearest slot, then a
                    // fallback slot.
                    long lookupTs = getInputSurfaceTexture().getTimestamp() / 1000000L - offsetMs;
                    int slot = findExactSlot(lookupTs);
                    if (slot < 0) {
                        slot = findLatestSlotBefore(lookupTs);
                    }
                    if (slot < 0) {
                        slot = findNearestSlot(lookupTs);
                        if (slot >= 0) {
                            this.stats.nearestSlotHits.incrementAndGet();
                        }
                    }
                    if (slot < 0) {
                        slot = findFallbackSlot(lookupTs);
                        if (slot >= 0) {
                            this.stats.fallbackSlotHits.incrementAndGet();
                        }
                    }
                    if (slot >= 0) {
                        // Once a slot is found, landmarks are looked up at that slot's own
                        // timestamp instead of the frame time.
                        lookupTs = slotTimestamps[slot];
                    }
                    int result = this.config.lookupLandmarks(lookupTs, this.slotLandmarks);
                    landmarkSource = LookupKinds.nameOf(result);
                    lastLandmarkTimeMs = lookupTs;
                    boolean fresh = result == 1 || result == 2;
                    boolean hit = slot >= 0 && result != 4;
                    // This is an exponential moving average of the hit rate with a weight of about
                    // 0.03 for each new frame. Starting from 0, one hit gives 0.03, and a long run
                    // of hits approaches 1.0.
                    this.smoothedHitRate = (hit ? 1.0F : 0.0F) * 0.029999971F + this.smoothedHitRate * 0.97F;
                    switch (LookupKindSwitch.cases[LangSupport.ordinal(result)]) {
                        case 1:
                            this.stats.exactLookups.incrementAndGet();
                            break;
                        case 2:
                            this.stats.nearLookups.incrementAndGet();
                            break;
                        case 3:
                            this.stats.heldLookups.incrementAndGet();
                            break;
                        default:
                            this.stats.missedLookups.incrementAndGet();
                            break;
                    }
                    this.stats.setHitRate(this.smoothedHitRate);
                    hitStreak = hit ? hitStreak + 1 : 0;
                    // Tracking locks only after 8 consecutive hits. A single miss resets hitStreak
                    // to 0, but an established lock stays until the mode changes back to 2 from
                    // another mode.
                    if (!trackingLocked && hitStreak >= 8) {
                        trackingLocked = true;
                        this.stats.trackingLocked = true;
                        if (!trackingLockLogged) {
                            trackingLockLogged = true;
                            SystemClock.elapsedRealtime();
                        }
                    }
                    if (trackingLocked && budgetEnabled) {
                        // The first locked frame with the budget enabled sets a deadline 10 s
                        // ahead. The histogram is cleared at that point.
                        if (warmupDeadlineMs < 0L) {
                            Arrays.fill(histogram, 0);
                            histogramSamples = 0;
                            histogramOverflow = 0;
                            warmupDeadlineMs = nowMs + 10000L;
                        }
                        // During the warmup the histogram is cleared on every frame, so samples
                        // taken before the deadline never count.
                        if (nowMs < warmupDeadlineMs) {
                            histogramSamples = 0;
                            histogramOverflow = 0;
                            Arrays.fill(histogram, 0);
                        }
                        // The histogram is usable only with at least 300 samples and at least 10 s
                        // past the warmup deadline. After the first lock this means about 20 s or
                        // more.
                        boolean histogramReady = histogramSamples >= 300 && nowMs - warmupDeadlineMs >= 10000L;
                        // A first budget is chosen only while budgetLevel is 0. Later changes
                        // happen only through the restart path below.
                        if (budgetLevel == 0 && histogramReady) {
                            updateFrameBudget(nowMs, false);
                        } else if (budgetRestartPending && histogramReady) {
                            updateFrameBudget(nowMs, true);
                            budgetRestartPending = false;
                            slowWindowCount = 0;
                        }
                    }
                    if (trackingLocked) {
                        boolean reused;
                        // This branch runs when there is no slot or the lookup was not fresh
                        // (result is not 1 or 2). In that case the last key frame's landmarks may
                        // be replayed in place of the stale ones.
                        if (slot < 0 || !fresh) {
                            // Replay is allowed for a single frame in a row. It also requires that
                            // the key slot still holds the same timestamp, so the slot has not
                            // been overwritten since it was saved.
                            boolean canReplay = !lastFrameReused && lastKeySlot >= 0
                                    && slotTimestamps[lastKeySlot] == lastKeyTimestampMs && lastKeyReusable;
                            // A held result (3) with a slot is kept as-is when acceptHeldResults
                            // is set. Otherwise the frame becomes a replay, a key copy, or a miss.
                            if (slot < 0 || result != 3 || !acceptHeldResults) {
                                if (canReplay) {
                                    slot = lastKeySlot;
                                    System.arraycopy(lastKeyLandmarks, 0, this.slotLandmarks, 0, this.slotLandmarks.length);
                                    reusedHits++;
                                    this.stats.reusedFrames.incrementAndGet();
                                    reused = true;
                                } else if (slot < 0 || result != 3) {
                                    // Without replay, a frame that has a slot still borrows the
                                    // key landmarks. keyCopyPending stops these copied values from
                                    // becoming the new key.
                                    if (slot >= 0 && lastKeySlot >= 0 && lastKeyReusable) {
                                        System.arraycopy(lastKeyLandmarks, 0, this.slotLandmarks, 0, this.slotLandmarks.length);
                                        keyCopyPending = true;
                                    } else {
                                        slot = -1;
                                    }
                                    reused = false;
                                    // Every non-replayed outcome here is counted as a miss (4),
                                    // even when key landmarks were copied in.
                                    result = 4;
                                } else {
                                    reused = false;
                                }
                            } else {
                                reused = false;
                            }
                        } else {
                            reused = false;
                        }
                        if (!reused) {
                            if (result == 1) {
                                exactHits++;
                                this.stats.exactFrames.incrementAndGet();
                            } else if (result == 2) {
                                nearHits++;
                                this.stats.nearFrames.incrementAndGet();
                            } else if (result == 3) {
                                this.heldHits++;
                                this.stats.heldFrames.incrementAndGet();
                            } else {
                                this.missedHits++;
                                this.stats.missedFrames.incrementAndGet();
                            }
                        }
                        lastFrameReused = reused;
                        if (slot >= 0) {
                            long slotTs = slotTimestamps[slot];
                            // Slot timestamps are in milliseconds. The output timestamp is in
                            // nanoseconds, for example 1234 ms becomes 1,234,000,000 ns.
                            this.outputTimestampNanos = slotTs * 1000000L;
                            long holdMs;
                            if (keyCopyPending) {
                                // For a key copy, the hold time is how far the slot lies past the
                                // key frame, clamped at 0. For example, a slot at 1050 ms with the
                                // key at 1000 ms gives 50 ms.
                                holdMs = slotTs - lastKeyTimestampMs;
                                if (holdMs < 0L) {
                                    holdMs = 0L;
                                }
                            } else if (reused) {
                                holdMs = reuseHoldMs;
                            } else if (result == 3) {
                                // For a held result, the hold time is the lookup time minus the
                                // last submit time, clamped at 0.
                                holdMs = lookupTs - this.config.lastSubmitTimeMs;
                                if (holdMs < 0L) {
                                    holdMs = 0L;
                                }
                            } else {
                                holdMs = 0L;
                            }
                            this.stats.recordHoldTime(holdMs);
                            // Only frames that are neither replayed nor copied become the next
                            // key. A key is reusable only if its own lookup was fresh or held.
                            if (!reused && !keyCopyPending) {
                                lastKeySlot = slot;
                                lastKeyTimestampMs = slotTimestamps[slot];
                                System.arraycopy(this.slotLandmarks, 0, lastKeyLandmarks, 0, this.slotLandmarks.length);
                                lastKeyReusable = fresh || result == 3;
                            }
                            keyCopyPending = false;
                            if (slotTraceCount.get() > 0) {
                                long tracedTs = slotTimestamps[slot];
                                SystemClock.elapsedRealtime();
                                slotTraceCount.decrementAndGet();
                            }
                            // The selected slot's texture replaces the one picked at ingest.
                            // pendingSlotRelease makes sure the slot is released after output.
                            currentTexture = this.slotTextures[slot];
                            GLES20.glBindFramebuffer(36160, this.currentFbo = slotFbos[slot]);
                            this.pendingSlotRelease = slot;
                            slotSelected = true;
                        } else {
                            slotSelected = false;
                        }
                    } else {
                        // While tracking is not locked, the counters still advance, but no slot is
                        // selected, so the frame uses the live path.
                        switch (LookupKindSwitch.cases[LangSupport.ordinal(result)]) {
                            case 1:
                                exactHits++;
                                break;
                            case 2:
                                nearHits++;
                                break;
                            case 3:
                                this.heldHits++;
                                break;
                            case 4:
                                this.missedHits++;
                                break;
                            default:
                                break;
                        }
                        slotSelected = false;
                    }
                    // Repeated slow latency windows schedule a budget restart.
                    if (trackingLocked && budgetEnabled && budgetLevel > 0 && !budgetRestartPending) {
                        double latencyMs = this.stats.averageLatencyMs();
                        boolean hasSamples = this.stats.latencySampleCount() > 0;
                        if (hasSamples && latencyMs > 10.0 && nowMs - lastBudgetChangeMs >= 30000L) {
                            // Each latency window is counted once, however many frames fall inside
                            // it.
                            if (this.stats.windowIndex != lastWindowIndex) {
                                slowWindowCount++;
                                lastWindowIndex = this.stats.windowIndex;
                            }
                            // After 5 slow windows, the histogram is cleared and the warmup
                            // deadline is set to now. The restart then waits for a fresh histogram
                            // that is ready in the sense above.
                            if (slowWindowCount >= 5) {
                                Arrays.fill(histogram, 0);
                                histogramSamples = 0;
                                histogramOverflow = 0;
                                warmupDeadlineMs = nowMs;
                                budgetRestartPending = true;
                                TextFormat.format(new Object[]{latencyMs}, 1, "%.1f");
                            }
                        } else if (!hasSamples || latencyMs <= 10.0) {
                            slowWindowCount = 0;
                        }
                    }
                    // The summary is built every 60 frames, and only when at least one lookup has
                    // been counted, which avoids dividing by zero.
                    if (++statsFrameCount % 60 == 0) {
                        int total = exactHits + nearHits + this.heldHits + this.missedHits + reusedHits;
                        if (total > 0) {
                            double exactPct = exactHits * 100.0 / total;
                            double nearPct = nearHits * 100.0 / total;
                            int held = this.heldHits;
                            int missed = this.missedHits;
                            int reusedCount = reusedHits;
                            this.stats.latencyMean();
                            this.stats.latencyPercentile(50.0);
                            this.stats.latencyPercentile(97.0);
                            this.stats.latencyMax();
                            TextFormat.format(new Object[]{exactPct}, 1, "%.1f");
                            TextFormat.format(new Object[]{nearPct}, 1, "%.1f");
                            TextFormat.format(new Object[]{held * 100.0 / total}, 1, "%.1f");
                            TextFormat.format(new Object[]{missed * 100.0 / total}, 1, "%.1f");
                            TextFormat.format(new Object[]{reusedCount * 100.0 / total}, 1, "%.1f");
                            TextFormat.format(new Object[]{this.config.detectionRate}, 1, "%.0f");
                        }
                    }
                } else {
                    lastTrackingMode = 1;
                    slotSelected = false;
                }
                if (oesCaptureRequested.compareAndSet(true, false)) {
                    // The read-back happens right after ingest, so it captures currentFbo at the
                    // frame's size.
                    byte[] pixels = GlUtil.readPixels(this.frameWidth, this.frameHeight);
                    File externalFilesDir = this.context.getExternalFilesDir(null);
                    CommonUtils.writeBytes(new File(externalFilesDir,
                            "oes_blit_capture_" + this.frameWidth + "x" + this.frameHeight + ".rgba"), pixels);
                }
                int state = captureState.get();
                // captureState moves from 1 to 2 on one frame and from 2 to 0 on the next, so a
                // request lasts exactly two frames.
                if (state != 1) {
                    if (state == 2) {
                        captureState.set(0);
                    }
                } else {
                    captureState.set(2);
                }
                int generation = this.config.getLandmarkGeneration();
                boolean landmarksChanged = generation != lastLandmarkGeneration;
                if (landmarksChanged) {
                    lastLandmarkGeneration = generation;
                }
                if (this.extrapolationSource == 1) {
                    boolean requested = this.stats.extrapolationRequested;
                    // The requested value is copied only when it differs from the last one seen.
                    // This lets other writers of extrapolationEnabled stand until the request
                    // changes.
                    if (!Checks.sameFlag(requested, lastExtrapolationRequest)) {
                        extrapolationEnabled = requested;
                        lastExtrapolationRequest = requested;
                    }
                }
                boolean extrapolate = extrapolationEnabled && this.config.hasVelocity();
                // Landmark-driven passes run only when something could have changed: a new
                // landmark generation, extrapolation, a selected slot, or mode 3.
                if (landmarksChanged || extrapolate || slotSelected || trackingMode == 3) {
                    float[] landmarks;
                    if (slotSelected) {
                        landmarks = this.slotLandmarks;
                    } else if (extrapolate) {
                        float[] base = this.config.landmarks;
                        float[] velocities = this.config.getVelocities();
                        // The extrapolation step is extrapolationPercent / 100 times the measured
                        // landmark latency (negative latency counts as 0). For example, 50 % and
                        // 40 ms give a factor of 20 applied to each velocity.
                        float scale = extrapolationPercent / 100.0F * CommonUtils.atLeast(this.landmarkLatencyMs, 0L);
                        // Landmarks are stored 3 floats per point, but only x and y are
                        // extrapolated. The z entries of extrapolatedLandmarks are never written
                        // here.
                        int last = TextFormat.progressionLast(0, base.length - 1, 3);
                        if (last >= 0) {
                            int idx = 0;
                            while (true) {
                                this.extrapolatedLandmarks[idx] = velocities[idx] * scale + base[idx];
                                this.extrapolatedLandmarks[idx + 1] = velocities[idx + 1] * scale + base[idx + 1];
                                if (idx == last) {
                                    break;
                                }
                                idx += 3;
                            }
                        }
                        extrapolatedFrames.incrementAndGet();
                        landmarks = this.extrapolatedLandmarks;
                    } else {
                        landmarks = this.config.landmarks;
                        rawFrames.incrementAndGet();
                    }
                    // Indices 615 and 1275 are the x entries of points 205 and 425 (205 × 3 and
                    // 425 × 3). They provide the two skin reference positions.
                    this.config.toTextureUv(landmarks[615], landmarks[616], uvScratch);
                    skinRefUv[0] = uvScratch[0];
                    skinRefUv[1] = uvScratch[1];
                    this.config.toTextureUv(landmarks[1275], landmarks[1276], uvScratch);
                    skinRefUv[2] = uvScratch[0];
                    skinRefUv[3] = uvScratch[1];
                    faceDetected = true;
                    // Iris center and radius in pixels for each eye, radius from the four iris ring points.
                    for (int eye = 0; eye < 2; eye++) {
                        // Each iris uses a center point followed by four ring points (center+1
                        // through center+4). The radius is the mean ring distance in pixels,
                        // because each distance is weighted 0.25.
                        int center = eye == 0 ? 468 : 473;
                        this.config.toTextureUv(landmarks[center * 3], landmarks[center * 3 + 1], uvScratch);
                        float cx = uvScratch[0];
                        float cy = uvScratch[1];
                        float radius = 0.0F;
                        for (int k = 1; k < 5; k++) {
                            int point = (center + k) * 3;
                            this.config.toTextureUv(landmarks[point], landmarks[point + 1], uvScratch);
                            float dx = (uvScratch[0] - cx) * this.frameWidth;
                            float dy = (uvScratch[1] - cy) * this.frameHeight;
                            radius += (float) Math.sqrt(dy * dy + dx * dx) * 0.25F;
                        }
                        int cornerA = eye == 0 ? 33 : 263;
                        int cornerB = eye == 0 ? 133 : 362;
                        this.config.toTextureUv(landmarks[cornerA * 3], landmarks[cornerA * 3 + 1], uvScratch);
                        float ax = uvScratch[0] * this.frameWidth;
                        float ay = uvScratch[1] * this.frameHeight;
                        this.config.toTextureUv(landmarks[cornerB * 3], landmarks[cornerB * 3 + 1], uvScratch);
                        float spanX = uvScratch[0] * this.frameWidth - ax;
                        float spanY = uvScratch[1] * this.frameHeight - ay;
                        float eyeSpan = (float) Math.hypot(spanX, spanY);
                        // A measured radius below 5 % of the eye-corner span is treated as
                        // unreliable and replaced by irisRadiusFallback times the span. For
                        // example, with a span of 60 px, any radius under 3 px is replaced.
                        float irisRadius = radius < 0.05F * eyeSpan ? irisRadiusFallback * eyeSpan : radius;
                        int base = eye * 4;
                        irisParams[base] = cx;
                        irisParams[base + 1] = cy;
                        irisParams[base + 2] = irisRadius;
                        // irisParams holds 4 floats per eye: cx, cy, radius and an on-flag. Eye 0
                        // starts at offset 0 and eye 1 at offset 4.
                        irisParams[base + 3] = 1.0F;
                    }
                    ValuePair recording = pendingRecording;
                    if (recording != null) {
                        File file = (File) recording.first;
                        int frames = ((Number) recording.second).intValue();
                        // The request is cleared before the recorder is created, so one request
                        // starts exactly one recording.
                        pendingRecording = null;
                        frameRecorder = new FrameRecorder(file, frames, this.frameWidth, this.frameHeight);
                    }
                    FrameRecorder recorder = frameRecorder;
                    if (recorder != null) {
                        recorder.record(this.currentFbo, landmarks, this.frameGeometry,
                                slotSelected ? lastLandmarkTimeMs : getInputSurfaceTexture().getTimestamp() / 1000000L,
                                slotSelected ? landmarkSource : "LIVE", this.config.lastSubmitTimeMs, this.landmarkLatencyMs,
                                this.config.detectionRate, this.config.resultTimeMs);
                        // The recorder is dropped once it has written its frame limit.
                        if (recorder.framesWritten >= recorder.frameLimit) {
                            frameRecorder = null;
                        }
                    }
                    prepareLandmarkPass();
                    applyLandmarks(landmarks);
                    float[] maskVertices = this.config.buildMaskVertices(landmarks, this.maskRect);
                    this.config.computeEvidenceUv(landmarks, this.evidenceUv);
                    ArrayList maskCalls = this.config.getMaskDrawCalls();
                    // The mask and every pass nested inside this block run only when the config
                    // supplies both vertices and draw calls. Otherwise they keep their previous
                    // contents.
                    if (maskVertices != null && maskCalls != null) {
                        ((Buffer) maskVertexBuffer).position(0);
                        maskVertexBuffer.put(maskVertices, 0, maskVertices.length);
                        ((Buffer) maskVertexBuffer).position(0);
                        GLES20.glBindBuffer(34962, maskVbo);
                        GLES20.glBufferSubData(34962, 0, maskVertices.length * 4, maskVertexBuffer);
                        boolean profileMask = this.gpuProfilingActive && this.maskTimer.begin();
                        GLES20.glUseProgram(maskProgram);
                        GLES20.glBindBuffer(34962, maskVbo);
                        int positionAttr = maskShader.attribute("aPosition");
                        int weightAttr = maskShader.attribute("aWeight");
                        GLES20.glEnableVertexAttribArray(positionAttr);
                        // Mask vertices are 3 floats (12 bytes): a 2-float position followed by a
                        // 1-float weight at byte offset 8.
                        GLES20.glVertexAttribPointer(positionAttr, 2, 5126, false, 12, 0);
                        GLES20.glEnableVertexAttribArray(weightAttr);
                        GLES20.glVertexAttribPointer(weightAttr, 1, 5126, false, 12, 8);
                        GLES20.glBindFramebuffer(36160, maskFbo);
                        // The geometric mask is rendered at 128×128. 0.0078125 is 1/128, one
                        // texel, for the two blur passes.
                        GLES20.glViewport(0, 0, 128, 128);
                        GLES20.glDisable(3042);
                        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                        GLES20.glClear(16384);
                        int callCount = maskCalls.size();
                        for (int k = 0; k < callCount; k++) {
                            LandmarkGroup group = (LandmarkGroup) maskCalls.get(k);
                            GLES20.glDrawArrays(group.mode(), group.first(), group.count());
                        }
                        GLES20.glUseProgram(maskBlurProgram);
                        GlUtil.bindQuad(maskBlurShader.attribute("aPosition"), maskBlurShader.attribute("aTexCoord"), quadVbo);
                        int srcTexUniform = maskBlurShader.uniform("uSrcTex");
                        int texelUniform = maskBlurShader.uniform("uTexelSize");
                        int directionUniform = maskBlurShader.uniform("uDirection");
                        GLES20.glActiveTexture(33984);
                        GLES20.glBindFramebuffer(36160, maskBlurFbo);
                        GLES20.glViewport(0, 0, 128, 128);
                        GLES20.glBindTexture(3553, maskTexture);
                        GLES20.glUniform1i(srcTexUniform, 0);
                        GLES20.glUniform2f(texelUniform, 0.0078125F, 0.0078125F);
                        // The blur is separable. It runs horizontally into maskBlurFbo, then
                        // vertically from that result into geoMaskFbo.
                        GLES20.glUniform2f(directionUniform, 1.0F, 0.0F);
                        GlUtil.drawQuad();
                        GLES20.glBindFramebuffer(36160, geoMaskFbo);
                        GLES20.glBindTexture(3553, maskBlurTexture);
                        GLES20.glUniform2f(directionUniform, 0.0F, 1.0F);
                        GlUtil.drawQuad();
                        if (profileMask) {
                            this.maskTimer.end();
                        }
                        if (faceHighlightOn) {
                            this.config.computeHighlightInput(landmarks, this.maskRect, highlightInput);
                            boolean profileHighlight = this.gpuProfilingActive && highlightTimer.begin();
                            // The highlighter refreshes on every third frame (counter 0, 3, 6, …)
                            // and reuses its previous output in between.
                            boolean refresh = this.highlightFrameCounter++ % 3 == 0;
                            faceHighlighter.render(currentTexture, highlightInput, maskVbo, maskCalls, quadVbo, refresh);
                            if (profileHighlight) {
                                highlightTimer.end();
                            }
                        }
                        float[] regionVertices = this.config.buildRegionVertices(landmarks, regionRect);
                        ArrayList regionCalls = this.config.getRegionDrawCalls();
                        if (regionVertices != null) {
                            ((Buffer) regionVertexBuffer).position(0);
                            regionVertexBuffer.put(regionVertices, 0, regionVertices.length);
                            ((Buffer) regionVertexBuffer).position(0);
                            GLES20.glBindBuffer(34962, regionVbo);
                            GLES20.glBufferSubData(34962, 0, regionVertices.length * 4, regionVertexBuffer);
                            GLES20.glUseProgram(regionProgram);
                            GLES20.glBindBuffer(34962, regionVbo);
                            int regionPositionAttr = regionShader.attribute("aPosition");
                            int regionWeightAttr = regionShader.attribute("aWeight");
                            GLES20.glEnableVertexAttribArray(regionPositionAttr);
                            // Region vertices are 6 floats (24 bytes): a 2-float position followed
                            // by 4 weights at byte offset 8, one channel per region.
                            GLES20.glVertexAttribPointer(regionPositionAttr, 2, 5126, false, 24, 0);
                            GLES20.glEnableVertexAttribArray(regionWeightAttr);
                            GLES20.glVertexAttribPointer(regionWeightAttr, 4, 5126, false, 24, 8);
                            GLES20.glBindFramebuffer(36160, regionFbo);
                            GLES20.glViewport(0, 0, 256, 256);
                            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
                            GLES20.glClear(16384);
                            GLES20.glEnable(3042);
                            // Additive blending (ONE, ONE) onto a target cleared to 0 lets
                            // overlapping regions sum their weights. Blending is disabled
                            // afterwards so later passes are not affected.
                            GLES20.glBlendFunc(1, 1);
                            int regionCount = regionCalls.size();
                            for (int k = 0; k < regionCount; k++) {
                                MeshRegion region = (MeshRegion) regionCalls.get(k);
                                GLES20.glDrawArrays(region.mode(), region.first(), region.count());
                            }
                            GLES20.glDisable(3042);
                        }
                        regionMask.update(this.config, landmarks, this.preset.region.blush > 0.0F || isBlushForced(),
                                this.preset.tone.meshMask > 0.5F);
                        CommonUtils.markStage("mask+regions+makeupUv");
                        if (stickerRenderer.activeStickers.size() > 0) {
                            // The copy is bounded by the shorter array, so a longer landmark array
                            // cannot overflow stickerLandmarks.
                            System.arraycopy(landmarks, 0, stickerLandmarks, 0, Math.min(landmarks.length, stickerLandmarks.length));
                            stickerLandmarksValid = true;
                        }
                        Checks.validateFrame(landmarks, this.frameGeometry, getOutputWidth(), getOutputHeight(),
                                this.eyeOffsetWork, this.eyeOffsetRef, underEyeModel, this.underEyeOffset);
                        float[] offset = this.underEyeOffset;
                        this.underEyeOffsetX = offset[0];
                        this.underEyeOffsetY = offset[1];
                        if (warpActive) {
                            warpPrepared = true;
                            this.config.configureWarp(this.warpMesh);
                            this.warpMesh.setPortrait(this.frameHeight >= this.frameWidth);
                            long warpStart = System.nanoTime();
                            this.warpMesh.compute(landmarks, this.config.getFaceScale(), this.config.getFaceAngle(),
                                    this.preset.reshape, this.config.getFaceCenter(), WarpDefaults.strength(),
                                    WarpDefaults.radius(), WarpDefaults.falloff(), this.config.getTrackingAge(),
                                    this.config.getFaceWidth(), warpGridCols, warpGridRows);
                            this.stats.recordWarpTime(System.nanoTime() - warpStart, this.warpMesh.getProcessingNanos());
                            this.stats.recordWarpGrid(this.warpMesh.sampleWidth, this.warpMesh.sampleHeight);
                            CropRect bounds = this.config.getFaceBounds();
                            uploadModelMatrix(bounds.left, bounds.top, bounds.right, bounds.bottom);
                            int outputIndex = this.warpMesh.outputIndex;
                            // The index buffer is uploaded again only when the warp mesh reports a
                            // new output index.
                            if (this.uploadedIndexGeneration != outputIndex) {
                                this.uploadedIndexGeneration = outputIndex;
                                ((Buffer) indexBuffer).position(0);
                                ((Buffer) indexBuffer.put(this.warpMesh.pixelIndices)).position(0);
                                GLES20.glBindBuffer(34963, warpIndexBuffer);
                                GLES20.glBufferSubData(34963, 0, this.warpMesh.pixelIndices.length * 4, indexBuffer);
                            }
                        }
                    }
                }
                boolean profileSmooth = this.gpuProfilingActive && smoothTimer.begin();
                GLES20.glUseProgram(statsProgram);
                GlUtil.bindQuad(statsShader.attribute("aPosition"), statsShader.attribute("aTexCoord"), quadVbo);
                GLES20.glBindFramebuffer(36160, statsFbo);
                GlUtil.clear();
                GLES20.glViewport(0, 0, this.statsWidth, statsHeight);
                GLES20.glActiveTexture(33984);
                GLES20.glBindTexture(3553, currentTexture);
                GLES20.glUniform1i(statsShader.uniform("uCamTex"), 0);
                GLES20.glUniform2f(statsShader.uniform("uStatsTexel"), 1.0F / this.statsWidth, 1.0F / statsHeight);
                GlUtil.drawQuad();
                CommonUtils.markStage("stats");
                GLES20.glUseProgram(smoothProgram);
                GlUtil.bindQuad(smoothShader.attribute("aPosition"), smoothShader.attribute("aTexCoord"), quadVbo);
                GLES20.glBindFramebuffer(36160, smoothFbo);
                GlUtil.clear();
                GLES20.glViewport(0, 0, smoothWidth, smoothHeight);
                GLES20.glActiveTexture(33984);
                GLES20.glBindTexture(3553, currentTexture);
                GLES20.glUniform1i(smoothShader.uniform("uCamTex"), 0);
                GLES20.glActiveTexture(33985);
                GLES20.glBindTexture(3553, geoMaskTexture);
                GLES20.glUniform1i(smoothShader.uniform("uGeoMask"), 1);
                GLES20.glActiveTexture(33986);
                GLES20.glBindTexture(3553, this.guidedTexture);
                GLES20.glUniform1i(smoothShader.uniform("uGuidedCoeff"), 2);
                float smoothness;
                // Smoothing turned off forces 0. Otherwise a NaN override means the preset value
                // is used, and the same NaN rule applies to all the overrides below.
                if (!smoothingEnabled) {
                    smoothness = 0.0F;
                } else if (!Float.isNaN(smoothnessOverride)) {
                    smoothness = smoothnessOverride;
                } else {
                    smoothness = this.preset.tone.smoothness;
                }
                // The chosen value is kept so the composite pass can follow it when no detail
                // value is set.
                lastSmoothness = smoothness;
                GLES20.glUniform1f(smoothShader.uniform("uSmoothness"), smoothness);
                GLES20.glUniform1f(smoothShader.uniform("uBgDenoise"),
                        CommonUtils.clamp(Math.max(0.0F, this.preset.tone.bgDenoise), 0.0F, 1.0F));
                GLES20.glUniform4f(smoothShader.uniform("uSkinRefUv"), skinRefUv[0], skinRefUv[1], skinRefUv[2], skinRefUv[3]);
                GLES20.glUniform1f(smoothShader.uniform("uSkinRefOn"),
                        faceDetected && faceConfidence > 0.01F && skinRefValid ? 1.0F : 0.0F);
                GLES20.glActiveTexture(33987);
                GLES20.glBindTexture(3553, faceHighlighter.texture);
                GLES20.glUniform1i(smoothShader.uniform("uFhTex"), 3);
                GLES20.glActiveTexture(33986);
                float[] highlightRect = faceHighlighter.rect;
                GLES20.glUniform4f(smoothShader.uniform("uFhRect"),
                        highlightRect[0], highlightRect[1], highlightRect[2], highlightRect[3]);
                GLES20.glUniform1f(smoothShader.uniform("uFhOn"),
                        faceHighlightOn && faceDetected && faceConfidence > 0.01F ? 1.0F : 0.0F);
                GLES20.glUniform2f(smoothShader.uniform("uTexelSize"), 1.0F / smoothWidth, 1.0F / smoothHeight);
                GLES20.glUniform4f(smoothShader.uniform("uMaskRect"), maskRect[0], maskRect[1], maskRect[2], maskRect[3]);
                GLES20.glUniform1f(smoothShader.uniform("uFaceConf"), faceConfidence);
                GLES20.glUniform1i(smoothShader.uniform("uSmoothMode"), 1);
                // The mesh mask needs the preset switch above 0.5, a ready region mask, and an
                // allocated beauty mask texture.
                boolean meshMask = this.preset.tone.meshMask > 0.5F && regionMask.ready && beautyMaskTexture != 0;
                GLES20.glUniform1f(smoothShader.uniform("uMeshMaskOn"), meshMask ? 1.0F : 0.0F);
                if (meshMask) {
                    GLES20.glActiveTexture(33988);
                    GLES20.glBindTexture(3553, regionMask.getTextureId());
                    GLES20.glUniform1i(smoothShader.uniform("uFaceUvTex"), 4);
                    float[] faceUvRect = regionMask.getTransformRect();
                    GLES20.glUniform4f(smoothShader.uniform("uFaceUvRect"), faceUvRect[0], faceUvRect[1], faceUvRect[2], faceUvRect[3]);
                    GLES20.glActiveTexture(33989);
                    GLES20.glBindTexture(3553, beautyMaskTexture);
                    GLES20.glUniform1i(smoothShader.uniform("uBeautyMaskTex"), 5);
                    // Unit 2 is made active again so that later binds do not overwrite units 4 and
                    // 5.
                    GLES20.glActiveTexture(33986);
                }
                GlUtil.drawQuad();
                CommonUtils.markStage("smooth");
                if (profileSmooth) {
                    smoothTimer.end();
                }
                // Spot removal needs a clamped strength above 0. Stats and blur are both skipped
                // otherwise.
                boolean spotEnabled = CommonUtils.clamp(Math.max(0.0F, this.preset.tone.spotRemove), 0.0F, 1.0F) > 0.0F;
                if (spotEnabled) {
                    GLES20.glUseProgram(spotStatsProgram);
                    GlUtil.bindQuad(spotStatsShader.attribute("aPosition"), spotStatsShader.attribute("aTexCoord"), quadVbo);
                    GLES20.glBindFramebuffer(36160, spotStatsFbo);
                    GlUtil.clear();
                    GLES20.glViewport(0, 0, smoothWidth, smoothHeight);
                    GLES20.glActiveTexture(33984);
                    GLES20.glBindTexture(3553, smoothTexture);
                    GLES20.glUniform1i(spotStatsShader.uniform("uSmoothTex"), 0);
                    GLES20.glUniform2f(spotStatsShader.uniform("uSmoothTexel"), 1.0F / smoothWidth, 1.0F / smoothHeight);
                    GlUtil.drawQuad();
                    CommonUtils.markStage("spotStats");
                }
                if (spotEnabled) {
                    GLES20.glUseProgram(spotBlurProgram);
                    GlUtil.bindQuad(spotBlurShader.attribute("aPosition"), spotBlurShader.attribute("aTexCoord"), quadVbo);
                    GLES20.glViewport(0, 0, spotBlurWidth, spotBlurHeight);
                    GLES20.glActiveTexture(33984);
                    GLES20.glUniform1i(spotBlurShader.uniform("uSrcTex"), 0);
                    GLES20.glUniform2f(spotBlurShader.uniform("uTexelSize"), 1.0F / spotBlurWidth, 1.0F / spotBlurHeight);
                    for (int pass = 0; pass < 2; pass++) {
                        GLES20.glBindFramebuffer(36160, spotBlurFbos[pass]);
                        GlUtil.clear();
                        // Pass 0 blurs the smoothed image horizontally into spotBlurTextures[0],
                        // and pass 1 blurs that result vertically. The composite reads
                        // spotBlurTextures[1].
                        GLES20.glBindTexture(3553, pass == 0 ? smoothTexture : spotBlurTextures[0]);
                        GLES20.glUniform2f(spotBlurShader.uniform("uDirection"), pass == 0 ? 1.0F : 0.0F, pass == 0 ? 0.0F : 1.0F);
                        GlUtil.drawQuad();
                    }
                    CommonUtils.markStage("spotBlur");
                }
                Preset current = this.preset;
                ToneParams tone = current.tone;
                RegionParams region = current.region;
                boolean hasRegion = region.teeth > 0.0F || region.lipTint > 0.0F || region.blush > 0.0F
                        || region.underEye > 0.0F || region.eyeBright > 0.0F;
                boolean profileComposite = this.gpuProfilingActive && this.compositeTimer.begin();
                GLES20.glUseProgram(compositeProgram);
                GlUtil.bindQuad(compositeShader.attribute("aPosition"), compositeShader.attribute("aTexCoord"), quadVbo);
                GLES20.glBindFramebuffer(36160, compositeFbo);
                GlUtil.clear();
                GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
                GLES20.glActiveTexture(33984);
                GLES20.glBindTexture(3553, currentTexture);
                GLES20.glUniform1i(compositeShader.uniform("uCamTex"), 0);
                GLES20.glActiveTexture(33985);
                GLES20.glBindTexture(3553, smoothTexture);
                GLES20.glUniform1i(compositeShader.uniform("uSmoothTex"), 1);
                GLES20.glActiveTexture(33997);
                // When spot removal is off, the smooth texture is bound to the spot samplers, so
                // these units never hold a stale or unbound texture.
                GLES20.glBindTexture(3553, spotEnabled ? spotBlurTextures[1] : smoothTexture);
                GLES20.glUniform1i(compositeShader.uniform("uSpotBlurTex"), 13);
                GLES20.glActiveTexture(33998);
                GLES20.glBindTexture(3553, spotEnabled ? spotRingTextures[0] : smoothTexture);
                GLES20.glUniform1i(compositeShader.uniform("uSpotRingTex"), 14);
                GLES20.glActiveTexture(33999);
                GLES20.glBindTexture(3553, spotEnabled ? spotRingTextures[1] : smoothTexture);
                GLES20.glUniform1i(compositeShader.uniform("uSpotTestTex"), 15);
                GLES20.glActiveTexture(33985);
                GLES20.glActiveTexture(33986);
                GLES20.glBindTexture(3553, currentTexture);
                GLES20.glUniform1i(compositeShader.uniform("uPrevTex"), 2);
                GLES20.glActiveTexture(33987);
                GLES20.glBindTexture(3553, this.lutTexture);
                GLES20.glUniform1i(compositeShader.uniform("uLutTex"), 3);
                GLES20.glActiveTexture(33988);
                GLES20.glBindTexture(3553, regionTexture);
                GLES20.glUniform1i(compositeShader.uniform("uRegionTex"), 4);
                GLES20.glActiveTexture(33989);
                GLES20.glBindTexture(3553, geoMaskTexture);
                GLES20.glUniform1i(compositeShader.uniform("uGeoMask"), 5);
                regionMask.bindUniforms(compositeProgram, this.frameWidth, this.preset.region.blush > 0.0F || isBlushForced());
                boolean zoneReady = regionMask.ready && zoneTexture != 0;
                // The zone effects are forced to 0 until the region mask is ready and the zone
                // texture exists. The zone texture is bound only if any of them is non-zero.
                float wrinkle = zoneReady ? CommonUtils.clamp(Math.max(0.0F, this.preset.tone.wrinkle), 0.0F, 1.0F) : 0.0F;
                float eyeBag = zoneReady ? CommonUtils.clamp(Math.max(0.0F, this.preset.tone.eyeBag), 0.0F, 1.0F) : 0.0F;
                float browContrast = zoneReady ? CommonUtils.clamp(Math.max(0.0F, this.preset.tone.browContrast), 0.0F, 1.0F) : 0.0F;
                float clarity = zoneReady ? CommonUtils.clamp(Math.max(0.0F, this.preset.tone.clarity), 0.0F, 1.0F) : 0.0F;
                GLES20.glUniform1f(compositeShader.uniform("uWrinkle"), wrinkle);
                GLES20.glUniform1f(compositeShader.uniform("uEyeBag"), eyeBag);
                GLES20.glUniform1f(compositeShader.uniform("uBrowContrast"), browContrast);
                GLES20.glUniform1f(compositeShader.uniform("uClarity"), clarity);
                GLES20.glUniform1f(compositeShader.uniform("uBgDenoise"),
                        CommonUtils.clamp(Math.max(0.0F, this.preset.tone.bgDenoise), 0.0F, 1.0F));
                GLES20.glUniform1f(compositeShader.uniform("uSpotRemove"),
                        CommonUtils.clamp(Math.max(0.0F, this.preset.tone.spotRemove), 0.0F, 1.0F));
                // Iris effects need a ready region mask, a detected face, and confidence above
                // 0.01. The fourth component of each iris uniform carries this on/off state.
                boolean irisOn = regionMask.ready && faceDetected && faceConfidence > 0.01F;
                GLES20.glUniform4f(compositeShader.uniform("uIrisR"), irisParams[0], irisParams[1], irisParams[2], irisOn ? 1.0F : 0.0F);
                GLES20.glUniform4f(compositeShader.uniform("uIrisL"), irisParams[4], irisParams[5], irisParams[6], irisOn ? 1.0F : 0.0F);
                GLES20.glUniform1f(compositeShader.uniform("uCatchLight"),
                        irisOn ? CommonUtils.clamp(Math.max(0.0F, this.preset.tone.catchLight), 0.0F, 1.0F) : 0.0F);
                GLES20.glUniform1f(compositeShader.uniform("uEyeColorAmt"),
                        irisOn ? CommonUtils.clamp(Math.max(0.0F, this.preset.tone.eyeColorAmount), 0.0F, 1.0F) : 0.0F);
                GLES20.glUniform3f(compositeShader.uniform("uEyeColor"), eyeColor[0], eyeColor[1], eyeColor[2]);
                if (wrinkle + eyeBag + browContrast + clarity > 0.0F) {
                    GLES20.glActiveTexture(33996);
                    GLES20.glBindTexture(3553, zoneTexture);
                    GLES20.glUniform1i(compositeShader.uniform("uZoneTex"), 12);
                }
                GLES20.glUniform1f(compositeShader.uniform("uBrightness"), Float.isNaN(brightnessOverride) ? tone.brightness : brightnessOverride);
                GLES20.glUniform1f(compositeShader.uniform("uAutoExposure"), autoExposure);
                GLES20.glUniform1f(compositeShader.uniform("uRedness"), tone.redness);
                GLES20.glUniform1f(compositeShader.uniform("uWhiten"), Float.isNaN(whitenOverride) ? tone.whiten : whitenOverride);
                GLES20.glUniform1f(compositeShader.uniform("uVibrance"), tone.vibrance);
                GLES20.glUniform1f(compositeShader.uniform("uTemp"), tone.temperature);
                GLES20.glUniform1f(compositeShader.uniform("uTint"), tone.tint);
                float[] band = this.sharpBand;
                GLES20.glUniform4f(compositeShader.uniform("uSharpBand"), band[0], band[1], band[2], band[3]);
                GLES20.glUniform1f(compositeShader.uniform("uSharpen"), Float.isNaN(sharpenOverride) ? tone.sharpen : sharpenOverride);
                GLES20.glUniform1f(compositeShader.uniform("uTemporal"), tone.temporal);
                GLES20.glUniform1f(compositeShader.uniform("uLutIntensity"),
                        Float.isNaN(this.lutIntensityOverride) ? tone.lutIntensity : this.lutIntensityOverride);
                GLES20.glUniform1f(compositeShader.uniform("uGlobalTone"),
                        Float.isNaN(this.globalToneOverride) ? tone.globalTone : this.globalToneOverride);
                GLES20.glUniform1f(compositeShader.uniform("uBlemish"), Float.isNaN(blemishOverride) ? tone.blemish : blemishOverride);
                float detailSmooth;
                if (!Float.isNaN(detailSmoothOverride)) {
                    detailSmooth = detailSmoothOverride;
                } else {
                    float presetDetail = this.preset.tone.detailSmooth;
                    if (presetDetail >= 0.0F) {
                        detailSmooth = presetDetail;
                    } else {
                        detailSmooth = Float.NaN;
                    }
                }
                // Without a detail value the composite follows the smoothing pass.
                GLES20.glUniform1f(compositeShader.uniform("uSmoothness"), Float.isNaN(detailSmooth) ? lastSmoothness : detailSmooth);
                GLES20.glUniform4f(compositeShader.uniform("uSkinRefUv"), skinRefUv[0], skinRefUv[1], skinRefUv[2], skinRefUv[3]);
                GLES20.glUniform1f(compositeShader.uniform("uFoundation"),
                        faceDetected && faceConfidence > 0.01F ? CommonUtils.clamp(getFoundationStrength(), 0.0F, 1.0F) : 0.0F);
                GLES20.glUniform1f(compositeShader.uniform("uFhOn"),
                        faceHighlightOn && faceDetected && faceConfidence > 0.01F ? 1.0F : 0.0F);
                GLES20.glActiveTexture(33995);
                GLES20.glBindTexture(3553, faceHighlighter.texture);
                GLES20.glUniform1i(compositeShader.uniform("uFhTex"), 11);
                GLES20.glActiveTexture(33989);
                float[] compositeHighlightRect = faceHighlighter.rect;
                GLES20.glUniform4f(compositeShader.uniform("uFhRect"),
                        compositeHighlightRect[0], compositeHighlightRect[1], compositeHighlightRect[2], compositeHighlightRect[3]);
                GLES20.glUniform4f(compositeShader.uniform("uMaskRect"), maskRect[0], maskRect[1], maskRect[2], maskRect[3]);
                GLES20.glUniform1f(compositeShader.uniform("uFaceConf"), faceConfidence);
                GLES20.glUniform4f(compositeShader.uniform("uRegionRect"), regionRect[0], regionRect[1], regionRect[2], regionRect[3]);
                GLES20.glUniform1i(compositeShader.uniform("uHasRegion"), hasRegion ? 1 : 0);
                GLES20.glUniform1f(compositeShader.uniform("uTeethInt"), region.teeth);
                GLES20.glUniform1f(compositeShader.uniform("uLipTintInt"), region.lipTint);
                GLES20.glUniform1f(compositeShader.uniform("uBlushInt"), region.blush);
                GLES20.glUniform1f(compositeShader.uniform("uUnderEyeInt"), region.underEye);
                GLES20.glUniform1f(compositeShader.uniform("uEyeBrightInt"), region.eyeBright);
                GLES20.glUniform3f(compositeShader.uniform("uLipTintColor"), region.lipTintR, region.lipTintG, region.lipTintB);
                GLES20.glUniform3f(compositeShader.uniform("uBlushColor"), region.blushR, region.blushG, region.blushB);
                GLES20.glUniform2f(compositeShader.uniform("uUnderEyeRefOffsetUV"), this.underEyeOffsetX, this.underEyeOffsetY);
                GLES20.glUniform2f(compositeShader.uniform("uTexelSize"), 1.0F / this.frameWidth, 1.0F / this.frameHeight);
                GLES20.glUniform2f(compositeShader.uniform("uSmoothTexel"), 1.0F / smoothWidth, 1.0F / smoothHeight);
                GLES20.glUniform1i(compositeShader.uniform("uUseLut"), this.lutEnabled ? 1 : 0);
                GLES20.glUniform1i(compositeShader.uniform("uDbgNoCrossTaps"), 0);
                GLES20.glUniform1i(compositeShader.uniform("uDbgStopAfter"), 0);
                GLES20.glUniform1i(compositeShader.uniform("uHasPrev"), 0);
                GlUtil.drawQuad();
                CommonUtils.markStage("composite");
                if (profileComposite) {
                    this.compositeTimer.end();
                }
                // The composite quad is drawn again compositeRepeats − 1 more times with the same
                // state. A value of 0 or 1 gives a single draw.
                int repeats = compositeRepeats;
                for (int pass = 1; pass < repeats; pass++) {
                    GlUtil.drawQuad();
                }
                // Warp output is used only if the mesh was prepared on this frame and actually
                // holds a warp.
                boolean warpApplied = warpActive && warpPrepared && this.warpMesh.hasWarp();
                if (warpApplied) {
                    boolean profileWarp = this.gpuProfilingActive && this.warpTimer.begin();
                    applyWarp();
                    CommonUtils.markStage("warp");
                    if (profileWarp) {
                        this.warpTimer.end();
                    }
                }
                int outputTexture;
                if (warpApplied) {
                    outputTexture = this.warpTexture;
                } else {
                    outputTexture = this.compositeTexture;
                }
                int outputFbo = warpApplied ? this.warpFbo : compositeFbo;
                boolean headTracking = headTrackingEnabled && faceConfidence > 0.0F;
                if (!passthrough && this.modelRenderer.models.size() > 0 && headPoseLoggingEnabled) {
                    long now = System.nanoTime();
                    long last = lastHeadPoseNanos;
                    double dtMs;
                    if (last == 0L) {
                        // The first sample assumes about 33.3 ms (30 fps). Later gaps are clamped
                        // to 0–250 ms, so a long pause does not spike the filters.
                        dtMs = 33.333333333333336;
                    } else {
                        dtMs = CommonUtils.clampDouble((now - last) / 1E06, 0.0, 250.0);
                    }
                    lastHeadPoseNanos = now;
                    // Pose angles are extracted only while head tracking is active. The yaw filter
                    // and motion detector are reset when it is not, so stale state does not carry
                    // over.
                    boolean hasPose = headTracking && PoseMath.extractPose(poseMatrix, this.poseAngles);
                    double yaw;
                    if (headTracking) {
                        yaw = this.yawFilter.filter(getPoseSnapshot().rotation);
                    } else {
                        this.yawFilter.reset();
                        yaw = Double.NaN;
                    }
                    boolean moving;
                    if (headTracking) {
                        moving = this.motionDetector.update(getPoseSnapshot().rotation, dtMs);
                    } else {
                        this.motionDetector.reset();
                        moving = false;
                    }
                    double confidence = faceConfidence > 0.0F ? faceConfidence : 0.0;
                    double[] angles = this.poseAngles;
                    this.headPoseLogger.record(confidence, hasPose, angles[0], angles[1], angles[2], angles[3], angles[4], yaw, dtMs, moving);
                }
                if (!passthrough && this.modelRenderer.models.size() > 0 && headTracking && this.modelRenderer.isVisible()) {
                    if (this.modelRenderer.isAnimated()) {
                        long now = System.nanoTime();
                        // Animation time counts in seconds from the first animated frame.
                        if (modelAnimationStartNanos == 0L) {
                            modelAnimationStartNanos = now;
                        }
                        this.modelRenderer.advance((now - modelAnimationStartNanos) / 1E09);
                        if (this.modelRenderer.usesHeadPose()) {
                            long last = lastModelFrameNanos;
                            double dtMs = last == 0L ? 33.333333333333336 : CommonUtils.clampDouble((now - last) / 1E06, 0.0, 250.0);
                            lastModelFrameNanos = now;
                            double[] angles = filteredAngles;
                            this.modelRenderer.headAngles = angleFilter.smooth(angles, RenderFlags.toAngles(poseMatrix, angles), dtMs);
                        } else {
                            this.modelRenderer.headAngles = null;
                        }
                    }
                    if (this.modelRenderer.getModel() == null) {
                        // A model that has not been set yet falls back to the default before
                        // rendering.
                        this.modelRenderer.setModel(defaultModel);
                    }
                    this.modelRenderer.debugOverlay = modelDebugOverlay;
                    outputTexture = this.modelRenderer.render(outputFbo, this.frameWidth, this.frameHeight, getPoseSnapshot(),
                            poseMatrix, modelMirrored);
                    // The debug overlay flag is raised for this render only.
                    this.modelRenderer.debugOverlay = false;
                    outputFbo = this.modelRenderer.getOutputFbo();
                    CommonUtils.markStage("model3d");
                }
                // In passthrough mode every effect is bypassed and the ingested frame is shown.
                // The pre-sticker texture is kept so the output can composite stickers and
                // overlays itself.
                int preStickerTexture = passthrough ? currentTexture : outputTexture;
                boolean stickersActive = !passthrough && stickerRenderer.activeStickers.size() > 0;
                if (stickersActive) {
                    boolean profileSticker = this.gpuProfilingActive && stickerTimer.begin();
                    stickerRenderer.prepare(this.config, stickerLandmarksValid ? stickerLandmarks : null,
                            warpApplied ? this.warpMesh : null, faceConfidence, this.frameWidth, this.frameHeight);
                    int stickerTexture = stickerRenderer.render(outputFbo, this.frameWidth, this.frameHeight);
                    outputFbo = stickerRenderer.getOutputFbo();
                    CommonUtils.markStage("sticker");
                    if (profileSticker) {
                        stickerTimer.end();
                    }
                    outputTexture = stickerTexture;
                }
                if (passthrough) {
                    outputTexture = currentTexture;
                }
                int displayTexture;
                if (!OutputMode.isBypassed()) {
                    overlayRenderer.prepare(null, null, null, 1.0F, this.frameWidth, this.frameHeight);
                    displayTexture = overlayRenderer.render(passthrough ? this.currentFbo : outputFbo, this.frameWidth, this.frameHeight);
                } else {
                    displayTexture = outputTexture;
                }
                if (previewEnabled) {
                    GLES20.glUseProgram(screenProgram);
                    GlUtil.bindQuad(screenShader.attribute("aPosition"), screenShader.attribute("aTexCoord"), quadVbo);
                    // Framebuffer 0 is the window surface.
                    GLES20.glBindFramebuffer(36160, 0);
                    int width = this.frameWidth;
                    int targetHeight = screenHeight;
                    int height = this.frameHeight;
                    int targetWidth = screenWidth;
                    // Scale the frame to fill the screen, centered.
                    if (width * targetHeight != height * targetWidth && width > 0 && height > 0) {
                        float scale = Math.max((float) targetWidth / width, (float) targetHeight / height);
                        int scaledWidth = Math.round(this.frameWidth * scale);
                        int scaledHeight = Math.round(this.frameHeight * scale);
                        GLES20.glViewport((screenWidth - scaledWidth) / 2, (screenHeight - scaledHeight) / 2, scaledWidth, scaledHeight);
                    } else {
                        GLES20.glViewport(0, 0, targetWidth, targetHeight);
                    }
                    GLES20.glActiveTexture(33984);
                    GLES20.glBindTexture(3553, displayTexture);
                    GLES20.glUniform1i(screenShader.uniform("uTex"), 0);
                    GLES20.glUniform1i(screenShader.uniform("uMaskViewEnabled"), 0);
                    GLES20.glUniform1i(screenShader.uniform("uDetected"), this.config.visible ? 1 : 0);
                    GLES20.glUniform1i(screenShader.uniform("uRegionViewEnabled"), 0);
                    GlUtil.drawQuad();
                    CommonUtils.markStage("screen");
                }
                boolean writeOutput = videoOutput.inputSurface != null && !outputPaused;
                if (writeOutput) {
                    // Without a selected slot, the output uses the stream timestamp. With a slot
                    // it keeps the slot's timestamp.
                    if (!slotSelected) {
                        this.outputTimestampNanos = getInputSurfaceTexture().getTimestamp();
                    }
                    // Output timestamps must strictly increase. While locked in mode 2, frames
                    // without a slot are dropped so that live and slot frames are not mixed in the
                    // output.
                    if (this.outputTimestampNanos <= this.lastOutputTimestampNanos || !slotSelected && trackingMode == 2 && trackingLocked) {
                        writeOutput = false;
                    }
                }
                if (writeOutput) {
                    this.lastOutputTimestampNanos = this.outputTimestampNanos;
                    OutputGate gate = outputGate;
                    // A missing gate counts as open, but outputBlocked always closes it.
                    boolean gateOpen = (gate != null ? gate.isOpen() : true) && !outputBlocked;
                    stickerOutputActive = gateOpen && stickersActive;
                    boolean overlayActive = gateOpen && !OutputMode.isBypassed();
                    this.overlayOutputActive = overlayActive;
                    // When stickers or overlays are live for the output, it receives the base
                    // texture plus its geometry, and composites them itself.
                    boolean useBaseTexture = stickerOutputActive || overlayActive;
                    videoOutput.drawFrame(useBaseTexture ? preStickerTexture : displayTexture, this.frameWidth, this.frameHeight,
                            outputFlipA, outputFlipB, gateOpen, this.outputTimestampNanos, quadVbo,
                            useBaseTexture ? outputGeometry : null, useBaseTexture && secondaryOutputEnabled ? displayTexture : 0);
                    CommonUtils.markStage("output");
                }
                int releaseIndex = this.pendingSlotRelease;
                // The slot is released only after every pass and the output have read its texture.
                if (releaseIndex >= 0) {
                    releaseSlot(releaseIndex);
                    this.pendingSlotRelease = -1;
                }
                if (evidenceCaptureRequested.compareAndSet(true, false)) {
                    String[] fileNames = new String[2];
                    String stamp = EvidenceLog.newTimestamp();
                    byte[] pixels = GlUtil.readPixels(screenWidth, screenHeight);
                    File externalFilesDir = this.context.getExternalFilesDir(null);
                    CommonUtils.writeBytes(new File(externalFilesDir,
                            "same_tick_evidence_" + stamp + "_" + screenWidth + "x" + screenHeight + ".rgba"), pixels);
                    float[] uv = this.evidenceUv;
                    int width = screenWidth;
                    int height = screenHeight;
                    float noseU = uv[0];
                    float noseV = uv[1];
                    float chinU = uv[2];
                    float chinV = uv[3];
                    float leftEyeU = uv[4];
                    float leftEyeV = uv[5];
                    float rightEyeU = uv[6];
                    float rightEyeV = uv[7];
                    String nosePx = formatPoint(this, uv[0], uv[1]);
                    String chinPx = formatPoint(this, uv[2], uv[3]);
                    String leftEyePx = formatPoint(this, uv[4], uv[5]);
                    String rightEyePx = formatPoint(this, uv[6], uv[7]);
                    float[] rect = this.maskRect;
                    // The mask rectangle's extent values are doubled and divided by 1.6. For
                    // example, 0.4 gives 0.5.
                    float ovalWidth = rect[2] * 2.0F / 1.6F;
                    float ovalHeight = rect[3] * 2.0F / 1.6F;
                    float centerU = this.maskRect[0];
                    float centerV = this.maskRect[1];
                    String jsonName = "same_tick_evidence_" + stamp + ".json";
                    String pixelsName = "same_tick_evidence_" + stamp + "_" + screenWidth + "x" + screenHeight + ".rgba";
                    File jsonFile = new File(externalFilesDir, jsonName);
                    String json = "{\"screenW\":" + width + ",\"screenH\":" + height
                            + ",\"rowOrder\":\"GL_bottom_up\",\"noseUV\":[" + noseU + "," + noseV + "],\"chinUV\":[" + chinU
                            + "," + chinV + "],\"leftEyeUV\":[" + leftEyeU + "," + leftEyeV + "],\"rightEyeUV\":[" + rightEyeU + "," + rightEyeV
                            + "],\"nosePredictedPx\":" + nosePx + ",\"chinPredictedPx\":" + chinPx + ",\"leftEyePredictedPx\":"
                            + leftEyePx + ",\"rightEyePredictedPx\":" + rightEyePx + ",\"ovalWidthUv\":" + ovalWidth + ",\"ovalHeightUv\":"
                            + ovalHeight + ",\"maskRectCenterUv\":[" + centerU + "," + centerV + "]}";
                    fileNames[0] = pixelsName;
                    fileNames[1] = jsonName;
                    CommonUtils.writeText(jsonFile, json);
                    EvidenceLog.writeManifest(this.context, stamp, CommonUtils.listOf(fileNames), extrapolationEnabled,
                            extrapolationPercent, this.config.describeModel(), this.config.describeRuntime());
                }
                long totalNanos = SystemClock.elapsedRealtimeNanos() - startNanos;
                this.stats.recordFrameTiming(streamLag, queueDelay, totalNanos);
                // A start time of 0 means CPU profiling was off for this frame.
                if (cpuStartNanos != 0L) {
                    this.stats.recordCpuTime(Debug.threadCpuTimeNanos() - cpuStartNanos);
                }
            }
        }
    }
}
