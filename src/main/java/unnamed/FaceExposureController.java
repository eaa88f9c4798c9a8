/*
 * Drives face-aware exposure for a camera. bindUseCases binds a fixed-rate preview and a small
 * analysis stream, then runs exposureTask on the main thread. measureFaceLuma samples face
 * brightness from an analysis frame into faceLuma and lastLumaMs, which are volatile and read by
 * adjustExposure; adjustExposure ignores a reading older than 500 ms and moves the
 * exposure-compensation index toward a brightness band. switchMode flips between camera modes 1
 * and 2 and rebinds, restoring the old mode if rebinding fails. convertToBitmap turns an analysis
 * frame's first plane into a bitmap, reusing cached bitmaps while their sizes stay the same.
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

public final class FaceExposureController {

    public static boolean debugLog;
    public static final ExposureControllerCompanion Companion = new ExposureControllerCompanion();

    public final Context context;
    public final ExecutorService executor;
    public final FaceMeshTracker settings;
    public final RenderThread callback;
    public int cameraMode;
    public iv cameraProvider;
    public xq boundCamera;
    public in imageAnalysis;
    public int targetFps;
    public int pendingIndex;
    public final Rect scaledRect;
    /**
     * Defaults to true; when false, measureFaceLuma skips work unless debugLogging is on, and
     * adjustExposure sends the compensation index back to 0.
     */
    public volatile boolean active;
    public boolean enabled;
    public boolean debugLogging;
    public int counter;
    public volatile int noiseReduction;
    public volatile int iso;
    public volatile long exposureNanos;

    public final Handler mainHandler;
    /**
     * Average face brightness on a 0-255 scale from measureFaceLuma; it is -1 until the first
     * measurement, and adjustExposure acts only on values of 0 or more.
     */
    public volatile float faceLuma;
    public final float[] faceBounds;
    public final float[] regionBounds;
    public volatile long lastLumaMs;
    public long lastFaceSeenMs;
    /**
     * Compensation index last sent to the camera, counted in the camera's EV step; 0 means no
     * compensation.
     */
    public int evIndex;
    /**
     * Time of the last index change; adjustExposure waits 600 ms after it before changing the
     * index again.
     */
    public long lastAdjustMs;
    public long lastLogMs;
    public er camera;
    public Bitmap frameBitmap;
    public Bitmap cropBitmap;
    public Canvas cropCanvas;
    public volatile long switchTimeMs;
    public volatile boolean paused;
    public volatile long resetTimeMs;
    public volatile long timestampMs;
    public volatile int aeState;
    public final ExposureTask exposureTask;

    public FaceExposureController(Context context, FaceMeshTracker settings, RenderThread callback) {
        // Throws NullPointerException for a null context before any field is set.
        context.getClass();
        this.context = context;
        this.settings = settings;
        this.callback = callback;
        // Single worker thread that FrameAnalyzer is registered with in bindUseCases, so analysis
        // callbacks run one after another rather than in parallel.
        ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
        this.executor = executor;
        // Mode 1 selects v8.b in bindUseCases and switchMode; any other value selects v8.c.
        this.cameraMode = 1;
        this.targetFps = 30;
        this.pendingIndex = -1;
        this.scaledRect = new Rect();
        this.active = true;
        this.noiseReduction = 2;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.faceBounds = new float[4];
        this.regionBounds = new float[4];
        this.faceLuma = -1.0f;
        this.aeState = -1;
        this.exposureTask = new ExposureTask(this, 0);
    }

    /**
     * Returns silently unless both cameraProvider and camera are set, so both must be assigned
     * before the first call.
     */
    public final void bindUseCases() {
        iv provider = this.cameraProvider;
        if (provider != null) {
            er owner = this.camera;
            if (owner != null) {
                s6 previewBuilder = new s6(5);
                CaptureRequest.Key<Range<Integer>> fpsKey = CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE;
                // Lower and upper bounds both equal targetFps, so the default of 30 gives
                // Range(30, 30) and pins the frame rate; it is applied with ALWAYS_OVERRIDE, like
                // the noise-reduction mode.
                Range fpsRange = new Range<>(this.targetFps, this.targetFps);
                t2 fpsOption = t6.K(fpsKey);
                at previewOptions = previewBuilder.b;
                wb priority = wb.ALWAYS_OVERRIDE;
                previewOptions.q(fpsOption, priority, fpsRange);
                CaptureRequest.Key<Integer> noiseKey = CaptureRequest.NOISE_REDUCTION_MODE;
                Integer noiseMode = this.noiseReduction;
                t2 noiseOption = t6.K(noiseKey);
                previewBuilder.b.q(noiseOption, priority, noiseMode);
                ResultCallback resultCallback = new ResultCallback(this, 1);
                previewBuilder.b.r(t6.P, resultCallback);
                y0 previewStrategy = new y0(1);
                // Preview asks for 1280x960, while analysis below asks for 256x256, so
                // measureFaceLuma and convertToBitmap work on a small buffer.
                cx previewSize = new cx(new Size(1280, 960));
                bx previewSelector = new bx(previewStrategy, previewSize);
                at previewOptions1 = previewBuilder.b;
                t2 resolutionOption = zn.s;
                previewOptions1.r(resolutionOption, previewSelector);
                av previewConfig = new av(rt.f(previewBuilder.b));
                zn.z(previewConfig);
                zu previewUseCase = new zu(previewConfig);
                previewUseCase.p = zu.w;
                previewUseCase.C(new DelegatingListener(this, 2));

                s6 analysisBuilder = new s6(3);
                analysisBuilder.b.r(mn.N, 2);
                y0 analysisStrategy = y0.L;
                cx analysisSize = new cx(new Size(256, 256));
                bx analysisSelector = new bx(analysisStrategy, analysisSize);
                analysisBuilder.b.r(resolutionOption, analysisSelector);
                analysisBuilder.b.r(mn.n, 0);
                mn analysisConfig = new mn(rt.f(analysisBuilder.b));
                zn.z(analysisConfig);
                in analysisUseCase = new in(analysisConfig);
                // The mode is read once, so the analyzer and the camera selector below agree even
                // if cameraMode changes during binding.
                int selectedMode = this.cameraMode;
                ExecutorService executor = this.executor;
                FrameAnalyzer frameAnalyzer = new FrameAnalyzer(this, selectedMode);
                synchronized (analysisUseCase.p) {
                    kn holder = analysisUseCase.o;
                    DelegatingListener delegate = new DelegatingListener(frameAnalyzer, 4);
                    // The delegate and the executor are set together under holder.a0; m() is
                    // called only when no analyzer was registered before, and q then records the
                    // new one.
                    synchronized (holder.a0) {
                        holder.i = delegate;
                        holder.P = executor;
                    }
                    if (analysisUseCase.q == null) {
                        analysisUseCase.m();
                    }
                    analysisUseCase.q = frameAnalyzer;
                }
                SystemClock.elapsedRealtime();

                provider.f();

                v8 selector;
                if (selectedMode == 1) {
                    selector = v8.b;
                } else {
                    selector = v8.c;
                }
                selector.getClass();
                w30[] useCases = {previewUseCase, analysisUseCase};
                Trace.beginSection(o1.B("CX:bindToLifecycle"));
                xq boundCam;
                try {
                    o9 providerState = provider.e;
                    int concurrentMode;
                    // Without provider state the concurrent mode counts as 0; with state but no
                    // factory the bind throws, and a concurrent mode of 2 refuses a single-camera
                    // bind.
                    if (providerState == null) {
                        concurrentMode = 0;
                    } else {
                        v5 factory = providerState.f;
                        if (factory == null) {
                            throw new IllegalStateException("CameraX not initialized yet.");
                        }
                        concurrentMode = factory.b.b;
                    }
                    if (concurrentMode == 2) {
                        throw new UnsupportedOperationException("bindToLifecycle for single camera is not supported in concurrent camera mode, call unbindAll() first");
                    }
                    iv.c(provider, 1);
                    boundCam = provider.d(owner, selector, Arrays.copyOf(useCases, 2));
                } finally {
                    Trace.endSection();
                }
                // Stored only after the bind returns; if the bind throws, boundCamera and
                // imageAnalysis keep their previous values.
                this.boundCamera = boundCam;

                this.imageAnalysis = analysisUseCase;
                // Resets evIndex so that adjustExposure starts counting from zero for the new
                // binding.
                this.evIndex = 0;

                // Restarts the periodic exposure adjustment on the main thread
                mainHandler.removeCallbacks(FaceExposureController.this.exposureTask);
                mainHandler.post(this.exposureTask);

                SystemClock.elapsedRealtime();
                return;
            }
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    public final int getCameraMode() {
        return this.cameraMode;
    }

    /**
     * Returns early when neither active nor debugLogging is set, or when
     * FaceMeshTracker.hasRecentSample reports no recent sample for regionBounds.
     */
    public final void measureFaceLuma(az frame) {
        if (!this.active && !this.debugLogging || !FaceMeshTracker.hasRecentSample(this.settings, this.regionBounds)) {
            return;
        }
        e0 plane = frame.n.a()[0];
        ByteBuffer y = plane.G();
        y.getClass();
        int rowStride = plane.I();
        int pixelStride = plane.H();
        int frameWidth = frame.P;
        int frameHeight = frame.Q;
        float[] region = this.regionBounds;
        float regionWidth = region[2] - region[0];
        float regionHeight = region[3] - region[1];
        // regionBounds holds left, top, right and bottom as fractions of the frame, and the grid
        // starts 20% in from the left and top. For [0.2, 0.2, 0.6, 0.6] on a 256-wide frame, left
        // is 0.28, each cell is 0.03 wide, and the first sample lands at 0.295 * 256, which is
        // column 75.
        float left = regionWidth * 0.2f + region[0];
        float top = 0.2f * regionHeight + region[1];
        int lumaSum = 0;
        int sampleCount = 0;

        // Averages an 8x8 grid over the inner 60% of the region, using Rec. 601 luma weights on RGBA pixels
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                int index = db.p((int) ((((float) j + 0.5f) * (regionWidth * 0.6f) / 8.0f + left) * frameWidth), 0, frameWidth - 1) * pixelStride
                        + db.p((int) ((((float) i + 0.5f) * (0.6f * regionHeight) / 8.0f + top) * frameHeight), 0, frameHeight - 1) * rowStride;
                // Reads three consecutive bytes at the computed offset as red, green and blue; the
                // weights sum to 1000, so each sample stays within 0-255.
                int red = (y.get(index) & 0xff) * 299;
                int redGreen = (y.get(index + 1) & 0xff) * 587 + red;
                lumaSum += ((y.get(index + 2) & 0xff) * 114 + redGreen) / 1000;
                sampleCount++;
            }
        }

        // sampleCount is always 64 here, so the division is never by zero.
        this.faceLuma = (float) lumaSum / sampleCount;
        this.lastLumaMs = SystemClock.elapsedRealtime();
    }

    public final void setActive(boolean newActive) {
        this.active = newActive;
        this.settings.faceDetected2 = newActive;
        this.mainHandler.post(new ShutdownRunnable(this, 5));
    }

    // Switches to the other camera; returns 0 if it is unavailable, else the new mode
    public final int switchMode() {
        // Modes alternate: 1 goes to 2, and 2 or any other value goes to 1.
        int newCam = this.cameraMode == 1 ? 2 : 1;
        iv provider = this.cameraProvider;
        if (provider != null) {
            Object result;
            try {
                v8 selector;
                if (newCam == 1) {
                    selector = v8.b;
                } else {
                    selector = v8.c;
                }
                selector.getClass();

                Trace.beginSection(o1.B("CX:hasCamera"));
                boolean desired = false;
                // desired becomes true only if selector.c returns normally. An
                // IllegalArgumentException leaves it false, and any other failure is wrapped in
                // jx, which is also read as false below.
                try {
                    o9 local = provider.e;
                    local.getClass();
                    selector.c(local.a.K());
                    desired = true;
                } catch (IllegalArgumentException e) {
                } finally {
                    Trace.endSection();
                }
                result = desired;
            } catch (Throwable failure) {
                result = new jx(failure);
            }
            Boolean repairedResult = result instanceof jx ? Boolean.FALSE : (Boolean) result;

            // With no provider, the availability check is skipped and the switch goes ahead;
            // bindUseCases then returns without binding anything.
            if (!repairedResult) {
                CameraModeNames.describe(newCam);
                return 0;
            }
        }
        int sourceMode = this.cameraMode;
        this.cameraMode = newCam;
        this.switchTimeMs = SystemClock.elapsedRealtime();
        this.timestampMs = 0L;
        // Output is disabled before rebinding; this method turns it back on only on the failure
        // path.
        this.settings.outputDisabled = true;

        try {
            this.bindUseCases();
        } catch (Throwable e) {
            CameraModeNames.describe(newCam);
            this.cameraMode = sourceMode;
            this.switchTimeMs = 0L;
            try {
                this.bindUseCases();
            } catch (Throwable rollbackFailure) {
            }
            this.settings.outputDisabled = false;
            throw e;
        }
        return this.cameraMode;
    }

    public final Bitmap convertToBitmap(az frame) {
        int height = frame.Q;

        e0 plane = frame.n.a()[0];
        int dirty = frame.P;
        // Counts padding pixels per row. With width 256, pixel stride 4 and row stride 1088, (1088
        // - 1024) / 4 = 16, so the bitmap is 272 wide and matches the buffer's row layout for
        // copyPixelsFromBuffer.
        int stride = (plane.I() - plane.H() * dirty) / plane.H();
        int paddedWidth = stride + dirty;
        Bitmap cachedFrame = this.frameBitmap;
        if (cachedFrame == null || cachedFrame.getWidth() != paddedWidth || cachedFrame.getHeight() != height) {
            cachedFrame = Bitmap.createBitmap(paddedWidth, height, Bitmap.Config.ARGB_8888);
            this.frameBitmap = cachedFrame;
        }

        cachedFrame.copyPixelsFromBuffer(plane.G());
        Rect cropRect = frame.d();
        // A crop copy is made when rows are padded or the crop rectangle differs from the full
        // frame; otherwise the padded bitmap is returned as it is.
        if (paddedWidth != dirty || cropRect.left != 0 || cropRect.top != 0 || cropRect.width() != dirty || cropRect.height() != height) {
            Bitmap cachedCrop = this.cropBitmap;
            // cropBitmap and cropCanvas are recreated together, so the canvas always draws into
            // the current crop bitmap.
            if (cachedCrop == null || cachedCrop.getWidth() != cropRect.width() || cachedCrop.getHeight() != cropRect.height()) {
                cachedCrop = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
                this.cropBitmap = cachedCrop;
                this.cropCanvas = new Canvas(cachedCrop);
            }

            Rect rect = this.scaledRect;
            rect.set(0, 0, cropRect.width(), cropRect.height());
            Canvas bg = this.cropCanvas;
            bg.getClass();

            bg.drawBitmap(cachedFrame, cropRect, rect, null);
            // Callers receive a cached bitmap that the next call overwrites.
            return cachedCrop;

        }
        return cachedFrame;
    }

    public final void adjustExposure() {
        xq boundCamera = this.boundCamera;
        // Does nothing until bindUseCases has set both boundCamera and imageAnalysis.
        if (boundCamera != null && this.imageAnalysis != null) {
            long timeNow = SystemClock.elapsedRealtime();
            gg state = boundCamera.c.q.b.h();
            state.getClass();
            if (!this.active) {
                // While inactive, compensation is sent back to 0 once, and later calls leave the
                // camera alone.
                if (this.evIndex != 0) {
                    this.evIndex = 0;
                    boundCamera.c.p.b(0);
                }
                if (this.debugLogging && timeNow - this.lastLogMs >= 1000L) {
                    this.lastLogMs = timeNow;
                    String.format("R69_EXP OFF faceLuma=%.0f exposureMs=%.1f iso=%d aeState=%d",
                            Arrays.copyOf(new Object[]{Float.valueOf(this.faceLuma), Double.valueOf(this.exposureNanos / 1E06),
                            Integer.valueOf(this.iso), Integer.valueOf(this.aeState)}, 4));
                    return;
                }
            } else {
                boolean faceVisible = FaceMeshTracker.hasRecentSample(this.settings, this.faceBounds);
                if (faceVisible) {
                    this.lastFaceSeenMs = timeNow;
                }
                // Changes are limited to one per 600 ms, and only happen when state.h() holds.
                if (state.h() && timeNow - this.lastAdjustMs >= 600L) {
                    float stepFloat = state.g().floatValue();
                    Float evStep = stepFloat;
                    // A step of zero, a negative step or NaN fails this test and ends the round.
                    if (!(stepFloat > 0.0f)) {
                        evStep = null;
                    }
                    if (evStep == null) {
                        return;
                    }
                    float stepValue = evStep;
                    Range range = state.f();
                    range.getClass();
                    Comparable lower = range.getLower();
                    lower.getClass();
                    // The lower limit is the camera's lower bound or about -1 EV, whichever is
                    // higher; with a step of 1/6, rint(-6) gives -6.
                    int exposureLower = Math.max(((Number) lower).intValue(), (int) (float) Math.rint(-1.0f / stepValue));
                    Comparable upper = range.getUpper();
                    upper.getClass();
                    int exposureMax = Math.min(((Number) upper).intValue(), (int) (float) Math.rint(0.0f / stepValue));
                    float var40 = this.faceLuma;
                    // The luma reading must be less than 500 ms old, so a stale reading cannot
                    // keep driving changes.
                    boolean parallelCondition = timeNow - this.lastLumaMs < 500L && timeNow - this.lastAdjustMs >= 600L;
                    // One step of about a third of an EV
                    int offsetUnit = Math.max(1, (int) (float) Math.rint(0.33333334f / stepValue));
                    // Starts from the current index. With a step of 1/6, offsetUnit is rint(2.0) =
                    // 2; with a step of 0.5 it is rint(0.67) = 1, and the max keeps it at least 1.
                    int newIndex = this.evIndex;

                    // Brightens a dark face (twice as fast when very dark), darkens a bright one,
                    // and eases back to 0 once no face has been seen for a while
                    if (faceVisible && parallelCondition && var40 >= 0.0f) {
                        // Between 95 and 135 nothing changes. With offsetUnit 2, a luma of 50
                        // raises the index by 4, a luma of 80 raises it by 2, and a luma of 150
                        // lowers it by 2.
                        if (var40 < 95.0f) {
                            newIndex += offsetUnit * (var40 < 60.0f ? 2 : 1);
                        } else if (var40 > 135.0f) {
                            newIndex -= offsetUnit;
                        }
                    } else if (!faceVisible && timeNow - this.lastFaceSeenMs > 2000L && newIndex != 0) {
                        // Steps back by one unit per round, so -5 with a unit of 2 becomes -3,
                        // then -1, then snaps to 0.
                        if (Math.abs(newIndex) <= offsetUnit) {
                            newIndex = 0;
                        } else {
                            int previous = this.evIndex;
                            newIndex = previous - Integer.signum(previous) * offsetUnit;
                        }
                    }

                    // The index is passed through db.p with exposureLower and exposureMax before
                    // it is compared.
                    newIndex = db.p(newIndex, exposureLower, exposureMax);

                    // The camera is called, and the 600 ms wait restarted, only when the index
                    // actually changes.
                    if (newIndex != this.evIndex) {
                        this.evIndex = newIndex;
                        this.lastAdjustMs = timeNow;
                        boundCamera.c.p.b(newIndex);
                    }
                }
                if (this.debugLogging && timeNow - this.lastLogMs >= 1000L) {
                    this.lastLogMs = timeNow;
                    String.format("R69_EXP faceLuma=%.0f evIndex=%d evStep=%s regionActive=%b face=%b exposureMs=%.1f iso=%d aeState=%d autoExposure=%.2f",
                            Arrays.copyOf(new Object[]{Float.valueOf(this.faceLuma), Integer.valueOf(this.evIndex), state.g(),
                            Boolean.FALSE, Boolean.valueOf(faceVisible), Double.valueOf(this.exposureNanos / 1E06), Integer.valueOf(this.iso),
                            Integer.valueOf(this.aeState), Float.valueOf(this.settings.autoExposure)}, 9));
                }
            }
        }
    }
}
