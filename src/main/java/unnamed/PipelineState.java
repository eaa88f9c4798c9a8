package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The state of one session's frame pipeline: resolution tiers, performance mode, the stream size,
 * the switches the plugin and the debug receiver set, the published look, the face tracker and the
 * counters that stats reports. Camera frames reach the tracker through onCameraFrame (the analysis
 * path), and recordCpuFrame counts their copies.
 */
public final class PipelineState {
    public final Context context;
    /** The session's face tracker; stats and faceInView read its counters. */
    public final FaceTracker tracker;
    /** The look the renderer draws; buildLook results are published here. */
    public final AtomicReference<LutData> look = new AtomicReference<>();
    /** The LUT look in use, and the one waiting for the renderer to pick it up. */
    public volatile LutData lut;
    public final AtomicReference pendingLut = new AtomicReference();
    public final TuningState tuning = new TuningState();
    /** Backlit fill: a smoothed lift worked out from the frame statistics. */
    public final ExposureController backlit = new ExposureController();

    public volatile int resolution = 540;
    public volatile int processingResolution = 540;
    public volatile boolean autoResolutionEnabled;
    public volatile int autoResolutionValue;
    public volatile boolean tierChanged;
    public volatile int performanceMode = 2;
    public volatile boolean autoSaverEngaged;
    public volatile int streamWidth;
    public volatile int streamHeight;
    public volatile boolean mirrorStream;
    public volatile boolean streamConfigured;
    public volatile boolean faceOcclusion = true;
    public volatile boolean backlitFill = true;
    public volatile boolean bypassed;
    public volatile boolean lowEnd;
    public volatile boolean lowEndFilter;
    public volatile boolean intensityEnabled = true;
    public volatile boolean forceClamp;

    // Debug switches (CommandReceiver)
    public volatile int compositeProgram;
    public volatile boolean compositeShowRect;
    public volatile boolean syncedInOrder;
    public volatile boolean filterOff;
    public volatile boolean adaptiveSkin = true;
    public volatile boolean forehead = true;
    public volatile float smoothness = Float.NaN;
    public volatile boolean autoSyncDelay = true;
    public volatile int syncDelayMs = 250;
    public final Object syncTarget = new Object();
    public volatile BufferBinding capture;

    // Camera input and the preview output
    public volatile int inputWidth;
    public volatile int inputHeight;
    public int cameraTextureId;
    public SurfaceTexture cameraTexture;
    public volatile Surface outputSurface;
    public volatile int outputWidth;
    public volatile int outputHeight;
    public volatile boolean released;

    // Counters for stats and faceInView
    public long cpuDelivered;
    public long cpuDropped;
    public double cpuCopyTotalMs;

    public PipelineState(Context context) {
        this.context = context;
        this.tracker = new FaceTracker(context, new FaceTrackerStats(), new LookLoader2(21));
        this.tracker.errorListener = new FaceTracker.StateForward(this.tracker);
    }

