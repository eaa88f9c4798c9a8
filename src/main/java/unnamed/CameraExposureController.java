/*
 * Runs the camera's preview and analysis pipeline and a face-driven exposure loop. bindCamera
 * builds a preview use case and a small analysis use case, binds them to the chosen lens, and
 * starts exposureRunnable on the main handler. measureFaceLuma samples the face area of a frame
 * and publishes faceLuma and lastLumaTimeMs. updateExposure reads those values and moves the
 * exposure compensation index in small, rate-limited steps. configure, setFaceEnabled and
 * updatePreviewState switch the renderer's tone filter and target height, and can schedule
 * restoreRunnable for later. Fields shared across threads are volatile, and toBitmap reuses its
 * bitmaps between calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Range;
import android.util.Size;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import androidx.lifecycle.LifecycleOwner;

import kotlin.ranges.RangesKt;

public final class CameraExposureController {
    public static boolean loggingEnabled;
    public static final SharedHelper sharedHelper = new SharedHelper();
    /**
     * Elapsed-realtime time in ms of the last face luma sample; updateExposure trusts faceLuma
     * only while this is under 500 ms old.
     */
    public volatile long lastLumaTimeMs;
    /**
     * Last time updateExposure saw a face; after more than 2000 ms without one, a nonzero index
     * drifts back toward 0.
     */
    public long lastFaceTimeMs;
    /**
     * Exposure compensation index last sent to the camera, in multiples of the camera's exposure
     * step; every bind resets it to 0.
     */
    public int evIndex;
    /**
     * Time of the last index change; updateExposure waits at least 600 ms between changes.
     */
    public long lastEvChangeMs;
    public long lastLogMs;
    public volatile long exposureNs;
    public volatile int iso;
    public ProcessingConfig processingConfig;
    public long warmupFrames;
    public int frameCounter;
    public boolean burstMode;
    public boolean released;
    public int captureMode;
    public CameraSource cameraProvider;
    public volatile long frameTimestamp;
    public volatile long lastFrameTimeMs;
    public Bitmap fullBitmap;
    public Bitmap cropBitmap;
    public Canvas cropCanvas;
    public LifecycleOwner cameraSelector;
    public BoundCamera boundCamera;
    public AnalysisUseCase analysisUseCase;
    public boolean debugLog;
    /**
     * updateExposure clamps this to 0..1 and divides it by the exposure step to cap the index from
     * above, but only while the renderer's exposure meter is enabled.
     */
    public volatile float zoomRatio;
    public volatile boolean running;
    public volatile long lastResultTimeMs;
    public final Context context;
    public final PipelineState cameraController;
    public final RenderLoop settingsStore;
    public final ExecutorService executor;
    public int lensFacing;
    public int targetFps;
    public int forcedEvIndex;
    public final Rect dstRect;
    public volatile boolean faceEnabled;
    public volatile int noiseReductionMode;
    public final Handler mainHandler;
    /**
     * measureFaceLuma and updateExposure each pass their own buffer to hasFaceRect, so the two
     * never write into the same array.
     */
    public final float[] exposureFaceRegion;
    public final float[] faceRegion;
    /**
     * Mean face luma on a 0..255 scale, or -1 until the first measurement; updateExposure ignores
     * negative values.
     */
    public volatile float faceLuma;
    public volatile int aeState;
    public final ResultRunnable exposureRunnable;
    public int previewMode;
    public final AtomicInteger pendingBinds;
    public String filterName;
    public final RestoreRunnable restoreRunnable;
    public CameraSession captureSession;
    /** Why the low-end filter is on or off, as LowEndFilterTask decided. */
    public volatile String lowEndCause = "";

    /**
     * Analysis runs on one worker thread, so frames are handled one at a time and in order. A
     * lensFacing of 1 selects the front lens in bindCamera, and targetFps and noiseReductionMode
     * feed the preview request options.
     */
    public CameraExposureController(Context context, PipelineState cameraController, RenderLoop settingsStore) {
        this.context = context;
        this.cameraController = cameraController;
        this.settingsStore = settingsStore;
        executor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(2));
        lensFacing = 1;
        targetFps = 30;
        forcedEvIndex = -1;
        dstRect = new Rect();
        faceEnabled = true;
        noiseReductionMode = 2;
        mainHandler = new Handler(Looper.getMainLooper());
        exposureFaceRegion = new float[4];
        faceRegion = new float[4];
        faceLuma = -1.0F;
        aeState = -1;
        exposureRunnable = new ResultRunnable(this, 6);
        previewMode = 540;
        pendingBinds = new AtomicInteger();
        filterName = "";
        restoreRunnable = new RestoreRunnable(this, 1);
    }

    /**
     * Resets warmupFrames, sets filterName to "gpu" only when skipCompute is true, and keeps a
     * processing config only when bbsmoke is true, clearing it to null otherwise. It then applies
     * skipCompute through updatePreviewState's non-immediate path, which also sets the filter
     * strength to 1.
     */
    public final void configure(int previewMode, int processingModeOrdinal, boolean skipCompute, boolean bbsmoke) {
        this.previewMode = previewMode;
        this.filterName = skipCompute ? "gpu" : "";
        this.processingConfig = bbsmoke ? new ProcessingConfig(processingModeOrdinal, skipCompute) : null;
        this.warmupFrames = 0L;
        this.updatePreviewState(skipCompute, false);
    }

    /** Samples an 8x8 grid inside the central 60% of the face box and stores its mean luma. */
    public final void measureFaceLuma(SizedImageProxy pic) {
        // Skips the work unless face exposure or debug logging needs it and a face box exists. The
        // box is left, top, right, bottom, and the code scales it by the frame width and height.
        if ((this.faceEnabled || this.debugLog) && PipelineState.hasFaceRect(this.cameraController, this.faceRegion)) {
            ImagePlane p = pic.image.getPlanes()[0];
            ByteBuffer b = p.getBuffer();
            int rs = p.getRowStride();
            int ps = p.getPixelStride();
            int w = pic.width;
            int h = pic.height;
            float[] region = this.faceRegion;
            float fl = region[0];
            float ft = region[1];
            float fw = region[2] - fl;
            float fh = region[3] - ft;
            // The inner box starts 20% in from the face's left and top edges and spans 60% of its
            // size. For a face from 0.25 to 0.75 across a frame 256 wide, ix0 is 0.35, and column
            // 0 samples at (0.5 * 0.3 / 8 + 0.35) * 256 = 94.
            float ix0 = fw * 0.2f + fl;
            float iy0 = 0.2f * fh + ft;
            int sum = 0;
            int n = 0;
            for (int row = 0; row < 8; ++row) {
                for (int col = 0; col < 8; ++col) {
                    // Each sample sits at the center of one of 64 grid cells; the clamp keeps
                    // rounding at the frame edge inside the buffer.
                    int x = RangesKt.coerceIn((int) (((col + 0.5f) * (fw * 0.6f) / 8.0f + ix0) * w), 0, w - 1);
                    int y = RangesKt.coerceIn((int) (((row + 0.5f) * (0.6f * fh) / 8.0f + iy0) * h), 0, h - 1);
                    int idx = x * ps + y * rs;
                    // Rec. 601 luma weights
                    int rl = (b.get(idx) & 0xFF) * 299;
                    int gl = (b.get(idx + 1) & 0xFF) * 587 + rl;
                    // Each sample is truncated to a whole luma value before it is added. n always
                    // ends at 64, so the division below is never by zero.
                    sum += ((b.get(idx + 2) & 0xFF) * 114 + gl) / 1000;
                    ++n;
                }
            }
            // These volatile writes make the new value visible to updateExposure, which reads it
            // on the main handler.
            this.faceLuma = (float) sum / n;
            this.lastLumaTimeMs = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Mirrors the flag into the renderer and posts a new RestoreRunnable of kind 0. Because it is
     * a new instance, updatePreviewState's removeCallbacks on restoreRunnable does not cancel it.
     */
    public final void setFaceEnabled(boolean enabled) {
        this.faceEnabled = enabled;
        cameraController.intensityEnabled = enabled;
        this.mainHandler.post(new RestoreRunnable(this, 0));
    }

    public final void updatePreviewState(boolean on, boolean immediate) {
        // Cancels any pending delayed restore first, so an earlier 1100 ms restore cannot undo
        // this call.
        this.mainHandler.removeCallbacks(this.restoreRunnable);
        PipelineState renderer = this.cameraController;
        TuningState filter = renderer.tuning;
        // The immediate path only flips the filter. The full path also sets the strength to 1 and,
        // when the renderer's running flag changes, hands the renderer its next frame.
        if (immediate) {
            filter.enabled = on;
        } else {
            filter.enabled = on;
            filter.level = 1.0F;
            if (renderer.lowEnd != on) {
                renderer.lowEnd = on;
                AtomicReference pendingSurface = renderer.pendingLut;
                Object nextFrame = renderer.lut;
                // Stores nextFrame in pendingSurface only if the slot is empty. The loop ends once
                // the swap succeeds or the slot already holds a value.
                while (!pendingSurface.compareAndSet(null, nextFrame) && pendingSurface.get() == null) {
                }
            }
        }

        // Mode 0 drops the target height to 480 when turned on and leaves it unchanged when turned
        // off. Mode 540 also clears forceClamp and goes back to 540 when turned off. An immediate
        // turn-on schedules restoreRunnable after 1100 ms instead of changing the height. Any
        // other mode changes no height.
        if (previewMode == 0) {
            if (on) {
                if (immediate) {
                    mainHandler.postDelayed(restoreRunnable, 1100L);
                } else {
                    cameraController.setProcessingResolution(480);
                }
            }
        } else if (previewMode == 540) {
            cameraController.forceClamp = false;
            if (on) {
                if (immediate) {
                    mainHandler.postDelayed(restoreRunnable, 1100L);
                } else {
                    cameraController.setProcessingResolution(480);
                }
            } else {
                cameraController.setProcessingResolution(540);
            }
        }
    }

    /**
     * The returned bitmap is reused by the next call, so callers must finish with it before
     * passing another frame.
     */
    public final Bitmap toBitmap(SizedImageProxy image) {
        int bH = image.height;
        ImagePlane p = image.image.getPlanes()[0];
        int w = image.width;
        // Row padding is exposed as extra pixels so the buffer can be copied directly
        int rowPixels = (p.getRowStride() - p.getPixelStride() * w) / p.getPixelStride() + w;
        Bitmap full = this.fullBitmap;
        if (full == null || full.getWidth() != rowPixels || full.getHeight() != bH) {
            full = Bitmap.createBitmap(rowPixels, bH, Bitmap.Config.ARGB_8888);
            this.fullBitmap = full;
        }

        full.copyPixelsFromBuffer(p.getBuffer());
        Rect rect = image.getCropRect();
        // With no padding and a crop that covers the whole frame, the copied bitmap already is the
        // image.
        if (rowPixels == w && rect.left == 0 && rect.top == 0 && rect.width() == w && rect.height() == bH) {
            return full;
        } else {
            Bitmap cropped = this.cropBitmap;
            // The crop bitmap and its canvas are recreated together, so the canvas always draws
            // into the current crop bitmap.
            if (cropped == null || cropped.getWidth() != rect.width() || cropped.getHeight() != rect.height()) {
                cropped = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                this.cropBitmap = cropped;
                this.cropCanvas = new Canvas(cropped);
            }

            int width = rect.width();
            int height = rect.height();
            Rect dst = this.dstRect;
            dst.set(0, 0, width, height);
            Canvas canvas = this.cropCanvas;
            // Copies only the crop rectangle into the origin of the crop bitmap, at the same size.
            canvas.drawBitmap(full, rect, dst, null);
            return cropped;
        }
    }

    /**
     * Does nothing after release, or until both the camera provider and the selector are set. The
     * preview fixes the frame rate by giving targetFps as both ends of the AE range, and that
     * option and the noise reduction mode are inserted with ALWAYS_OVERRIDE priority.
     */
    public final void bindCamera() {
        if (!this.released) {
            CameraSource prov = this.cameraProvider;
            if (prov != null) {
                LifecycleOwner selector = this.cameraSelector;
                if (selector != null) {
                    ConfigBuilder previewCfgBuilder = new ConfigBuilder(5);
                    CaptureRequest.Key<Range<Integer>> fpsKey = CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE;
                    Range fpsRange = new Range<>(this.targetFps, this.targetFps);
                    Option fpsOption = OptionFactory.createOption(fpsKey);
                    MutableOptions previewOptions = previewCfgBuilder.options;
                    OptionPriority priority = OptionPriority.ALWAYS_OVERRIDE;
                    previewOptions.insertWithPriority(fpsOption, priority, fpsRange);
                    CaptureRequest.Key<Integer> modeKey = CaptureRequest.NOISE_REDUCTION_MODE;
                    Integer mode = this.noiseReductionMode;
                    Option modeOption = OptionFactory.createOption(modeKey);
                    previewCfgBuilder.options.insertWithPriority(modeOption, priority, mode);
                    CaptureResultListener callback = new CaptureResultListener(this, 3);
                    previewCfgBuilder.options.put(OptionFactory.captureCallbackOption, callback);
                    StrategyKey strategy = new StrategyKey(1);
                    ResolutionSpec previewSpec = new ResolutionSpec(new Size(1280, 960));
                    ResolutionSelection previewResolution = new ResolutionSelection(strategy, previewSpec);
                    MutableOptions previewOptions2 = previewCfgBuilder.options;
                    Option resolutionOption = OptionsHelper.resolutionOption;
                    previewOptions2.put(resolutionOption, previewResolution);
                    ContextSource previewConfig = new ContextSource(ImmutableOptions.from(previewCfgBuilder.options));
                    OptionsHelper.finalizeConfig(previewConfig);
                    PreviewUseCase previewUseCase = new PreviewUseCase(previewConfig);
                    previewUseCase.callbackExecutor = PreviewUseCase.DEFAULT_EXECUTOR;
                    previewUseCase.setSurfaceProvider(new WrappedTask(this, 14));
                    // Analysis asks for about 256x256 using the fallback strategy, with a queue
                    // depth option of 2.
                    ConfigBuilder analysisBuilder = new ConfigBuilder(3);
                    analysisBuilder.options.put(AnalysisConfig.queueDepthOption, 2);
                    StrategyKey fallbackStrategy = StrategyKey.fallbackStrategy;
                    ResolutionSpec spec = new ResolutionSpec(new Size(256, 256));
                    ResolutionSelection resFilter = new ResolutionSelection(fallbackStrategy, spec);
                    analysisBuilder.options.put(resolutionOption, resFilter);
                    analysisBuilder.options.put(AnalysisConfig.modeOption, 0);
                    AnalysisConfig analysisConfig = new AnalysisConfig(ImmutableOptions.from(analysisBuilder.options));
                    OptionsHelper.finalizeConfig(analysisConfig);
                    AnalysisUseCase analysisUseCase2 = new AnalysisUseCase(analysisConfig);
                    int facing = this.lensFacing;
                    ExecutorService runner = this.executor;
                    AnalyzerCallback taskFunction = new AnalyzerCallback(this, facing);
                    // The analyzer and its executor are installed under the use case's lock and
                    // then the task runner's lock. init runs only when no analyzer was set before.
                    synchronized (analysisUseCase2.lock) {
                        TaskRunner taskRunner = analysisUseCase2.taskRunner;
                        WrappedTask task = new WrappedTask(taskFunction, 3);
                        synchronized (taskRunner.lock) {
                            taskRunner.callback = task;
                            taskRunner.executor = runner;
                        }

                        if (analysisUseCase2.analyzer == null) {
                            analysisUseCase2.init();
                        }

                        analysisUseCase2.analyzer = taskFunction;
                    }

                    SystemClock.elapsedRealtime();
                    prov.prepare();
                    LensSelector lens;
                    // A lensFacing of 1 means the front lens; every other value selects the back
                    // lens.
                    if (facing == 1) {
                        lens = LensSelector.FRONT;
                    } else {
                        lens = LensSelector.BACK;
                    }

                    CameraUseCase[] useCases = new CameraUseCase[] {previewUseCase, analysisUseCase2};
                    // The trace section is closed in finally, so it stays balanced even when
                    // binding throws.
                    Trace.beginSection("CX:bindToLifecycle");
                    BoundCamera bound;
                    try {
                        CameraRuntime runtime = prov.cameraInfo;
                        int level;
                        // With no runtime the level counts as 0 and binding goes ahead. A runtime
                        // without a config throws IllegalStateException.
                        if (runtime == null) {
                            level = 0;
                        } else {
                            RuntimeConfig config = runtime.config;
                            if (config == null) {
                                throw new IllegalStateException("CameraX not initialized yet.");
                            }
                            level = config.settings.level;
                        }
                        // 2 means concurrent camera mode
                        if (level == 2) {
                            throw new UnsupportedOperationException("bindToLifecycle for single camera is not supported in concurrent camera mode, call unbindAll() first");
                        }
                        CameraSource.markBinding(prov, 1);
                        bound = prov.bind(selector, lens, Arrays.copyOf(useCases, 2));
                    } finally {
                        Trace.endSection();
                    }

                    // After a successful bind, the index restarts at 0 and the exposure loop is
                    // posted again. Removing it first keeps only one copy queued.
                    this.boundCamera = bound;
                    this.analysisUseCase = analysisUseCase2;
                    this.evIndex = 0;
                    this.mainHandler.removeCallbacks(this.exposureRunnable);
                    this.mainHandler.post(this.exposureRunnable);
                    SystemClock.elapsedRealtime();
                }
            }
        }
    }

    /** Nudges the exposure compensation index toward a comfortable face brightness. */
    public final void updateExposure() {
        BoundCamera camera = this.boundCamera;
        if (camera != null) {
            if (this.analysisUseCase != null) {
                long now = SystemClock.elapsedRealtime();
                CameraViewHandle ctrl = camera.control.state.holder.getHandle();

                // With face exposure off, the index goes back to 0 at once, without waiting for
                // the 600 ms cooldown.
                if (!this.faceEnabled) {
                    if (this.evIndex != 0) {
                        this.evIndex = 0;
                        camera.control.exposureControl.setIndex(0);
                    }

                    if (this.debugLog && now - this.lastLogMs >= 1000L) {
                        this.lastLogMs = now;
                        String.format("R69_EXP OFF faceLuma=%.0f exposureMs=%.1f iso=%d aeState=%d", new Object[]{this.faceLuma, this.exposureNs / 1000000.0, this.iso, this.aeState});
                        return;
                    }
                } else {
                    boolean isFaceInFrame = PipelineState.hasFaceRect(this.cameraController, this.exposureFaceRegion);
                    if (isFaceInFrame) {
                        this.lastFaceTimeMs = now;
                    }

                    // The index changes at most once per 600 ms, and only when the camera reports
                    // a compensation range.
                    if (ctrl.hasExposureRange() && now - this.lastEvChangeMs >= 600L) {
                        float stepf = ctrl.getExposureStep().floatValue();
                        if (!(stepf > 0.0F)) {
                            return;
                        }
                        Range range = ctrl.getExposureRange();
                        // The lower bound never goes below rint(-1 / step) indices, even if the
                        // camera's range reaches further down.
                        int safeMin = Math.max(((Number) range.getLower()).intValue(), (int) (float) Math.rint(-1.0F / stepf));
                        float targetLuma = this.cameraController.backlitFill ? RangesKt.coerceIn(this.zoomRatio, 0.0F, 1.0F) : 0.0F;
                        // The upper bound is 0 unless the exposure meter is on; then it is
                        // zoomRatio, clamped to 0..1, divided by the step.
                        int safeMax = Math.min(((Number) range.getUpper()).intValue(), (int) (float) Math.rint((targetLuma + 0.0F) / stepf));
                        float luma = this.faceLuma;
                        boolean useFaceLuma = now - this.lastLumaTimeMs < 500L && now - this.lastEvChangeMs >= 600L;
                        // One move is rint((1/3) / step) indices, and always at least 1.
                        int maxStep = Math.max(1, (int) (float) Math.rint(0.33333334F / stepf));
                        int nextIndex = this.evIndex;
                        // A fresh luma below 95 brightens by one move, or by two below 60. Above
                        // 135 it darkens by one move, and 95 to 135 is left alone.
                        if (isFaceInFrame && useFaceLuma && luma >= 0.0F) {
                            if (luma < 95.0F) {
                                int boostStep = luma < 60.0F ? 2 : 1;
                                nextIndex = boostStep * maxStep + nextIndex;
                            } else if (luma > 135.0F) {
                                nextIndex -= maxStep;
                            }
                        } else if (!isFaceInFrame && now - this.lastFaceTimeMs > 2000L && nextIndex != 0) {
                            // No face for a while: ease back toward zero
                            if (Math.abs(nextIndex) <= maxStep) {
                                // An index within one move of zero snaps straight to 0 instead of
                                // overshooting past it.
                                nextIndex = 0;
                            } else {
                                nextIndex = this.evIndex - Integer.signum(this.evIndex) * maxStep;
                            }
                        }

                        int target;
                        // If the upper bound has fallen below the current index, the index walks
                        // down by at most one move per change instead of jumping to the bound.
                        if (this.evIndex > safeMax) {
                            target = Math.max(safeMax, this.evIndex - maxStep);
                        } else {
                            target = RangesKt.coerceIn(nextIndex, safeMin, safeMax);
                        }

                        // The camera is told only when the index really changes, and only then
                        // does the cooldown restart.
                        if (target != this.evIndex) {
                            this.evIndex = target;
                            this.lastEvChangeMs = now;
                            camera.control.exposureControl.setIndex(target);
                        }
                    }

                    if (this.debugLog && now - this.lastLogMs >= 1000L) {
                        this.lastLogMs = now;
                        String.format("R69_EXP faceLuma=%.0f evIndex=%d evStep=%s regionActive=%b face=%b exposureMs=%.1f iso=%d aeState=%d autoExposure=%.2f", new Object[]{this.faceLuma, this.evIndex, ctrl.getExposureStep(), Boolean.FALSE, isFaceInFrame, this.exposureNs / 1000000.0, this.iso, this.aeState, this.cameraController.fillLevel()});
                    }
                }
            }
        }
    }

    /**
     * The lens on the other side (1 front, 2 back), or 0 when the camera provider reports no
     * camera there.
     */
    public final int toggleLensFacing() {
        int next = this.lensFacing == 1 ? 2 : 1;
        CameraSource prov = this.cameraProvider;
        if (prov != null && !prov.hasCamera(next == 1 ? LensSelector.FRONT : LensSelector.BACK)) {
            return 0;
        }
        return next;
    }

    public final String lowEndReason() {
        return this.lowEndCause;
    }

    public final int getLensFacing() {
        return this.lensFacing;
    }

    public final boolean isFaceExposureEnabled() {
        return this.faceEnabled;
    }
}
