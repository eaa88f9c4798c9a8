package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The state of one session's frame pipeline: resolution tiers, performance mode, the stream size,
 * the switches the plugin and the debug receiver set, the published look, the tracker and the
 * counters that stats reports. Frames reach it on the render loop through onFrame and
 * recordCpuFrame.
 */
public final class PipelineState {
    public final Context context;
    public final PipelineTracker tracker = new PipelineTracker();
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

    // The face box of the latest tracked frame (left, top, right, bottom, 0..1)
    public final float[] faceBox = new float[4];
    public volatile long faceBoxTimeMs;

    // Counters for stats and faceInView
    public long cpuDelivered;
    public long cpuDropped;
    public double cpuCopyTotalMs;
    public final long[] sampleTimes = new long[1024];
    public final boolean[] sampleHits = new boolean[1024];
    public int sampleCount;
    public int sampleHead;

    public PipelineState(Context context) {
        this.context = context;
    }

    /** Runs on the render loop once, before the loop is marked ready. */
    public final void init() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        cameraTextureId = ids[0];
    }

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
        tracker.state = PipelineTracker.IDLE;
    }

    /**
     * Copies the latest face box into out and returns true while a face was seen in the last
     * 500 ms.
     */
    public static boolean hasFaceRect(PipelineState pipeline, float[] out) {
        synchronized (pipeline.faceBox) {
            if (pipeline.faceBoxTimeMs == 0L || SystemClock.elapsedRealtime() - pipeline.faceBoxTimeMs > 500L) {
                return false;
            }
            System.arraycopy(pipeline.faceBox, 0, out, 0, 4);
            return true;
        }
    }

    /** One tracked frame: counts it, remembers the face box, and feeds faceInView. */
    public final void onFrame(boolean faceFound, float[] box) {
        long now = SystemClock.elapsedRealtime();
        tracker.onFrame(faceFound);
        if (faceFound && box != null) {
            synchronized (faceBox) {
                System.arraycopy(box, 0, faceBox, 0, 4);
                faceBoxTimeMs = now;
            }
        }
        synchronized (sampleTimes) {
            sampleTimes[sampleHead] = now;
            sampleHits[sampleHead] = faceFound;
            sampleHead = (sampleHead + 1) % sampleTimes.length;
            if (sampleCount < sampleTimes.length) {
                sampleCount++;
            }
        }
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

    /** Share of the frames of the last windowSeconds that held a face, 0..1; 0 without frames. */
    public final double faceInView(int windowSeconds) {
        long since = SystemClock.elapsedRealtime() - windowSeconds * 1000L;
        int total = 0;
        int hits = 0;
        synchronized (sampleTimes) {
            for (int i = 0; i < sampleCount; i++) {
                int index = (sampleHead - 1 - i + sampleTimes.length) % sampleTimes.length;
                if (sampleTimes[index] < since) {
                    break;
                }
                total++;
                if (sampleHits[index]) {
                    hits++;
                }
            }
        }
        return total == 0 ? 0.0 : (double) hits / total;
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

    /** Picks the preview tier for this device: 540 on a low-end or low-RAM device, else 720. */
    public final void applyAutoResolution() {
        boolean lowRam = false;
        ActivityManager am = context != null ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        if (am != null) {
            lowRam = am.isLowRamDevice();
        }
        int tier = lowEnd || lowRam || Runtime.getRuntime().availableProcessors() < 4 ? 540 : 720;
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