    /** Runs on the render loop once, before the loop is marked ready. */
    public final void init() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        cameraTextureId = ids[0];
        initEngine();
    }

    /**
     * The render engine (FaceMeshTracker), made on the render loop by init and run there for each
     * camera frame; null when it could not be made, with the reason in engineError (the engine
     * reads MediaPipe's canonical face model, face_mesh_canonical.json and
     * face_mesh_canonical_3d.json, from the assets and fails without them).
     */
    public volatile FaceMeshTracker engine;
    public volatile String engineError;
    /** The render loop's handler, taken by init (which runs on the loop). */
    public volatile Handler renderHandler;
    /** renderFrame calls the loop made, and those that threw (the loop carries on). */
    public final AtomicLong engineRenders = new AtomicLong();
    public final AtomicLong engineRenderFailures = new AtomicLong();

    /**
     * Makes the engine and gives it the camera texture as its input. Its shaders come through the
     * guard; until its programs exist pipelineReady stays false and renderFrame only latches the
     * camera image. A failure leaves the session running without the engine.
     */
    public final void initEngine() {
        renderHandler = new Handler(Looper.myLooper());
        try {
            FaceMeshTracker made = new FaceMeshTracker(context);
            made.oesTexture = cameraTextureId;
            made.inputSurfaceTexture = getSurfaceTexture();
            made.surfaceWidth = 1;
            made.surfaceHeight = 1;
            engine = made;
        } catch (Throwable e) {
            engineError = e.getClass().getSimpleName() + ": " + e.getMessage();
        }
    }

    /** One renderFrame on the loop; a throw is counted and the loop goes on with the next frame. */
    public final Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            FaceMeshTracker e = engine;
            if (e == null || released) {
                return;
            }
            engineRenders.incrementAndGet();
            try {
                e.renderFrame();
            } catch (Throwable t) {
                engineRenderFailures.incrementAndGet();
                engineError = t.getClass().getSimpleName() + ": " + t.getMessage();
            }
        }
    };

    /** The texture the camera preview is drawn into, made on first use. */
    public final synchronized SurfaceTexture getSurfaceTexture() {
        if (cameraTexture == null) {
            cameraTexture = new SurfaceTexture(cameraTextureId);
        }
        return cameraTexture;
    }

    public final void attachOutput(Surface surface, int width, int height) {
        outputSurface = surface;
        outputWidth = width;
        outputHeight = height;
    }

    public final void detachOutput() {
        outputSurface = null;
    }

    public final synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        outputSurface = null;
        if (cameraTexture != null) {
            cameraTexture.release();
            cameraTexture = null;
        }
        if (cameraTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{cameraTextureId}, 0);
            cameraTextureId = 0;
        }
        tracker.paused = true;
        FaceMeshTracker e = engine;
        engine = null;
        if (e != null) {
            try {
                e.releaseGl();
                e.release();
            } catch (Throwable t) {
                engineError = t.getClass().getSimpleName() + ": " + t.getMessage();
            }
        }
    }

    /**
     * Copies the tracker's latest face box into out and returns true while a face is seen and the
     * box is at most 500 ms old.
     */
    public static boolean hasFaceRect(PipelineState pipeline, float[] out) {
        return pipeline.tracker.copyRecentBox(out);
    }

    /**
     * One camera frame from the analysis use case, as a bitmap: handed to the face tracker unless
     * the pipeline is released or paused. rotation is the image's rotation in degrees, fullWidth
     * the width of the uncropped image and cropOffset the crop's left edge in it.
     */
    public final void onCameraFrame(Bitmap bitmap, int rotation, int fullWidth, int cropOffset, long timestampMs) {
        if (released || tracker.paused) {
            return;
        }
        tracker.processFrame(bitmap, rotation, fullWidth, cropOffset, timestampMs);
        // The camera's preview image of this frame is ready for the engine: the render loop runs
        // its renderFrame.
        FaceMeshTracker e = engine;
        Handler loop = renderHandler;
        if (e != null && loop != null) {
            e.frameTimestampNanos = SystemClock.elapsedRealtimeNanos();
            e.frameAvailable.set(true);
            loop.post(renderTask);
        }
    }

    /**
     * One frame's tracking outcome recorded on the tracker: counted as a frame with or without a
     * face, and with a face its box (left, top, right, bottom, 0..1) becomes the latest face box.
     */
    public final void onFrame(boolean faceFound, float[] box) {
        long now = SystemClock.elapsedRealtime();
        if (faceFound && box != null) {
            synchronized (tracker.boundsLock) {
                System.arraycopy(box, 0, tracker.boundsBuf, 0, 4);
                tracker.lastUpdateTime = now;
            }
        }
        tracker.updateSmoothing(now, faceFound);
        tracker.recordFrameStat(faceFound);
    }

    /** One camera frame copied for the CPU side, or dropped because the last one was still busy. */
    public final synchronized void recordCpuFrame(boolean delivered, double copyMs) {
        if (delivered) {
            cpuDelivered++;
            cpuCopyTotalMs += copyMs;
        } else {
            cpuDropped++;
        }
    }

    /** Share of the tracked frames of the last windowSeconds that held a face, 0..1; 0 without frames. */
    public final double faceInView(int windowSeconds) {
        return tracker.faceInViewRatio(windowSeconds);
    }

    public final synchronized long cpuFramesDelivered() {
        return cpuDelivered;
    }

    public final synchronized long cpuFramesDropped() {
        return cpuDropped;
    }

    public final synchronized double cpuCopyMeanMs() {
        return cpuDelivered == 0L ? 0.0 : cpuCopyTotalMs / cpuDelivered;
    }

    public final void setResolution(int resolution) {
        this.resolution = resolution;
        this.processingResolution = resolution;
    }

    public final void setProcessingResolution(int height) {
        this.processingResolution = height;
    }

    /**
     * Picks the preview tier for this device: 540 on a low-end or low-RAM device, else 720. A tier
     * forced by the debug receiver (RenderUtils.currentTag "full" or "low") wins.
     */
    public final void applyAutoResolution() {
        boolean lowRam = false;
        ActivityManager am = context != null ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        if (am != null) {
            lowRam = am.isLowRamDevice();
        }
        String forced = RenderUtils.currentTag;
        int tier = "full".equals(forced) ? 720 : "low".equals(forced) ? 540
                : lowEnd || lowRam || Runtime.getRuntime().availableProcessors() < 4 ? 540 : 720;
        autoResolutionValue = tier;
        setProcessingResolution(tier);
    }

    public final void updateResolutionTier() {
        if (tierChanged) {
            tierChanged = false;
            if (autoResolutionEnabled) {
                applyAutoResolution();
            }
        }
    }

    public final int getPerformanceMode() {
        return performanceMode;
    }

    /** Saver mode, or auto mode after it stepped down to save power. */
    public final boolean isSaverActive() {
        int mode = performanceMode;
        return mode == 3 || (mode == 1 && autoSaverEngaged);
    }

    public final void setBypassed(boolean bypassed) {
        this.bypassed = bypassed;
    }

    public final void setMirrorStream(boolean mirror) {
        this.mirrorStream = mirror;
    }

    public final void setFaceOcclusion(boolean on) {
        this.faceOcclusion = on;
    }

    public final boolean isFaceOcclusionEnabled() {
        return faceOcclusion;
    }

    /** Turning the fill off also lets the smoothed level start again from zero. */
    public final void setBacklitFill(boolean on) {
        if (!on && backlitFill) {
            backlit.reset();
        }
        this.backlitFill = on;
    }

    public final boolean isBacklitFillEnabled() {
        return backlitFill;
    }

    public final float fillLevel() {
        return backlitFill ? backlit.smoothedValue : 0.0f;
    }

    public final float fillLevelRequested() {
        return backlitFill ? backlit.targetValue : 0.0f;
    }

    public final float backlitLevel() {
        return backlit.score;
    }

    public final boolean isBacklitDetected() {
        return backlit.highLatched;
    }

    /** Names of the built-in looks: the presets/*.gfx assets, in index order when one is given. */
    public final List listBuiltins() {
        ArrayList names = new ArrayList();
        try {
            String[] files = context.getAssets().list("presets");
            if (files != null) {
                Arrays.sort(files);
                for (String file : files) {
                    if (file.endsWith(".gfx")) {
                        names.add(file.substring(0, file.length() - 4));
                    }
                }
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
        return names;
    }
}
