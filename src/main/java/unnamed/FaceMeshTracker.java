/*
 * Turns camera frames into a face-retouched preview and encoder output. Camera bitmaps go through
 * onCameraFrame, which throttles them and hands them to one of three FaceTracker detection paths.
 * On the GL thread, renderFrame latches each SurfaceTexture image; in mode 2 it stores the image
 * in a nine-slot frame ring and matches it to stored landmarks by timestamp. It then runs the
 * mask, smoothing, spot, composite, warp, model, sticker and screen passes. updateFace turns the
 * chosen landmarks into a fitted, refined and smoothed head pose and holds that pose through
 * blinks. The two threads meet in volatile fields, atomics and the shared FaceTracker, and
 * releaseGl frees the GL objects.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.tasks.vision.core.BaseVisionTaskApi;
import com.google.mediapipe.tasks.vision.core.ImageProcessingOptions;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Keeps face-tracking state shared by the camera callback, the GL thread and detector callbacks;
 * the volatile fields are the ones read across threads.
 */
// Face mesh tracker: per-frame landmark projection, head pose fitting and refinement,
// blink detection with pose hold and recovery, and lookup of stored frame slots.
public final class FaceMeshTracker {
    /** Vertex count of the face-region mesh (sum of the overlay mesh regions), worked out once. */
    public static final Lazy vertexCapacity = LazyKt.lazy(SharedResourceFactory.PROCESSING_TIMING);

    public boolean overlayVisible;
    public float smoothingAlpha;
    public boolean mirrorPreview;
    public int lastRotation;
    public volatile int pendingFrames;
    public long startTimeMs;
    public volatile boolean recordingActive;
    public boolean poseValid;
    public int queueHead;
    public Boolean gpuSupported;
    public int outputWidth;
    public int queueTail;
    public boolean debugOverlay;
    public int outputHeight;
    public int queueSize;
    public long firstFrameTimeMs;
    public long lastFrameTimeMs;
    public float exposureBias;
    public int cameraTextureId;
    public boolean hasFirstFrame;
    public volatile int targetFps;
    public List landmarkList;
    public int maskTextureId;
    public int faceCount;
    public int previewWidth;
    public int slotIndex;
    public int previewHeight;
    public int lutTextureId;
    public boolean lutLoaded;
    public volatile int droppedFrameCount;
    public int missedFrames;
    public int frameWidth;
    public volatile CameraSession cameraSession;
    public boolean frameSizeKnown;
    public volatile boolean paused;
    public volatile int sensorOrientation;
    public int statsIndex;
    public long lastDetectionTimeMs;
    public volatile int displayRotation;
    public int statsCount;
    public volatile boolean detectionPending;
    public boolean frontCamera;
    public boolean poseInitialized;
    public int stickerTextureId;
    public volatile float smoothingStrength;
    public long lastPoseTimeMs;
    public int blurTextureId;
    public int blurFramebuffer;
    public long lastUploadTimeMs;
    public int halfWidth;
    public long lastDrawTimeMs;
    public volatile int viewWidth;
    public boolean surfaceReady;
    public boolean poseLocked;
    public int halfHeight;
    public volatile int viewHeight;
    public boolean eglReady;
    public double poseError;
    public int spotTextureId;
    public volatile boolean surfaceChanged;
    public int poseIterations;
    public int spotFramebuffer;
    public volatile boolean released;
    public int poseFailures;
    public boolean timingEnabled;
    public int smoothTextureId;
    public boolean poseReset;
    public int smoothFramebuffer;
    public volatile boolean captureRequested;
    public volatile long lastFrameTimestampNs;
    public double yaw;
    public int maskFramebuffer;
    public long captureRequestTimeMs;
    public double pitch;
    public int meshVertexBuffer;
    public boolean textureUpdated;
    public int meshIndexBuffer;
    public int meshUvBuffer;
    public int overlayTextureId;
    public int smoothedFrames;
    public int pipelineMode;
    public int quadVertexBuffer;
    public int overlayWidth;
    public volatile int frameCounter;
    public int trackedFrames;
    public int overlayHeight;
    public int surfaceWidth;
    public int quadTexBuffer;
    public int statsWindowFrames;
    public int lostFrames;
    public boolean initialized;
    public int readbackFramebuffer;
    public int eyeTextureId;
    public int statsWindowDrops;
    public Bitmap captureBitmap;
    public int readbackTextureId;
    public int detectFrames;
    public int pixelBufferId;
    public int irisTextureId;
    public boolean captureBusy;
    public int skippedFrames;
    public int renderedFrames;
    public float zoom;
    public int lipTextureId;
    public int lateFrames;
    public float aspectRatio;
    public int browTextureId;
    public int latestQueueDepth;
    public boolean faceVisible;
    public boolean buffersCreated;
    public int blushTextureId;
    public int maxQueueDepth;
    public boolean faceWasVisible;
    public boolean programsCreated;
    public int contourTextureId;
    public int uploadCount;
    public int highlightTextureId;
    public int drawCount;
    public int surfaceHeight;
    public int shadowTextureId;
    public SurfaceTexture surfaceTexture;
    public int glitterTextureId;
    public volatile int requestedWidth;
    public volatile boolean landmarkerReady;
    public volatile long cameraTimestampNs;
    public int linerTextureId;
    public volatile int requestedHeight;
    public volatile boolean landmarkerBusy;
    public HandlerThread glThread;
    public volatile int requestedFps;
    public volatile boolean effectsEnabled;
    public int frameHeight;
    public int fpsEstimate;
    public float eyeScale;
    public float cropScale;
    public int fpsSamples;
    public volatile ValueMapper pendingTask;
    public boolean externalOes;
    public float faceSlim;
    public int cropOffset;
    public int fpsTotal;
    public boolean statsLogged;
    public boolean texturesCreated;
    public float jawScale;
    public volatile boolean cropChanged;
    public int poseFrameCount;
    public volatile boolean shutdownRequested;
    public final Context context;
    public final FaceTrackerStats frameStats;
    public final LookLoader2 renderConfig;
    public final FaceTracker faceTracker;
    public final DataRecord presetIndex;
    public final AtomicReference pendingResult;
    public LutData preset;
    public final ScratchPool scratchPool;
    public final float[] cropOffsets;
    public final float[] landmarkBuffer;
    public final float[] viewScale;
    public final AtomicBoolean renderReady;
    public final float[] sourceTexMatrix;
    public final float[] cropTexMatrix;
    public RenderProgramState ingestShader;
    public RenderProgramState stageShader;
    public RenderProgramState cameraShader;
    public RenderProgramState screenShader;
    public RenderProgramState meshShader;
    public RenderProgramState blurShader;
    public RenderProgramState spotBlurShader;
    public RenderProgramState spotSmoothShader;
    public final int[] blurTextures;
    public final int[] pixelBuffers;
    public final int[] blurFramebuffers;
    public int blurWidth;
    public int blurHeight;
    public RenderProgramState primaryShader;
    public RenderProgramState blendShader;
    public int selectedSlot;
    public final StickerRenderer stickerRenderer;
    public final StickerRenderer overlayRenderer;
    public final LandmarkRunner landmarkRunner;
    public final LandmarkSmoother landmarkSmoother;
    public final AtomicReference latestLandmarks;
    public final float[] meshCopy;
    public final PoseFilter poseFilter;
    public final int[] layerSlots;
    public final int[] depthSlots;
    public final double[] poseParams;
    public final PoseTracker poseTracker;
    public final ValueSmoother xSmoother;
    public final ValueSmoother ySmoother;
    public final double[] poseDelta;
    public final RegionMaps regionMaps;
    public final FaceHighlighter faceHighlighter;
    public final float[] frontDistances;
    public final FaceUvMesh maskMesh;
    public final float[] effectParams;
    public final FloatBuffer warpBuffer;
    public volatile float brightnessOverride;
    public volatile boolean faceDetected;
    public final float[] warpRadius;
    public volatile float toneOverride;
    public volatile float warmthOverride;
    public volatile float tintOverride;
    public volatile float contrastOverride;
    public volatile float saturationOverride;
    public volatile float[] lipColor;
    public volatile float sharpenOverride;
    public volatile float glowOverride;
    public final WarpMesh faceState;
    public RenderProgramState overlayShader;
    public final FloatBuffer vertexBuffer;
    public volatile boolean wantsRetry;
    public volatile int currentQuality;
    public final float[] cameraUvs;
    public final float[] blemishOffset;
    public volatile boolean smoothingEnabled;
    public volatile boolean brightnessEnabled;
    public final float[] eyeColor;
    public final float[] irisData;
    public final float irisRadius;
    public String outputMode;
    public volatile int currentShader;
    public long lastTimestamp;
    public long lastFrameTs;
    public SessionHolder shaderSources;
    public volatile boolean previewEnabled;
    public long lastConfigTimestamp;
    public final float[] baseMatrix;
    public final float[] mvpMatrix;
    public boolean needsReset;
    public final float[] matrixOut;
    public final FloatBuffer matrixBuffer;
    public int lastFaceIndex;
    public final IntBuffer indexBuffer;
    public final GpuTimerQuery frameTimer;
    public final GpuTimerQuery stickerTimer;
    public final GpuTimerQuery smoothTimer;
    public final GpuTimerQuery spotTimer;
    public final float[] maskRect;
    public final float[] regionTexture;
    public final float[] scratchFaceUv;
    public final float[] currentFace;
    public int frameSkip;
    public final int minFrameSkip;
    public volatile int maxFrameSkip;
    public volatile long landmarkerIntervalMs;
    public volatile boolean idleEnabled;
    public volatile boolean gpuLowPower;
    public final int[] frameHistory;
    public long targetTimestamp;
    public long maxGap;
    public int gapStartFrame;
    public int minDurationFrames;
    public long cachedDimensionTs;
    public final float[] previousFace;
    public volatile int trackingThreshold;
    public final AtomicInteger trackingCount;
    public final AtomicInteger missingCount;
    public final GpuTimerQuery meshTimer;
    public final GpuTimerQuery readbackTimer;
    public final FloatBuffer textureBuffer;
    public int activeStage;
    public final int[] stageCounts;
    public final int[] stageTotals;
    public final long[] stageStartTimes;
    public final Long[] stageDurations;
    public volatile boolean stagesEnabled;
    public volatile int stageInterval;
    public final String canonical3dJson;
    public final PoseEstimator basisEstimator;
    public final float[] canonicalVertices;
    public volatile boolean basisReady;
    public final PoseEstimator contourEstimator;
    public volatile boolean contourReady;
    public final PoseSolver poseSolver;
    public volatile boolean solverReady;
    public final int[] meshExtraIndices;
    public final QuaternionFilter rotationFilter;
    public volatile String poseMode;
    public final double[] rotationMatrix;
    public final double[] translation;
    public final double[][] rotationHistory;
    public final double[][] translationHistory;
    public final double[][] eulerHistory;
    public final double[] quaternion;
    public final double[] prevQuaternion;
    public final double[] eulerAngles;
    public final double[] prevEuler;
    public final double[] angularVelocity;
    public double lastPoseError;
    public double bestPoseError;
    public volatile boolean poseDirty;
    public volatile boolean drawEnabled;
    public final float[] projectedVertices;
    public final float[] projectionCenter;
    public final long[] slotTimestamps;
    public final long[] slotDurations;
    public final boolean[] slotBusy;
    public final boolean[] slotDropped;
    public final AtomicLongArray slotStartNs;
    public final AtomicLongArray slotEndNs;
    public final AtomicBoolean captureRunning;
    public final long[] intervalHistory;
    public final long[] latencyHistory;
    public long lastStatsTimeMs;
    public volatile long frameIntervalMs;
    public long maxFrameIntervalMs;
    public final AtomicBoolean contentionDetected;
    public final AtomicBoolean recovering;
    public final AtomicInteger recoveryCount;
    public final AtomicInteger contentionCount;
    public final AtomicBoolean resetPending;

    /**
     * Builds all CPU-side state in a fixed order: the detection tracker, the built-in preset, the
     * 2D face mesh, the canonical 3D mesh with its basis and contour pose estimators, the pose
     * solver, and the rings and direct buffers that the GL thread fills later. The two asset
     * reads, the JSON parses and the preset load can each fail. Every such failure is rethrown
     * unchanged through sneakyThrow. A preset result that is neither OwnerRef nor ErrorResult ends
     * in NoWhenBranchMatchedException.
     */
    public FaceMeshTracker(Context context) {
        try {
            this.context = context;
            frameStats = new FaceTrackerStats();
            LookLoader2 config = new LookLoader2(21);
            new Handler(Looper.getMainLooper());
            this.renderConfig = config;
            faceTracker = new FaceTracker(context, frameStats, this.renderConfig);
            this.presetIndex = CameraUtil.loadPresetIndex(context);
            Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
            pendingResult = new AtomicReference<>(null);
            // presetIndex.value is cast to String and used as the built-in preset name. The same
            // name appears in the exception message when that preset fails to load.
            String presetName = (String) this.presetIndex.value;
            Check result = CameraUtil.loadPresetFromAssets(context, presetName);
            // Only the OwnerRef branch finishes construction. All the remaining fields are
            // assigned inside it and the branch returns at its end, so the ErrorResult branch and
            // the last line below always throw.
            if (result instanceof OwnerRef) {
                preset = ((OwnerRef) result).owner;
                scratchPool = new ScratchPool();
                cropOffsets = new float[2];
                // Room for x, y and z of 478 points, the same size as the other full-landmark
                // arrays. The render loop reads iris points up to index 477, so the 468 mesh
                // points alone would not fill it.
                this.landmarkBuffer = new float[1434];
                this.viewScale = new float[2];
                this.renderReady = new AtomicBoolean(false);
                sourceTexMatrix = new float[16];
                cropTexMatrix = new float[4];
                ingestShader = new RenderProgramState(0);
                stageShader = new RenderProgramState(0);
                cameraShader = new RenderProgramState(0);
                screenShader = new RenderProgramState(0);
                meshShader = new RenderProgramState(0);
                blurShader = new RenderProgramState(0);
                spotBlurShader = new RenderProgramState(0);
                spotSmoothShader = new RenderProgramState(0);
                blurTextures = new int[2];
                pixelBuffers = new int[2];
                blurFramebuffers = new int[2];
                blurWidth = 32;
                blurHeight = 32;
                primaryShader = new RenderProgramState(0);
                blendShader = new RenderProgramState(0);
                selectedSlot = -1;
                stickerRenderer = new StickerRenderer();
                overlayRenderer = new StickerRenderer();
                LandmarkCallback callback = new LandmarkCallback(this, 1);
                landmarkRunner = new LandmarkRunner(callback);
                landmarkSmoother = new LandmarkSmoother();
                latestLandmarks = new AtomicReference<>(null);
                meshCopy = new float[1404];
                poseFilter = new PoseFilter();
                layerSlots = new int[4];
                depthSlots = new int[4];
                poseParams = new double[5];
                poseTracker = new PoseTracker();
                xSmoother = new ValueSmoother(0);
                ySmoother = new ValueSmoother(1);
                poseDelta = new double[6];
                regionMaps = new RegionMaps();
                faceHighlighter = new FaceHighlighter();
                frontDistances = new float[1434];
                // The 2D mesh asset is read whole as UTF-8 text. On success the reader is closed
                // right after the read. On failure, closeFinally closes it with the read error
                // attached before that error propagates.
                InputStream stream = context.getAssets().open("face_mesh_canonical.json");
                Charset charset = kotlin.text.Charsets.UTF_8;
                InputStreamReader reader = new InputStreamReader(stream, charset);
                BufferedReader bufferedReader = new BufferedReader(reader, 8192);
                String meshJson;
                try {
                    meshJson = kotlin.io.TextStreamsKt.readText(bufferedReader);
                } catch (Throwable readError) {
                    try {
                        throw readError;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(bufferedReader, readError);
                    }
                }
                bufferedReader.close();
                JSONObject object = new JSONObject(meshJson);
                // The mesh must describe exactly 468 vertices. Any other count stops construction
                // through ErrorLog.illegalState before the uv and tri arrays are read.
                if (object.getInt("vertexCount") != 468) {
                    ErrorLog.illegalState("face mesh: expected 468 vertices");
                    throw null;
                }
                JSONArray uvArray = object.getJSONArray("uv");
                JSONArray triArray = object.getJSONArray("tri");
                // Each uv entry is read as a double and narrowed to float. The array length comes
                // straight from the JSON, so the number of uv pairs is not checked against the
                // vertex count here.
                int uvLength = uvArray.length();
                float[] uvs = new float[uvLength];
                for (int index = 0; index < uvLength; index++) {
                    uvs[index] = (float) uvArray.getDouble(index);
                }
                int triLength = triArray.length();
                // Triangle indices are narrowed to short, which holds every index of a 468-vertex
                // mesh; values of 32768 and above would wrap to negative numbers.
                short[] triangles = new short[triLength];
                for (int index = 0; index < triLength; index++) {
                    triangles[index] = (short) triArray.getInt(index);
                }
                // The uv and triangle arrays are wrapped in a DataRecord, and FaceUvMesh builds
                // the mask mesh from it. The same mask mesh later backs regionMask, layerStack and
                // frameTiming.
                DataRecord model = new DataRecord(12, uvs, triangles);
                maskMesh = new FaceUvMesh(model);
                effectParams = new float[]{0.5F, 0.5F, 0.5F, 0.5F};
                // Reserves six floats (24 bytes) per face-region vertex. The region pass reads two
                // position floats and four weight floats out of this buffer with a 24-byte stride,
                // so vertexCapacity bounds how many region vertices one frame can upload.
                FloatBuffer buffer = ByteBuffer.allocateDirect(((Number) FaceMeshTracker.vertexCapacity.getValue()).intValue() * 24)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
                warpBuffer = buffer;
                // NaN in each override means "no override": the render passes test Float.isNaN and
                // then use the preset's tone value instead.
                brightnessOverride = Float.NaN;
                faceDetected = true;
                warpRadius = new float[4];
                toneOverride = Float.NaN;
                warmthOverride = Float.NaN;
                tintOverride = Float.NaN;
                contrastOverride = Float.NaN;
                this.saturationOverride = Float.NaN;
                lipColor = new float[]{0.0F, 0.0F, 0.12F, 0.3F};
                this.sharpenOverride = Float.NaN;
                glowOverride = Float.NaN;
                faceState = new WarpMesh();
                overlayShader = new RenderProgramState(0);
                // 16384 bytes hold 4096 floats in native byte order, the layout GL buffer uploads
                // read.
                FloatBuffer vertexData = ByteBuffer.allocateDirect(16384).order(ByteOrder.nativeOrder()).asFloatBuffer();
                vertexBuffer = vertexData;
                this.wantsRetry = true;
                currentQuality = 540;
                cameraUvs = new float[4];
                blemishOffset = new float[2];
                smoothingEnabled = true;
                brightnessEnabled = true;
                eyeColor = new float[]{0.36F, 0.24F, 0.14F};
                irisData = new float[8];
                irisRadius = 0.19F;
                outputMode = "LIVE";
                currentShader = 2;
                lastTimestamp = -1L;
                lastFrameTs = -1L;
                // The shader source holder reads text through readAsset by method reference. Later
                // the same holder carries the encoder output (renderOutput), and under the name
                // readbackPipeline it is the readback pipeline that releaseGl tears down.
                shaderSources = new SessionHolder(new MethodRef(1, this, FaceMeshTracker.class, "readAsset",
                        "readAsset(Ljava/lang/String;)Ljava/lang/String;", 0, 0, 1));
                previewEnabled = true;
                this.lastConfigTimestamp = Long.MIN_VALUE;
                baseMatrix = new float[16];
                mvpMatrix = new float[16];
                needsReset = true;
                // Holds 10080 floats: uploadModelMatrix transforms 5040 vertices into x, y pairs
                // in this array. matrixBuffer (40320 bytes, 4 per float) is the direct copy handed
                // to glBufferSubData.
                matrixOut = new float[10080];
                matrixBuffer = ByteBuffer.allocateDirect(40320).order(ByteOrder.nativeOrder()).asFloatBuffer();
                lastFaceIndex = -1;
                // Sized at four bytes per entry of faceState.triangleIndices. renderFrame later
                // copies faceState.pixelIndices into it whenever the warp's output index changes.
                indexBuffer = ByteBuffer.allocateDirect(faceState.triangleIndices.length * 4).order(ByteOrder.nativeOrder())
                        .asIntBuffer();
                // Each GpuTimerQuery reports to a GpuTimeSink tagged with its own stage number, 0
                // to 7 across the eight timers. This keeps the results of the frame, sticker,
                // smooth, spot, mesh, readback, highlight and warp passes apart.
                frameTimer = new GpuTimerQuery(new GpuTimeSink(this, 4));
                stickerTimer = new GpuTimerQuery(new GpuTimeSink(this, 3));
                smoothTimer = new GpuTimerQuery(new GpuTimeSink(this, 2));
                this.spotTimer = new GpuTimerQuery(new GpuTimeSink(this, 5));
                maskRect = new float[]{0.5F, 0.5F, 0.5F, 0.5F};
                regionTexture = new float[8];
                scratchFaceUv = new float[1434];
                this.currentFace = new float[1434];
                frameSkip = 1;
                this.minFrameSkip = 1;
                maxFrameSkip = 2;
                landmarkerIntervalMs = 250L;
                idleEnabled = true;
                gpuLowPower = true;
                // 64 latency buckets that percentileLatency reads, each spanning 4 ms. They are
                // cleared during the budget warm-up in renderFrame.
                frameHistory = new int[64];
                targetTimestamp = -1L;
                maxGap = -1L;
                gapStartFrame = -1;
                minDurationFrames = -1;
                cachedDimensionTs = -1L;
                previousFace = new float[1434];
                trackingThreshold = 100;
                trackingCount = new AtomicInteger(0);
                missingCount = new AtomicInteger(0);
                meshTimer = new GpuTimerQuery(new GpuTimeSink(this, 0));
                readbackTimer = new GpuTimerQuery(new GpuTimeSink(this, 6));
                highlightTimer = new GpuTimerQuery(new GpuTimeSink(this, 1));
                warpTimer = new GpuTimerQuery(new GpuTimeSink(this, 7));
                // 2400 bytes hold 600 floats. The mask pass writes three floats per vertex
                // (position and weight), so one upload carries at most 200 mask vertices.
                FloatBuffer textureData = ByteBuffer.allocateDirect(2400).order(ByteOrder.nativeOrder()).asFloatBuffer();
                textureBuffer = textureData;
                activeStage = -1;
                stageCounts = new int[9];
                stageTotals = new int[9];
                long[] startTimes = new long[9];
                // -1 marks a stage whose start time has not been recorded.
                for (int index = 0; index < 9; index++) {
                    startTimes[index] = -1L;
                }
                stageStartTimes = startTimes;
                stageDurations = new Long[9];
                stagesEnabled = true;
                stageInterval = 1;
                InputStream stream3d = this.context.getAssets().open("face_mesh_canonical_3d.json");
                Charset charset3d = kotlin.text.Charsets.UTF_8;
                InputStreamReader reader3d = new InputStreamReader(stream3d, charset3d);
                BufferedReader bufferedReader3d = new BufferedReader(reader3d, 8192);
                String json3d;
                try {
                    json3d = kotlin.io.TextStreamsKt.readText(bufferedReader3d);
                } catch (Throwable readError) {
                    try {
                        throw readError;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(bufferedReader3d, readError);
                    }
                }
                bufferedReader3d.close();
                canonical3dJson = json3d;
                // The basis estimator takes its indices, weights and coordinates from the parsed
                // 3D asset. updateFace feeds it whenever useAlternatePose is false.
                FaceMeshData basisData = Utils.parseBasis(canonical3dJson);
                basisEstimator = new PoseEstimator(basisData.indices, basisData.weights, basisData.coordinates);
                JSONArray xyzArray = new JSONObject(canonical3dJson).getJSONArray("xyz");
                // 1404 floats are x, y and z for each of the 468 canonical vertices, the count the
                // 2D mesh check already requires.
                float[] vertices = new float[1404];
                for (int index = 0; index < 1404; index++) {
                    Object value = xyzArray.get(index);
                    Number number;
                    if (value instanceof Number) {
                        number = (Number) value;
                    } else {
                        number = null;
                    }
                    // Accepts either a flat coordinate list or nested [x, y, z] triples.
                    vertices[index] = number != null ? number.floatValue()
                            : (float) xyzArray.getJSONArray(index / 3).getDouble(index % 3);
                }
                canonicalVertices = vertices;
                basisReady = true;
                String basisJson = canonical3dJson;
                int[] contourIndices = PoseEstimator.sampleIndices;
                JSONArray contourXyz = new JSONObject(basisJson).getJSONArray("xyz");
                // The contour estimator uses the 19 landmarks in PoseEstimator.sampleIndices, 57
                // coordinates in all. Each coordinate is read from the flat xyz array at the
                // landmark index times three plus the axis.
                double[] contourPoints = new double[57];
                for (int index = 0; index < 19; index++) {
                    for (int axis = 0; axis < 3; axis++) {
                        contourPoints[index * 3 + axis] = contourXyz.getDouble(contourIndices[index] * 3 + axis);
                    }
                }
                // All 19 contour points get the same weight of 1.0, unlike the basis estimator,
                // whose weights come from the asset.
                double[] contourWeights = new double[19];
                for (int index = 0; index < 19; index++) {
                    contourWeights[index] = 1.0;
                }
                contourEstimator = new PoseEstimator(contourIndices, contourWeights, contourPoints);
                contourReady = true;
                // The solver gets the raw 3D JSON and the same 19 contour indices, so its model
                // points match the contour estimator's.
                poseSolver = new PoseSolver(canonical3dJson, contourIndices);
                solverReady = true;
                // Union of the basis and contour landmark indices plus two extra landmarks.
                meshExtraIndices = CollectionsKt.toIntArray(SetsKt.plus(SetsKt.plus(ArraysKt.toSet(basisEstimator.indices),
                        (Iterable) ArraysKt.toSet(contourIndices)), (Iterable) SetsKt.setOf(new Integer[]{133, 362})));
                rotationFilter = new QuaternionFilter();
                poseMode = "hybrid";
                rotationMatrix = new double[9];
                translation = new double[3];
                // Three-entry histories of a nine-double rotation, a translation and Euler angles.
                // Every entry is allocated here, so no arrays are created per frame.
                double[][] rotations = new double[3][];
                for (int index = 0; index < 3; index++) {
                    rotations[index] = new double[9];
                }
                this.rotationHistory = rotations;
                double[][] translations = new double[3][];
                for (int index = 0; index < 3; index++) {
                    translations[index] = new double[3];
                }
                translationHistory = translations;
                double[][] eulers = new double[3][];
                for (int index = 0; index < 3; index++) {
                    eulers[index] = new double[3];
                }
                eulerHistory = eulers;
                quaternion = new double[4];
                prevQuaternion = new double[4];
                eulerAngles = new double[3];
                prevEuler = new double[3];
                angularVelocity = new double[3];
                lastPoseError = 999.0;
                bestPoseError = 999.0;
                poseDirty = true;
                drawEnabled = true;
                projectedVertices = new float[1404];
                projectionCenter = new float[2];
                // -1 marks an empty slot. findExactSlot, findLatestSlotBefore, findNearestSpot and
                // findClosestSlot all skip negative times. The slot ring written by insertFence
                // and recomputeLayout uses indices 0 to 8.
                long[] timestamps = new long[16];
                for (int index = 0; index < 16; index++) {
                    timestamps[index] = -1L;
                }
                slotTimestamps = timestamps;
                slotDurations = new long[16];
                slotBusy = new boolean[16];
                slotDropped = new boolean[16];
                slotStartNs = new AtomicLongArray(16);
                slotEndNs = new AtomicLongArray(16);
                captureRunning = new AtomicBoolean(false);
                intervalHistory = new long[15];
                latencyHistory = new long[15];
                lastStatsTimeMs = -1L;
                frameIntervalMs = 33L;
                maxFrameIntervalMs = 34L;
                contentionDetected = new AtomicBoolean(false);
                recovering = new AtomicBoolean(false);
                recoveryCount = new AtomicInteger(0);
                contentionCount = new AtomicInteger(0);
                resetPending = new AtomicBoolean(false);
                // The members of the render loop, the model upload, the layout, the pose and the
                // GL release (the merged pieces). Frame rings hold 16 entries and the slot ring 9.
                pingPongTextures = new int[2];
                poseAngles = new double[5];
                faceBounds = new float[4];
                latencyHistogram = new int[64];
                fences = new Long[9];
                ringTimestamps = new long[16];
                Arrays.fill(ringTimestamps, -1L);
                ringArrivalNanos = new long[16];
                ringMeasured = new boolean[16];
                frameTimestamps = new AtomicLongArray(16);
                frameArrivalNanos = new AtomicLongArray(16);
                underEyeModel = new UnderEyeModel();
                eyeOffsetRef = new float[2];
                eyeOffsetWork = new float[2];
                underEyeOffset = new float[2];
                frameGeometry = new FrameGeometry();
                frameAvailable = new AtomicBoolean(false);
                spotRingTextures = new int[2];
                spotBlurTextures = new int[2];
                spotBlurFbos = new int[2];
                outputGeometry = new FrameGeometry();
                // One model renderer: the render loop draws what uploadMeshes puts into it.
                modelRenderer = new ModelRenderer();
                landmarkOutput = modelRenderer;
                meshRenderer = modelRenderer;
                pendingMeshes = new AtomicReference<>(null);
                poseMatrix = new float[16];
                headPoseLogger = new HeadPoseLogger();
                motionDetector = new MotionDetector();
                yawFilter = new LowPassAngleFilter(0);
                angleFilter = new LowPassAngleFilter(1);
                filteredAngles = new double[6];
                highlightInput = new HighlightInput();
                stickerLandmarks = new float[1434];
                // regionMask and layerStack refer to the same FaceMeshRenderer, built over the 2D
                // mask mesh. renderFrame draws through regionMask, and releaseGl frees its
                // program, buffers and layer textures through layerStack.
                regionMask = new FaceMeshRenderer(maskMesh);
                layerStack = regionMask;
                regionRect = new float[4];
                skinRefUv = new float[4];
                uvScratch = new float[2];
                cropMatrix = new float[16];
                combinedTexMatrix = new float[16];
                evidenceUv = new float[8];
                extrapolatedLandmarks = new float[1434];
                slotLandmarks = new float[1434];
                extrapolationSource = 1;
                lastKeyLandmarks = new float[1434];
                extrapolatedFrames = new AtomicInteger(0);
                rawFrames = new AtomicInteger(0);
                stats = new StatsCollector();
                // glHelper is the same StatsCollector object as stats.
                glHelper = stats;
                pendingFrame = new AtomicReference<>(null);
                frameTiming = maskMesh;
                viewMatrix = new float[16];
                frameSlots = new TaskPool();
                scalarFilterB = new ProcessingGate();
                meshGeometry = new MeshGeometry();
                quadBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
                // modelMatrix is the matrixOut array itself, so uploadModelMatrix writes its
                // transformed vertices straight into the array whose length sizes the upload.
                modelMatrix = matrixOut;
                prevDelta = new double[6];
                expressionBaseline = new double[6];
                frameTimes = new long[16];
                Arrays.fill(frameTimes, -1L);
                frameOffsets = new long[16];
                droppedFlags = new boolean[16];
                consumed = new boolean[16];
                fenceIds = new AtomicLongArray(16);
                arrivalTimes = new AtomicLongArray(16);
                frameDropped = new AtomicBoolean(false);
                deltaRing = new long[15];
                sortedDeltas = new long[15];
                lastInputNs = -1L;
                budgetNs = 34L;
                poseRotation = new float[9];
                pixelBuffer = new int[2];
                colorBuffer = new int[2];
                frameTextures = new int[9];
                frameFramebuffers = new int[9];
                // projection is the same FaceTracker instance as faceTracker; updateFace projects
                // every landmark through it.
                projection = faceTracker;
                transformMatrix = new float[16];
                // keyPointIndices is the meshExtraIndices array: the landmarks updateFace projects
                // into meshXY before the pose fit.
                keyPointIndices = meshExtraIndices;
                poseBufX = new double[9];
                poseBufY = new double[3];
                lastFrameX = new double[3][9];
                lastFrameY = new double[3][3];
                prevPositions = new double[3][3];
                heldQuaternion = new double[4];
                currentQuaternion = new double[4];
                smoothingPos = new double[3];
                previousSmoothingPos = new double[3];
                eyeLockEntryX = new double[3];
                meshXY = new float[1434];
                projectedPoint = new float[2];
                modelMatrix2 = new FrameHistory();
                frameRequested = new AtomicBoolean(false);
                tempMatrix = new float[16];
                swapTextures = new int[2];
                swapFramebuffers = new int[2];
                blurChain = new BlurChain();
                offscreenTarget = new OffscreenTarget();
                camera2 = new EventSink();
                // 256 floats at 4 bytes each. drawHandles writes four floats per handle and per
                // anchor here, so up to 64 of each fit in one upload.
                handleBuffer = ByteBuffer.allocateDirect(256 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                vertexStore = new GpuBuffer();
                normalStore = new GpuBuffer();
                colorStore = new GpuBuffer();
                uvStore = new GpuBuffer();
                indexStore = new GpuBuffer();
                weightStore = new GpuBuffer();
                slotFramebuffers = new int[9];
                slotFences = new Long[9];
                // readbackPipeline and shaderSources are one SessionHolder.
                readbackPipeline = shaderSources;
                return;
            }
            if (result instanceof ErrorResult) {
                ErrorResult failed;
                // A failed built-in preset cannot be recovered from here. The exception carries
                // the preset name, the error code and the message.
                throw new IllegalStateException("built-in preset \"" + presetName + "\" failed to load: "
                        + (failed = (ErrorResult) result).code + ": " + failed.message);
            }
            throw new kotlin.NoWhenBranchMatchedException();
        } catch (Throwable error) {
            // Everything thrown above, including the IOException and JSONException of the asset
            // reads, leaves the constructor unwrapped.
            throw sneakyThrow(error);
        }
    }

    // Copies the latest face box into the given array; true when it is fresh (at most 500 ms old) and non-empty.
    public static boolean hasRecentSample(FaceMeshTracker tracker, float[] box) {
        // Written as a negated comparison, so a NaN faceAlpha still reaches the box checks; only
        // an alpha below 0.5 returns false at once.
        if (!(tracker.faceTracker.faceAlpha < 0.5F)) {
            FaceTracker faceTracker = tracker.faceTracker;
            long lastBoxTimeMs;
            // The four box edges and the update time are copied under boundsLock, so they all come
            // from the same detector update.
            synchronized (faceTracker.boundsLock) {
                float[] boundingBox = faceTracker.boundsBuf;
                box[0] = boundingBox[0];
                box[1] = boundingBox[1];
                box[2] = boundingBox[2];
                box[3] = boundingBox[3];
                lastBoxTimeMs = faceTracker.lastUpdateTime;
            }
            // The box counts only if it was ever set (time not negative), is at most 500 ms old,
            // and has positive width and height. A box updated 600 ms ago, or one whose right edge
            // equals its left, gives false, yet the caller's array still holds the copied values.
            if (lastBoxTimeMs >= 0L && SystemClock.elapsedRealtime() - lastBoxTimeMs <= 500L && box[2] > box[0]
                    && box[3] > box[1]) {
                return true;
            }
        }
        return false;
    }

    /** Reads an asset as text; shaders (".glsl") come through the guard and stay unavailable without it. */
    public final String readAsset(String path) {
        return CameraUtil.readAssetText(this.context, path);
    }

    /** Ends the GL thread, letting its queued work finish first. */
    public final void stopGlThread() throws InterruptedException {
        HandlerThread thread = this.glThread;
        if (thread != null) {
            thread.quitSafely();
            // quitSafely lets messages already due run before the looper stops. join waits at most
            // 3 s, and the field is cleared even if the thread is still finishing after that.
            thread.join(3000L);
            this.glThread = null;
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unchanged.
        // Declaring a RuntimeException return lets callers write "throw sneakyThrow(e)" and
        // satisfy the compiler's definite-return check.
        throw (T) thrown;
    }

   public long lastStatsResetMs;
   public long lastRenderNs;
   public long lastPresentNs;
   public boolean mirrorOutput;
   public List pendingLandmarks;
   public int latencySampleCount;
   public int latencyRingIndex;
   public int latencyMissCount;
   public int maskTexture;
   /**
    * Index of the next write into the 16-entry camera frame rings. onCameraFrame advances it
    * modulo 16, and recordLatencySample reads an older entry relative to it.
    */
   public volatile int frameRingIndex;
   public volatile boolean ready;
   public boolean hybridActive;
   public int sourceTexture;
   /**
    * Low-light boost in 0..1, eased in onCameraFrame toward a target derived from face luma. It is
    * held at 0 while lowLightEnabled is off.
    */
   public volatile float lowLightLevel;
   public int targetTexture;
   public int scratchTexture;
   /**
    * 0 means no update has happened yet, which makes the first onCameraFrame call use an elapsed
    * time of zero.
    */
   public long lastLowLightUpdateMs;
   public int blurTexture;
   /**
    * Time of the last face luma measurement. For 3 s after it, a missing measurement leaves
    * lowLightLevel unchanged.
    */
   public long lastBrightnessSampleMs;
   public int blendTexture;
   public int overlayTexture;
   public int frameFramebuffer;
   public int blendFramebuffer;
   /**
    * The image mode applyAutoMode replaced when it entered full mode, or 0 when nothing is saved.
    */
   public int savedDelegate;
   public int overlayFramebuffer;
   public int droppedRenders;
   public int skippedRenders;
   public int cameraTexture;
   public int ringBufferSize;
   public boolean surfaceCreated;
   public int maxFrames;
   public Bitmap overlayBitmap;
   public int meshIndexCount;
   public SurfaceTexture inputSurfaceTexture;
   public RenderProgramState blurHProgram;
   public RenderProgramState blurVProgram;
   public RenderProgramState blendProgram;
   public RenderProgramState sharpenProgram;
   public RenderProgramState colorProgram;
   public int activeTextureIndex;
   public final int[] pingPongTextures;
   public final double[] poseAngles;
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
   public RenderProgramState debugProgram;
   public volatile int trackingState;
   public long lastPresetChangeMs;
   public boolean presetDirty;
   /**
    * Detection latency histogram with 4 ms per bucket, filled by recordLatencySample.
    */
   public final int[] latencyHistogram;
   /**
    * One GL sync object per slot index, replaced by insertFence(int) and deleted in releaseGl.
    */
   public final Long[] fences;
   /**
    * Selects the contour estimator instead of the basis estimator in getActiveSink.
    */
   public volatile boolean useAlternatePose;
   /**
    * Compared against "manual", "off", "full" and "hybrid" in applyAutoMode. Any other value
    * behaves like neither full nor hybrid.
    */
   public volatile String autoMode;
   /**
    * Frame timestamp last measured at each ring entry, so recordLatencySample counts each entry
    * once.
    */
   public final long[] ringTimestamps;
   public final long[] ringArrivalNanos;
   public final boolean[] ringMeasured;
   /**
    * Written by onCameraFrame and read on the render side by recordLatencySample, hence atomic
    * arrays.
    */
   public final AtomicLongArray frameTimestamps;
   public final AtomicLongArray frameArrivalNanos;

   // Hands a camera frame to the active detection backend and updates the low-light estimate.
   public static void onCameraFrame(FaceMeshTracker tracker, Bitmap bitmap, int rotation, int fullWidth, int cropOffsetX, long timestampMs) {
      // Ring bookkeeping happens for every frame, including paused or throttled ones, so
      // recordLatencySample can always find the arrival time of a frame by its slot.
      int slot = tracker.frameRingIndex;
      tracker.frameRingIndex = (slot + 1) % 16;
      tracker.frameArrivalNanos.set(slot, SystemClock.elapsedRealtimeNanos());
      tracker.frameTimestamps.set(slot, timestampMs);
      FaceTracker detector = tracker.faceTracker;
      // A paused detector skips sizing, motion sampling and submission; the low-light estimate
      // below still runs.
      if (!detector.paused) {
         // At 90 or 270 degrees the detector's frame size is the bitmap size swapped: a 640x480
         // bitmap at 90 degrees is recorded as 480 wide and 640 high.
         boolean rotated = rotation == 90 || rotation == 270;
         detector.frameWidthF = rotated ? bitmap.getHeight() : bitmap.getWidth();
         detector.frameHeightF = rotated ? bitmap.getWidth() : bitmap.getHeight();
         detector.sourceWidth = fullWidth;
         detector.cropOffset = cropOffsetX;
         detector.bitmapWidth = bitmap.getWidth();
         detector.bitmapHeight = bitmap.getHeight();
         detector.rotation = rotation;
         // Motion sampling applies only with wobbleMode 1, and not in the combination of trackMode
         // 2 with imageMode 1.
         boolean motionGate = detector.wobbleMode == 1 && (detector.trackMode != 2 || detector.imageMode != 1);
         if (motionGate && detector.tracking) {
            int roiVersion = detector.boundsVersion;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float left = detector.faceMinX;
            float top = detector.faceMinY;
            float right = detector.faceMaxX;
            float bottom = detector.faceMaxY;
            boolean moved;
            // The face box is in 0..1 units of the bitmap, so an empty box or an empty bitmap
            // skips sampling and counts as no motion.
            if (right > left && bottom > top && width > 0 && height > 0) {
               // sample a 16x16 luma grid over the region of interest
               for (int row = 0; row < 16; row++) {
                  // Each row samples the center of one of 16 equal bands of the box. For row 0 of
                  // a box from 0.2 to 0.6 at height 480, y = (0.5 x 0.4 / 16 + 0.2) x 480 = 102.
                  // coerceIn keeps edge samples inside the bitmap.
                  int y = RangesKt.coerceIn((int) (((row + 0.5F) * (bottom - top) / 16.0F + top) * height), 0, height - 1);
                  for (int col = 0; col < 16; col++) {
                     int pixel = bitmap.getPixel(RangesKt.coerceIn((int) (((col + 0.5F) * (right - left) / 16.0F + left) * width), 0,
                           width - 1), y);
                     // ARGB luma with weights 29, 150 and 77 for blue, green and red. The weights
                     // sum to 256, so the shift by 8 brings the weighted sum back to 0..255.
                     detector.histogram[row * 16 + col] = (pixel & 0xff) * 29
                           + ((pixel >> 8 & 0xff) * 150 + (pixel >> 16 & 0xff) * 77) >> 8;
                  }
               }
               // Frames are compared only while the box version is unchanged; a new version just
               // stores the grid. Motion means a mean absolute change above 4 levels per cell, for
               // example a total change of 1100 over 256 cells (about 4.3).
               if (roiVersion == detector.lastHistFrame) {
                  int length = detector.histogram.length;
                  int diffSum = 0;
                  for (int k = 0; k < length; k++) {
                     diffSum += Math.abs(detector.histogram[k] - detector.prevHistogram[k]);
                  }
                  moved = (float) diffSum / detector.histogram.length > 4.0F;
               } else {
                  moved = false;
               }
               int[] grid = detector.histogram;
               // In both cases the current grid becomes the reference for the next frame.
               System.arraycopy(grid, 0, detector.prevHistogram, 0, grid.length);
               detector.lastHistFrame = roiVersion;
            } else {
               moved = false;
            }
            if (moved) {
               // Motion pushes nextBoostTime to at least 400 ms past this frame; Math.max keeps
               // any later deadline already set.
               detector.nextBoostTime = Math.max(detector.nextBoostTime, 400L + timestampMs);
            }
         }
         float motionFps;
         // Once no motion has been seen within that window, the frame rate is capped at 7 fps.
         // While motion is recent, motionFps stays 0 and only the inference rate limits.
         if (motionGate && detector.tracking && timestampMs >= detector.nextBoostTime) {
            motionFps = 7.0F;
         } else {
            motionFps = 0.0F;
         }
         float rateLimitFps;
         if (detector.tracking) {
            rateLimitFps = detector.inferenceHz;
         } else {
            rateLimitFps = 0.0F;
         }
         float targetFps;
         // A positive rateOverride wins. Otherwise, when both limits are set, the stricter one
         // applies. Motion 7 with inference 15 gives 7, motion 0 with inference 15 gives 15, and 0
         // with 0 turns throttling off.
         if (detector.rateOverride > 0.0F) {
            targetFps = detector.rateOverride;
         } else if (motionFps > 0.0F && rateLimitFps > 0.0F) {
            targetFps = Math.min(motionFps, rateLimitFps);
         } else {
            targetFps = Math.max(motionFps, rateLimitFps);
         }
         long lastSubmitted;
         // A frame closer than 1000 / targetFps ms to the last accepted one is counted and
         // dropped. At 7 fps the gap is 142 ms, so a frame 100 ms after the last accepted one is
         // throttled. A negative lastAcceptedTime means nothing has been accepted yet.
         if (targetFps > 0.0F && (lastSubmitted = detector.lastAcceptedTime) >= 0L
               && timestampMs - lastSubmitted < (long) (1000.0F / targetFps)) {
            detector.stats.throttledFrames.incrementAndGet();
         } else {
            // The accepted time moves even if the chosen path later drops the frame, so throttling
            // counts from submission attempts.
            detector.lastAcceptedTime = timestampMs;
            detector.stats.acceptedFrames.incrementAndGet();
            // Case 1 feeds the live FaceLandmarker asynchronously, case 2 copies the bitmap into a
            // free slot for an executor, and case 3 hands the pixels to the direct worker. Any
            // other value does nothing further once the frame is counted as accepted.
            switch (ModeMap.values[CompatUtils.ordinal(detector.trackMode)]) {
               case 1: {
                  // Maps any multiple of 90 to 0..3, negative ones included: -90 gives 3 and 450
                  // gives 1. The options for each rotation are built once and then cached.
                  int rotationIndex = (rotation / 90 % 4 + 4) % 4;
                  ImageProcessingOptions options = detector.rotationOptions[rotationIndex];
                  if (options == null) {
                     options = ImageProcessingOptions.builder().setRotationDegrees(rotation).build();
                     detector.rotationOptions[rotationIndex] = options;
                  }
                  FaceLandmarker landmarker;
                  try {
                     boolean forceFailure;
                     // Each positive forcedFailures count sends one frame down the failure path
                     // and decrements the count.
                     if (detector.forcedFailures <= 0) {
                        forceFailure = false;
                     } else {
                        detector.forcedFailures--;
                        forceFailure = true;
                     }
                     if (forceFailure) {
                        throw new IllegalStateException("R82 debug: forced TASKS start-up failure");
                     }
                     // The live landmarker is created on first use under statsLock, the same lock
                     // release holds while closing it, so creation and closing never overlap.
                     synchronized (detector.statsLock) {
                        landmarker = detector.liveLandmarker != null ? detector.liveLandmarker.landmarker : null;
                        if (landmarker == null) {
                           SystemClock.elapsedRealtime();
                           detector.liveLandmarker = detector.createLiveLandmarker(detector.context);
                           landmarker = detector.liveLandmarker.landmarker;
                           SystemClock.elapsedRealtime();
                        }
                     }
                  } catch (Throwable e) {
                     // A start-up failure is reported with code 3 and the frame is abandoned.
                     // liveLandmarker stays null, so the next accepted frame tries to create it
                     // again.
                     detector.handleFailure(e, 3);
                     break;
                  }
                  detector.markStart(timestampMs);
                  // detectAsync returns at once. Results are delivered through the landmarker's
                  // result listener, not here.
                  landmarker.detectAsync(new BitmapImageBuilder(bitmap).build(), options, timestampMs);
                  break;
               }
               case 2: {
                  // Slot state 0 means free and 1 means filled and waiting; the first free slot in
                  // list order is taken.
                  FrameSlot freeSlot = null;
                  for (FrameSlot candidate : detector.frameSlots) {
                     if (candidate.state == 0) {
                        freeSlot = candidate;
                        break;
                     }
                  }
                  // With every slot busy, the frame is dropped and counted.
                  if (freeSlot == null) {
                     detector.stats.droppedFrames.incrementAndGet();
                     break;
                  }
                  Bitmap slotBitmap = freeSlot.bitmap;
                  // The slot's bitmap and canvas are reused while the frame size stays the same; a
                  // size change allocates a new ARGB_8888 bitmap. Drawing onto the canvas copies
                  // the frame, so the caller's bitmap is not kept.
                  if (slotBitmap == null || slotBitmap.getWidth() != bitmap.getWidth() || slotBitmap.getHeight() != bitmap.getHeight()) {
                     Bitmap copy = freeSlot.bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                           Bitmap.Config.ARGB_8888);
                     freeSlot.canvas = new Canvas(copy);
                  }
                  Canvas canvas = freeSlot.canvas;
                  canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                  freeSlot.rotation = rotation;
                  freeSlot.timestamp = timestampMs;
                  freeSlot.sourceWidth = detector.sourceWidth;
                  freeSlot.cropOffset = detector.cropOffset;
                  freeSlot.frameWidth = detector.frameWidthF;
                  freeSlot.frameHeight = detector.frameHeightF;
                  freeSlot.state = 1;
                  detector.markStart(timestampMs);
                  // only the newest frame waits; a replaced one counts as dropped
                  FrameSlot replaced = (FrameSlot) detector.pendingFrame.getAndSet(freeSlot);
                  // The replaced slot goes back to free and is counted both as leaving flight and
                  // as dropped.
                  if (replaced != null) {
                     replaced.state = 0;
                     detector.elapsedSince(replaced.timestamp);
                     detector.stats.inFlightFrames.decrementAndGet();
                     detector.stats.droppedFrames.incrementAndGet();
                  }
                  // The compareAndSet lets only one forwarding task be scheduled. While processing
                  // is true, no new task is scheduled and the frame just waits in pendingFrame.
                  if (detector.processing.compareAndSet(false, true)) {
                     Object executor = detector.executorSupplier.getValue();
                     ((ExecutorService) executor).execute(new ForwardingRunnable(detector, 0));
                  }
                  break;
               }
               case 3: {
                  DirectWorker worker = detector.directWorker;
                  // The direct path runs only while the worker is open and idle; otherwise the
                  // frame is parked further down.
                  if (!worker.closed && !worker.busy.get()) {
                     int width = bitmap.getWidth();
                     int height = bitmap.getHeight();
                     int[] pixels = detector.directPixels;
                     // The pixel array grows to the largest frame seen and is reused for smaller
                     // ones, because getPixels writes only width x height entries.
                     if (pixels == null || pixels.length < width * height) {
                        pixels = new int[width * height];
                        detector.directPixels = pixels;
                     }
                     bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                     int variant = detector.directMode;
                     int delegate = detector.imageMode;
                     // The session is rebuilt when the size, direct mode or image mode differs
                     // from the cached values; the SessionFactory carries the new values.
                     boolean recreate = detector.directWidth != width || detector.directHeight != height
                           || detector.directCachedMode != variant || detector.directCachedImageMode != delegate;
                     FaceLandmarker2 session;
                     try {
                        DirectWorker currentWorker = detector.directWorker;
                        SessionFactory factory = new SessionFactory(detector, width, height, variant, delegate);
                        session = currentWorker.ensureSession(recreate, factory);
                     } catch (Throwable e) {
                        // Session errors report code 1 for image mode 1 and code 2 otherwise, then
                        // drop the frame.
                        detector.handleFailure(e, delegate == 1 ? 1 : 2);
                        break;
                     }
                     // A null session drops the frame without reporting an error.
                     if (session == null) {
                        break;
                     }
                     synchronized (detector.pendingLock) {
                        // Submitting a fresh frame directly discards any frame parked earlier,
                        // under the same lock the parking code uses.
                        detector.pendingTimestamp = -1L;
                     }
                     detector.markStart(timestampMs);
                     DirectWorker target = detector.directWorker;
                     FrameProcessingTask job = new FrameProcessingTask(timestampMs, detector, pixels, width, height);
                     // busy and closed are checked again under the worker lock, because release or
                     // another submission may have changed them since the first check. A rejected
                     // execution clears busy so later frames are not blocked.
                     synchronized (target.lock) {
                        if (!target.closed && !target.busy.get()) {
                           target.busy.set(true);
                           try {
                              ((ExecutorService) target.executorSupplier.getValue()).execute(new TrackerTaskRunner(job, session, target, 14));
                           } catch (RejectedExecutionException e) {
                              target.busy.set(false);
                           }
                        }
                     }
                     break;
                  }
                  // worker busy or closed: keep the latest frame for later
                  int width = bitmap.getWidth();
                  int height = bitmap.getHeight();
                  synchronized (detector.pendingLock) {
                     int[] pending = detector.pendingPixels;
                     if (pending == null || pending.length < width * height) {
                        pending = new int[width * height];
                        detector.pendingPixels = pending;
                     }
                     bitmap.getPixels(pending, 0, width, 0, 0, width, height);
                     // A parked frame that was never taken is overwritten and counted as dropped;
                     // the new frame takes its place with its own size and timestamp.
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
      // Low-light estimation runs for every frame, whether or not the detector took it.
      long now = SystemClock.elapsedRealtime();
      long lastUpdate = tracker.lastLowLightUpdateMs;
      float elapsedSeconds;
      if (lastUpdate == 0L) {
         elapsedSeconds = 0.0F;
      } else {
         long delta = now - lastUpdate;
         // Elapsed time is capped at 500 ms so a long gap cannot jump the level in one step. The
         // first call uses 0, which leaves the level as it is.
         elapsedSeconds = (delta > 500L ? 500L : delta) / 1000.0F;
      }
      tracker.lastLowLightUpdateMs = now;
      if (!tracker.lowLightEnabled) {
         tracker.lowLightLevel = 0.0F;
      } else {
         // Decay toward 0 uses a 4 s time constant; a fresh measurement is followed with 2 s
         // instead.
         float timeConstant = 4.0F;
         float target;
         // A measurement needs a face box from the last 500 ms; the box is copied into faceBounds.
         if (hasRecentSample(tracker, tracker.faceBounds)) {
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
                  // Sample centers cover the middle 60 % of the box, from 0.2375 to 0.7625 of its
                  // size. x is computed in the uncropped frame width and shifted by the crop
                  // offset, because the bitmap may be a horizontal crop of a wider frame. Samples
                  // outside the bitmap are skipped.
                  int x = (int) (fullWidth * (((col + 0.5F) * 0.6F / 8.0F + 0.2F) * boxWidth + bounds[0]) - cropOffsetX);
                  int y = (int) (height * (((row + 0.5F) * 0.6F / 8.0F + 0.2F) * boxHeight + bounds[1]));
                  if (x >= 0 && x < width && y >= 0 && y < height) {
                     int pixel = bitmap.getPixel(x, y);
                     // Weights of 299, 587 and 114 per mille for red, green and blue.
                     lumaSum += ((pixel & 0xff) * 114 + ((pixel >> 8 & 0xff) * 587 + (pixel >> 16 & 0xff) * 299))
                           / 1000;
                     samples++;
                  }
               }
            }
            // At least 16 of the 64 samples must land inside the bitmap; fewer count as no
            // measurement.
            if (samples >= 16) {
               tracker.lastBrightnessSampleMs = now;
               float meanLuma = (float) lumaSum / samples;
               // The target rises as the face gets darker than 105. A mean of 70 gives 105/70 - 1
               // = 0.5, a mean of 50 gives 1.1 clamped to 1, and 105 or brighter gives 0. The max
               // with 1 keeps a black face from dividing by zero.
               if (meanLuma < 105.0F) {
                  target = RangesKt.coerceIn(105.0F / Math.max(meanLuma, 1.0F) - 1.0F, 0.0F, 1.0F);
               } else {
                  target = 0.0F;
               }
            } else {
               target = -1.0F;
            }
         } else {
            target = -1.0F;
         }
         // A negative target means there is no usable measurement.
         if (target < 0.0F) {
            // keep the current level for a while after the face is lost
            if (now - tracker.lastBrightnessSampleMs < 3000L) {
               return;
            }
            // After 3 s without a measurement, the level decays toward 0.
            target = 0.0F;
         } else {
            timeConstant = 2.0F;
         }
         // Changes under 0.04 are ignored, so the level does not creep by tiny steps.
         if (!(Math.abs(target - tracker.lowLightLevel) < 0.04F)) {
            // Exponential smoothing over elapsed time. At 33 ms with a 2 s constant, alpha = 1 -
            // exp(-0.0165), about 0.016, so each frame closes about 1.6 % of the gap.
            float alpha = 1.0F - (float) Math.exp(-elapsedSeconds / timeConstant);
            float current = tracker.lowLightLevel;
            float next = (target - tracker.lowLightLevel) * alpha + current;
            // Levels under 0.005 snap to 0.
            tracker.lowLightLevel = next < 0.005F ? 0.0F : next;
         }
      }
   }

   // Distance in the x/y plane between two landmarks stored as x, y, z triples.
   public static final double landmarkDistance(int first, int second, float[] landmarks) {
      int firstOffset = first * 3;
      float firstX = landmarks[firstOffset];
      int secondOffset = second * 3;
      // z is ignored, so the distance is in the same 2D units as the stored x and y.
      return Math.hypot(firstX - landmarks[secondOffset], landmarks[firstOffset + 1] - landmarks[secondOffset + 1]);
   }

   public static final String formatPoint(FaceMeshTracker tracker, float x, float y) {
      // Scales normalized coordinates by the view size: (0.5, 0.25) in a 1080x1920 view gives
      // "(540.0,480.0)".
      return "(" + x * tracker.viewWidth + "," + y * tracker.viewHeight + ")";
   }

   public final long getSessionTimestamp() {
      return this.shaderSources.frameTimestampNs;
   }

   public final PoseEstimator getActiveSink() {
      // Every pose read and write in updateFace and renderFrame goes through this choice, so
      // toggling useAlternatePose switches which estimator is fitted, smoothed and drawn.
      return this.useAlternatePose ? this.contourEstimator : this.basisEstimator;
   }

   public final SurfaceTexture getInputSurfaceTexture() {
      // Throws through Checks.throwUninitializedProperty until inputSurfaceTexture has been set;
      // renderFrame calls this several times per frame.
      SurfaceTexture surfaceTexture = this.inputSurfaceTexture;
      if (surfaceTexture != null) {
         return surfaceTexture;
      } else {
         Checks.throwUninitializedProperty("inputSurfaceTexture");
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
      // NaN marks each face measurement as not yet known; renderFrame calls this whenever a new
      // preset is applied.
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
      // (index + 23) % 16 equals (index + 7) % 16, the entry written nine frames before the next
      // write. With frameRingIndex 3 it reads entry 10.
      int index = (this.frameRingIndex + 23) % 16;
      long timestamp = this.frameTimestamps.get(index);
      // Measures an entry only while the detector is tracking, and only once: ringTimestamps holds
      // the last timestamp measured at that entry.
      if (timestamp > 0L && this.ringTimestamps[index] != timestamp && this.faceTracker.tracking) {
         FaceTracker detector = this.faceTracker;
         long completedMs = -1L;
         // Scans the detector's 12 sample slots. A sample with the same timestamp wins outright;
         // otherwise the earliest-stored sample of any later frame gives the completion time.
         for (int k = 0; k < 12; k++) {
            SampleSlot slot = detector.samples[k];
            if (slot.valid) {
               long slotTimestamp = slot.timestamp;
               if (slotTimestamp == timestamp) {
                  completedMs = slot.storedAt;
                  break;
               }
               if (slotTimestamp > timestamp && (completedMs < 0L || slot.storedAt < completedMs)) {
                  completedMs = slot.storedAt;
               }
            }
         }
         // With no matching or later sample the call counts a miss. ringTimestamps is left
         // unchanged, so the entry can be measured again if it is read before being overwritten.
         if (completedMs < 0L) {
            this.latencyMissCount++;
            return;
         }
         // storedAt is in milliseconds and the arrival time in nanoseconds, so the arrival is
         // converted first. A latency of 37 ms goes to bucket 9, 252 ms or more to bucket 63, and
         // negative values to bucket 0.
         long latencyMs = completedMs - this.frameArrivalNanos.get(index) / 1000000L;
         this.latencyHistogram[RangesKt.coerceIn((int) (latencyMs / 4L), 0, 63)]++;
         this.latencySampleCount++;
         this.ringTimestamps[index] = timestamp;
      }
   }

   public final void applyAutoMode() {
      // "manual" leaves the image mode and the hybrid flags untouched. Otherwise full and hybrid
      // apply only with at least one face and detector trackMode 2.
      if (!Objects.equals(this.autoMode, "manual")) {
         boolean off = Objects.equals(this.autoMode, "off");
         boolean eligible = !off && this.faceCount > 0 && this.faceTracker.trackMode == 2;
         boolean full = eligible && Objects.equals(this.autoMode, "full");
         boolean hybrid = eligible && Objects.equals(this.autoMode, "hybrid");
         // Entering full mode switches imageMode from 1 to 2 and remembers 1 in savedDelegate;
         // only an imageMode of 1 is switched.
         if (full && this.savedDelegate == 0 && this.faceTracker.imageMode == 1) {
            this.savedDelegate = 1;
            this.faceTracker.imageMode = 2;
         } else if (!full) {
            int saved = this.savedDelegate;
            if (saved != 0) {
               this.faceTracker.imageMode = saved;
               this.savedDelegate = 0;
               int restoredDelegate = this.faceTracker.imageMode;
            }
         }
         // GlobalState.hybridFlags is written only on a change: 6 while hybrid is active, 0
         // otherwise.
         if (hybrid != this.hybridActive) {
            this.hybridActive = hybrid;
            GlobalState.hybridFlags = hybrid ? 6 : 0;
         }
      }
   }

   /**
    * Needs a current GL ES 3 context. The slot's previous fence is deleted before a new one is
    * placed after all the commands issued so far.
    */
   public final void insertFence(int index) {
      Long[] fences = this.fences;
      Long previous = fences[index];
      if (previous != null) {
         GLES30.glDeleteSync(previous.longValue());
      }
      fences[index] = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
   }

   /**
    * Shuts down in a fixed order. Stats reporting is disabled and its pending report removed, then
    * the GL thread is stopped (waiting up to 3 s). Next the live landmarker is closed under the
    * lock that creates it, and last the direct worker is marked closed so no new job starts. GL
    * objects are not freed here; releaseGl does that.
    */
   public final void release() throws InterruptedException {
      StatsCollector reporter = this.stats;
      reporter.enabled = false;
      reporter.handler.removeCallbacks(reporter.reportTask);
      stopGlThread();
      FaceTracker detector = this.faceTracker;
      synchronized (detector.statsLock) {
         BaseVisionTaskApi landmarker = detector.liveLandmarker != null ? detector.liveLandmarker.landmarker : null;
         if (landmarker != null) {
            landmarker.close();
         }
         detector.liveLandmarker = null;
      }
      DirectWorker worker = detector.directWorker;
      synchronized (worker.lock) {
         // A worker that is already closed gets no further work, so repeated calls do nothing more
         // to it.
         if (!worker.closed) {
            worker.closed = true;
            // executor never created: release the session right here
            if (!worker.executorSupplier.isInitialized()) {
               FaceLandmarker2 session = worker.engine;
               worker.engine = null;
               if (session != null) {
                  session.close();
               }
               return;
            }
            // With an executor, the session is closed by a DeferredAction queued behind any
            // running job. If the executor refuses the task, the session is closed right here. The
            // executor is shut down in both cases.
            try {
               ((ExecutorService) worker.executorSupplier.getValue()).execute(new DeferredAction(worker, 28));
            } catch (RejectedExecutionException e) {
               FaceLandmarker2 session = worker.engine;
               worker.engine = null;
               if (session != null) {
                  session.close();
               }
            }
            ((ExecutorService) worker.executorSupplier.getValue()).shutdown();
            return;
         }
      }
   }

    public boolean headPoseLoggingEnabled;
    public float cropShrinkY;
    public boolean trackingLockLogged;
    public int smoothFbo;
    public long lastHeadPoseNanos;
    /**
     * When set, a large change of the stream transform marks the crop dirty, and renderFrame asks
     * the gate whether encoder output is open; null counts as open.
     */
    public volatile OutputGate outputGate;
    /**
     * Whether renderFrame extrapolates landmarks with the detector's velocity. With
     * extrapolationSource 1 it follows stats.extrapolationRequested.
     */
    public volatile boolean extrapolationEnabled;
    public boolean pipelineReady;
    /**
     * Null at first, so the first comparison in renderFrame always copies the request into
     * extrapolationEnabled.
     */
    public Boolean lastExtrapolationRequest;
    public int screenWidth;
    public int screenHeight;
    public long modelAnimationStartNanos;
    public long lastModelFrameNanos;
    public float lastSmoothness;
    public int spotBlurProgram;
    public boolean meshesApplied;
    /**
     * At 0, renderFrame computes a budget once the histogram is ready; above 0, the slow-latency
     * restart check is active.
     */
    public volatile int budgetLevel;
    public List appliedMeshes;
    public int spotStatsProgram;
    public int beautyMaskTexture;
    /**
     * Samples and overflow counted for frameHistory. percentileLatency ranks against
     * histogramSamples, and updateFrameBudget uses the overflow for its high-rate ratio.
     */
    public int histogramSamples;
    public int histogramOverflow;
    public int spotStatsFbo;
    public boolean stickerLandmarksValid;
    public int zoneTexture;
    public int slowWindowCount;
    /**
     * A pending file and frame count for FrameRecorder, consumed once by renderFrame.
     */
    public volatile ValuePair pendingRecording;
    public boolean budgetRestartPending;
    public FrameRecorder frameRecorder;
    /**
     * Set by setPaused. renderFrame still runs its passes but shows and outputs the ingested
     * camera frame, skipping the model, stickers and overlay.
     */
    public volatile boolean passthrough;
    /**
     * Lookup outcome counters since the last reset (exact, near, held, missed and reused);
     * renderFrame computes their shares every 60 frames.
     */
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
    /**
     * Whether lastKeyLandmarks may be replayed: true when the key frame came from an exact, near
     * or held lookup.
     */
    public boolean lastKeyReusable;
    public int quadVbo;
    public volatile int outputFlipB;
    /**
     * Set when a held slot gets the last key's landmarks copied in, so that frame does not become
     * the new key.
     */
    public boolean keyCopyPending;
    public int maskProgram;
    public volatile boolean outputPaused;
    public int maskBlurProgram;
    public volatile boolean secondaryOutputEnabled;
    public boolean debugModeSeen;
    public int maskVbo;
    public volatile boolean outputBlocked;
    /**
     * Latched camera frame time minus the detector's last accepted time, in ms. It also scales
     * extrapolation.
     */
    public volatile long landmarkLatencyMs;
    public int maskFbo;
    /**
     * Encoder timestamp of this frame in ns. It must exceed lastOutputTimestampNanos for the frame
     * to be written.
     */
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
    public int compositeFbo;
    public int lutTexture;
    public int regionProgram;
    public boolean lutEnabled;
    public int regionVbo;
    public int previewTexture;
    public Bitmap lutBitmap;
    public int regionMaskTexture;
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
    public volatile int nearHits;
    public volatile boolean headTrackingEnabled;
    /**
     * Signalled time of the pending frame, read by renderFrame for stream lag and queue delay.
     */
    public volatile long frameTimestampNanos;
    public volatile int heldHits;
    public volatile boolean modelMirrored;
    public volatile int missedHits;
    /**
     * Set when any compared entry of the stream transform changes by more than 0.5; renderFrame
     * then rebuilds the layout.
     */
    public volatile boolean cropDirty;
    public int statsFrameCount;
    /**
     * Left and top of the crop in 0..1 texture units, written by recomputeLayout and sent to the
     * ingest shader as uCropOffset.
     */
    public float cropOffsetX;
    /**
     * Exponential hit rate with a weight of 0.03 per frame.
     */
    public float smoothedHitRate;
    public int guidedTexture;
    public boolean texMatrixLogged;
    public float cropOffsetY;
    /**
     * Consecutive frames with a slot and a non-missed lookup; 8 in a row lock tracking.
     */
    public int hitStreak;
    public int statsFbo;
    public float cropShrinkX;
    /**
     * Once set, renderFrame draws each frame from its matched ring slot and keeps unmatched frames
     * out of the encoder.
     */
    public volatile boolean trackingLocked;
    public int smoothTexture;
    public volatile boolean profilingRequested;
    public final UnderEyeModel underEyeModel;
    public final float[] eyeOffsetRef;
    public final float[] eyeOffsetWork;
    public final float[] underEyeOffset;
    public final FrameGeometry frameGeometry;
    /**
     * Consumed by renderFrame with compareAndSet; one true value allows one render.
     */
    public final AtomicBoolean frameAvailable;
    /** Set when a camera frame arrives while the previous one is still unconsumed. */
    public final AtomicBoolean resizeRequested = new AtomicBoolean(false);
    /** Told of each camera frame when set; null otherwise. */
    public volatile FrameCallable pendingCallback;
    public RenderProgramState statsShader;
    public RenderProgramState smoothShader;
    public RenderProgramState maskShader;
    public RenderProgramState maskBlurShader;
    public RenderProgramState spotStatsShader;
    public final int[] spotRingTextures;
    public final int[] spotBlurTextures;
    public final int[] spotBlurFbos;
    public int spotBlurWidth;
    public int spotBlurHeight;
    public RenderProgramState regionShader;
    public RenderProgramState compositeShader;
    public int lastLandmarkGeneration;
    public final FrameGeometry outputGeometry;
    public final ModelRenderer modelRenderer;
    public final AtomicReference pendingMeshes;
    public final float[] poseMatrix;
    public final HeadPoseLogger headPoseLogger;
    public final MotionDetector motionDetector;
    public final LowPassAngleFilter yawFilter;
    public final LowPassAngleFilter angleFilter;
    public final double[] filteredAngles;
    public final HighlightInput highlightInput;
    public final float[] stickerLandmarks;
    public final FaceMeshRenderer regionMask;
    public final float[] regionRect;
    public volatile float whitenOverride;
    public volatile float smoothnessOverride;
    public volatile float blemishOverride;
    public volatile float detailSmoothOverride;
    public volatile float[] sharpBand;
    public volatile float lutIntensityOverride;
    public volatile float globalToneOverride;
    public volatile boolean warpEnabled;
    public final float[] skinRefUv;
    public final float[] uvScratch;
    public volatile boolean skinRefValid;
    public volatile boolean faceHighlightOn;
    public String landmarkSource;
    public long lastOutputTimestampNanos;
    public final float[] cropMatrix;
    public final float[] combinedTexMatrix;
    /**
     * When true, the ingest pass uses the stream transform alone; otherwise it multiplies in
     * cropMatrix.
     */
    public boolean cropIsIdentity;
    /**
     * The warp output index whose pixelIndices were last uploaded to warpIndexBuffer.
     */
    public int uploadedIndexGeneration;
    public final GpuTimerQuery warpTimer;
    public final float[] evidenceUv;
    public final float[] extrapolatedLandmarks;
    public final float[] slotLandmarks;
    /**
     * Mode seen on the previous frame, recorded as 2 or 1. Entering 2 from anything else resets
     * the lock and counters.
     */
    public int lastTrackingMode;
    public final int extrapolationSource;
    /**
     * 2 draws through the frame ring, 3 refreshes the landmark work on every frame, and other
     * values draw from the live target.
     */
    public volatile int trackingMode;
    /**
     * Subtracted from the latched camera time before the ring is searched.
     */
    public volatile long landmarkTimeOffsetMs;
    /**
     * Lets held (result 3) lookups be drawn as they are while locked, instead of falling back to
     * the last key frame.
     */
    public volatile boolean acceptHeldResults;
    public volatile boolean budgetEnabled;
    /**
     * -1 until the first locked frame with budgeting on; from then on, the end of the 10 s
     * warm-up.
     */
    public long warmupDeadlineMs;
    public long lastBudgetChangeMs;
    public int lastWindowIndex;
    /**
     * Ring slot and frame time of the last frame whose landmarks were stored as the replay key; -1
     * means no key.
     */
    public int lastKeySlot;
    public long lastKeyTimestampMs;
    public final float[] lastKeyLandmarks;
    /**
     * Percentage of the measured landmark latency used for extrapolation: 50 with 40 ms of latency
     * moves each point by 20 ms of velocity.
     */
    public volatile int extrapolationPercent;
    public final AtomicInteger extrapolatedFrames;
    public final AtomicInteger rawFrames;
    public final GpuTimerQuery highlightTimer;
    /**
     * Ring slot that gets fenced at the end of renderFrame, or -1.
     */
    public int pendingSlotRelease;

    /**
     * Draws one frame on the GL thread once the camera has signalled a new image and the surface
     * has a size. The steps are: apply pending model and preset changes, latch the camera image,
     * match it to landmarks, run the mask, smoothing, spot, composite, warp, model, sticker and
     * overlay passes, then present to the screen and the encoder. Nothing is drawn until
     * pipelineReady is set.
     */
    public final void renderFrame() {
        this.stats.frameRequests.incrementAndGet();
        // compareAndSet consumes one frame-available signal, so two signals before one render
        // produce one frame. With surfaceWidth 0 the check short-circuits and the signal stays set
        // for a later call.
        if (surfaceWidth > 0 && frameAvailable.compareAndSet(true, false)) {
            long frameTs = this.frameTimestampNanos;
            this.stats.framesProcessed.incrementAndGet();
            // GPU timer queries run only when profiling is enabled and either tracing or an
            // explicit request is on.
            this.gpuProfilingActive = this.gpuProfilingEnabled && (CameraUtil.tracingEnabled || profilingRequested);
            boolean debugMode = trackingMode == 3;
            if (debugMode && !debugModeSeen) {
                debugModeSeen = true;
            }
            if (this.faceTracker.isReplayMode()) {
                this.faceTracker.setReplayMode(false);
            }
            // Mesh uploads need the GL context, so requests queued from other threads are taken
            // here; getAndSet keeps only the newest.
            ValuePair meshRequest = (ValuePair) pendingMeshes.getAndSet(null);
            if (meshRequest != null) {
                uploadMeshes((List) meshRequest.first, ((Number) meshRequest.second).floatValue(), true, false);
            }
            // A new preset is swapped in on the GL thread because its LUT, layers, stickers and
            // effect meshes must be uploaded with the context current. The stored face
            // measurements are reset along with it.
            LutData newPreset = (LutData) this.pendingResult.getAndSet(null);
            if (newPreset != null) {
                long applyStart = System.nanoTime();
                this.preset = newPreset;
                resetLandmarks();
                Bitmap bitmap = newPreset.lutBitmap;
                // The LUT is uploaded only when the bitmap object changes; the same bitmap just
                // refreshes lutEnabled.
                if (bitmap != this.lutBitmap) {
                    uploadBitmap(true);
                } else {
                    this.lutEnabled = bitmap != null;
                }
                // Layers and stickers are reloaded only when the preset carries different list
                // objects.
                if (newPreset.layers != regionMask.getLayers()) {
                    regionMask.setLayers(newPreset.layers, true);
                }
                if (newPreset.stickers != stickerRenderer.getSourceStickers()) {
                    stickerRenderer.loadStickers(newPreset.stickers, true);
                }
                boolean hasLayers = newPreset.effectsSet;
                // Effects are uploaded again unless neither the new preset nor the current state
                // has effects, or both have them and the list is the same object. A preset without
                // effects while meshes are applied still passes its effects list to uploadMeshes,
                // replacing the old meshes.
                if ((hasLayers || meshesApplied) && (!hasLayers || !meshesApplied || newPreset.effects != appliedMeshes)) {
                    uploadMeshes(newPreset.effects, newPreset.effectsStrength, newPreset.effectsEnabled, hasLayers);
                    if (newPreset.effectsSet) {
                        newPreset.effects.size();
                        Objects.toString(newPreset.effectsExtra);
                    }
                }
                String.format("R45_PRESET_APPLIED id=" + newPreset.id + " lut=" + newPreset.lutName
                        + (newPreset.name.length() > 0 ? " ".concat(newPreset.name) : "") + " warnings=" + newPreset.warnings.size()
                        + " thread=" + Thread.currentThread().getName() + " glApplyMs=%.2f",
                        (System.nanoTime() - applyStart) / 1E06);
                String touchupFormat = StringUtil.concat("R45_PRESET_TOUCHUP id=", newPreset.id, " bgDenoise=%.3f spotRemove=%.3f detailSmooth=%s");
                // Both touch-up values are clamped into 0..1, with negatives becoming 0.
                float bgDenoise = RangesKt.coerceIn(Math.max(0.0F, this.preset.tone.bgDenoise), 0.0F, 1.0F);
                float spotRemove = RangesKt.coerceIn(Math.max(0.0F, this.preset.tone.spotRemove), 0.0F, 1.0F);
                float detailSmooth;
                if (!Float.isNaN(detailSmoothOverride)) {
                    detailSmooth = detailSmoothOverride;
                } else {
                    detailSmooth = this.preset.tone.detailSmooth;
                    if (!(detailSmooth >= 0.0F)) {
                        detailSmooth = Float.NaN;
                    }
                }
                String.format(touchupFormat, bgDenoise, spotRemove,
                        Float.isNaN(detailSmooth) ? "follow" : CommonUtils.formatArgs(new Object[]{detailSmooth}, 1, "%.3f"));
                ReshapeParams reshape = this.preset.reshape;
            }
            // The warp runs only when it is enabled and the preset's reshape is not neutral.
            // Otherwise any warp prepared earlier is discarded for this frame.
            boolean warpActive = this.warpEnabled && !this.preset.reshape.isNeutral();
            if (!warpActive) {
                warpPrepared = false;
            }
            // Timing starts after the preset work, so the recorded frame time covers latching and
            // drawing.
            long startNanos = SystemClock.elapsedRealtimeNanos();
            long cpuStartNanos;
            if (CameraUtil.tracingEnabled) {
                cpuStartNanos = Debug.threadCpuTimeNanos();
            } else {
                cpuStartNanos = 0L;
            }
            RenderTrace.markStage("between-frames");
            // updateTexImage latches the newest camera image into the OES texture and needs the GL
            // context current. The matching transform matrix is read right after it.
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
            // recomputeLayout clears cropChanged itself and rebuilds the frame-sized targets when
            // the crop size changes, so it runs before anything draws into them.
            if (cropDirty || cropChanged) {
                cropDirty = false;
                recomputeLayout();
            }
            // Until pipelineReady is true, the frame is consumed but nothing is drawn.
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
                // streamLag is the signalled time minus the latched image's time; queueDelay is
                // how long the signal waited before this render started.
                long streamLag = frameTs - getInputSurfaceTexture().getTimestamp();
                long queueDelay = startNanos - frameTs;
                // The latched time is passed in milliseconds, so recordFrameTiming's interval
                // limits are in ms.
                recordFrameTiming(getInputSurfaceTexture().getTimestamp() / 1000000L, frameTs);
                recordLatencySample();
                updateSaverMode(SystemClock.elapsedRealtime());
                // Landmark latency is the latched frame's ms time minus the detector's last
                // accepted frame time, computed only after some frame has been accepted.
                if (this.faceTracker.lastAcceptedTime > 0L) {
                    this.landmarkLatencyMs = getInputSurfaceTexture().getTimestamp() / 1000000L - this.faceTracker.lastAcceptedTime;
                    this.stats.recordLandmarkLatency(this.landmarkLatencyMs);
                }
                float faceConfidence = this.faceTracker.getFaceAlpha();
                // Mode 2 writes every camera frame into the next ring slot, keyed by its ms
                // timestamp, so a later render can draw the frame whose landmarks arrive. Other
                // modes draw straight from the live target.
                if (trackingMode == 2) {
                    int slot = insertFence(getInputSurfaceTexture().getTimestamp() / 1000000L);
                    currentTexture = this.frameTextures[slot];
                    this.currentFbo = frameFramebuffers[slot];
                } else {
                    currentTexture = liveTexture;
                    this.currentFbo = this.liveFbo;
                }
                // No slot fence is pending until a slot is chosen further down.
                this.pendingSlotRelease = -1;
                GLES20.glUseProgram(ingestProgram);
                GlHelper.bindQuad(ingestShader.getAttribLocation("aPosition"), ingestShader.getAttribLocation("aTexCoord"), quadVbo);
                // Camera SurfaceTexture images require GL_TEXTURE_EXTERNAL_OES.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.currentFbo);
                GlHelper.clear();
                GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
                GLES20.glUniform1i(ingestShader.getUniformLocation("uOesTex"), 0);
                // The crop matrix is applied after the stream transform only when the crop is not
                // the identity.
                if (!this.cropIsIdentity) {
                    Matrix.multiplyMM(combinedTexMatrix, 0, this.sourceTexMatrix, 0, this.cropMatrix, 0);
                }
                GLES20.glUniformMatrix4fv(ingestShader.getUniformLocation("uTexMatrix"), 1, false,
                        this.cropIsIdentity ? this.sourceTexMatrix : combinedTexMatrix, 0);
                GLES20.glUniform2f(ingestShader.getUniformLocation("uCropOffset"), this.cropOffsetX, cropOffsetY);
                GLES20.glUniform2f(ingestShader.getUniformLocation("uCropShrink"), this.cropShrinkX, cropShrinkY);
                GlHelper.drawQuad();
                RenderTrace.markStage("ingest");
                GLES20.glFlush();
                boolean slotSelected;
                if (trackingMode == 2) {
                    // A requested stats reset clears the counters and the slot histogram but keeps
                    // the tracking lock.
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
                        StatsCollector frameStats = this.stats;
                        // The slot frameHistory has 65 buckets, indexed 0 through 64.
                        for (int bucket = 0; bucket < 65; bucket++) {
                            frameStats.slotHistogram.set(bucket, 0);
                        }
                    }
                    // Switching into mode 2 also drops the lock, hit rate and streak, so the lock
                    // has to be earned again.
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
                        StatsCollector frameStats = this.stats;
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
                    // Lookup time in ms: the latched image's time minus the configured landmark
                    // offset.
                    long lookupTs = getInputSurfaceTexture().getTimestamp() / 1000000L - offsetMs;
                    // The slot search falls back in order: exact timestamp, latest slot at or
                    // before the time within frameMatchWindow, earliest slot after it within the
                    // budget, then the closest within twice the budget. With frameMatchWindow 0
                    // the second step finds nothing; with budget 37 and lookup 1000, slots 990,
                    // 1020 and 1050 then give 1020 from the third step.
                    int slot = findExactSlot(lookupTs);
                    if (slot < 0) {
                        slot = findLatestSlotBefore(lookupTs);
                    }
                    if (slot < 0) {
                        slot = findNearestSpot(lookupTs);
                        if (slot >= 0) {
                            this.stats.nearestSlotHits.incrementAndGet();
                        }
                    }
                    if (slot < 0) {
                        slot = findClosestSlot(lookupTs);
                        if (slot >= 0) {
                            this.stats.fallbackSlotHits.incrementAndGet();
                        }
                    }
                    // The sample lookup uses the slot's own frame time, so landmarks and pixels
                    // come from the same frame.
                    if (slot >= 0) {
                        lookupTs = slotTimestamps[slot];
                    }
                    // Result 1 is an exact sample, 2 near, 3 held, and anything else missed, as
                    // the counters below name them.
                    int result = this.faceTracker.lookupSample(lookupTs, this.slotLandmarks);
                    landmarkSource = FaceTracker.lookupName(result);
                    lastLandmarkTimeMs = lookupTs;
                    boolean fresh = result == 1 || result == 2;
                    // A hit needs a slot and any result other than 4.
                    boolean hit = slot >= 0 && result != 4;
                    // 0.029999971 is 1 - 0.97 computed in float, so hits and misses are averaged
                    // with a weight of 0.03: a rate of 0.5 followed by a hit becomes 0.515.
                    this.smoothedHitRate = (hit ? 1.0F : 0.0F) * 0.029999971F + this.smoothedHitRate * 0.97F;
                    switch (result) {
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
                    // Eight consecutive hits lock tracking; the lock is logged only once.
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
                        // ahead. The frameHistory is cleared at that point.
                        if (warmupDeadlineMs < 0L) {
                            Arrays.fill(frameHistory, 0);
                            histogramSamples = 0;
                            histogramOverflow = 0;
                            warmupDeadlineMs = nowMs + 10000L;
                        }
                        // During the warmup the frameHistory is cleared on every frame, so samples
                        // taken before the deadline never count.
                        if (nowMs < warmupDeadlineMs) {
                            histogramSamples = 0;
                            histogramOverflow = 0;
                            Arrays.fill(frameHistory, 0);
                        }
                        // The frameHistory is usable only with at least 300 samples and at least 10 s
                        // past the warmup deadline. After the first lock this means about 20 s or
                        // more.
                        boolean histogramReady = histogramSamples >= 300 && nowMs - warmupDeadlineMs >= 10000L;
                        // The first budget is set once the histogram is ready. Later, a pending
                        // restart recomputes it with a limited raise and clears the slow-window
                        // count.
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
                        // While locked, a missing slot or a stale (held or missed) result may be
                        // replaced by the last key frame.
                        if (slot < 0 || !fresh) {
                            // Replay is allowed at most once in a row, only while the key slot
                            // still holds the key's frame and the key came from a fresh or held
                            // lookup.
                            boolean canReplay = !lastFrameReused && lastKeySlot >= 0
                                    && slotTimestamps[lastKeySlot] == lastKeyTimestampMs && lastKeyReusable;
                            // A held result with a slot is kept as it is when acceptHeldResults is
                            // on.
                            if (slot < 0 || result != 3 || !acceptHeldResults) {
                                if (canReplay) {
                                    slot = lastKeySlot;
                                    System.arraycopy(lastKeyLandmarks, 0, this.slotLandmarks, 0, this.slotLandmarks.length);
                                    reusedHits++;
                                    this.stats.reusedFrames.incrementAndGet();
                                    reused = true;
                                } else if (slot < 0 || result != 3) {
                                    if (slot >= 0 && lastKeySlot >= 0 && lastKeyReusable) {
                                        System.arraycopy(lastKeyLandmarks, 0, this.slotLandmarks, 0, this.slotLandmarks.length);
                                        keyCopyPending = true;
                                    } else {
                                        slot = -1;
                                    }
                                    reused = false;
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
                        // Replayed frames count only as reused; all other frames count by their
                        // lookup result.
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
                            // The encoder time becomes the slot's frame time in ns, so output
                            // timestamps follow the drawn frame.
                            this.outputTimestampNanos = slotTs * 1000000L;
                            long holdMs;
                            // Hold time depends on the case. For a key copy it is how far the slot
                            // lies after the key frame, for a replay it is reuseHoldMs, and for a
                            // held result it is the lookup time minus the detector's last accepted
                            // time. Negative values become 0.
                            if (keyCopyPending) {
                                holdMs = slotTs - lastKeyTimestampMs;
                                if (holdMs < 0L) {
                                    holdMs = 0L;
                                }
                            } else if (reused) {
                                holdMs = reuseHoldMs;
                            } else if (result == 3) {
                                holdMs = lookupTs - this.faceTracker.lastAcceptedTime;
                                if (holdMs < 0L) {
                                    holdMs = 0L;
                                }
                            } else {
                                holdMs = 0L;
                            }
                            this.stats.recordHoldTime(holdMs);
                            // Only a frame drawn with its own landmarks becomes the new key.
                            if (!reused && !keyCopyPending) {
                                lastKeySlot = slot;
                                lastKeyTimestampMs = slotTimestamps[slot];
                                System.arraycopy(this.slotLandmarks, 0, lastKeyLandmarks, 0, this.slotLandmarks.length);
                                lastKeyReusable = fresh || result == 3;
                            }
                            keyCopyPending = false;
                            // Each trace request covers one chosen slot.
                            if (slotTraceCount.get() > 0) {
                                long tracedTs = slotTimestamps[slot];
                                SystemClock.elapsedRealtime();
                                slotTraceCount.decrementAndGet();
                            }
                            // The frame is then drawn from the chosen slot's texture, and the slot
                            // is fenced after output.
                            currentTexture = this.frameTextures[slot];
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.currentFbo = frameFramebuffers[slot]);
                            this.pendingSlotRelease = slot;
                            slotSelected = true;
                        } else {
                            slotSelected = false;
                        }
                    } else {
                        // Before the lock, results are only counted, and frames are drawn from the
                        // ingest target.
                        switch (result) {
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
                        // A slow window needs at least one sample, a mean latency above 10 ms, and
                        // 30 s since the last budget change; each distinct stats window is counted
                        // once.
                        if (hasSamples && latencyMs > 10.0 && nowMs - lastBudgetChangeMs >= 30000L) {
                            if (this.stats.windowIndex != lastWindowIndex) {
                                slowWindowCount++;
                                lastWindowIndex = this.stats.windowIndex;
                            }
                            // After 5 slow windows, the frameHistory is cleared and the warmup
                            // deadline is set to now. The restart then waits for a fresh frameHistory
                            // that is ready in the sense above.
                            if (slowWindowCount >= 5) {
                                Arrays.fill(frameHistory, 0);
                                histogramSamples = 0;
                                histogramOverflow = 0;
                                warmupDeadlineMs = nowMs;
                                budgetRestartPending = true;
                                CommonUtils.formatArgs(new Object[]{latencyMs}, 1, "%.1f");
                            }
                        } else if (!hasSamples || latencyMs <= 10.0) {
                            // Any fast or empty window resets the count.
                            slowWindowCount = 0;
                        }
                    }
                    if (++statsFrameCount % 60 == 0) {
                        // Every 60th frame computes each outcome's share of all counted outcomes;
                        // with none counted it does nothing.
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
                            CommonUtils.formatArgs(new Object[]{exactPct}, 1, "%.1f");
                            CommonUtils.formatArgs(new Object[]{nearPct}, 1, "%.1f");
                            CommonUtils.formatArgs(new Object[]{held * 100.0 / total}, 1, "%.1f");
                            CommonUtils.formatArgs(new Object[]{missed * 100.0 / total}, 1, "%.1f");
                            CommonUtils.formatArgs(new Object[]{reusedCount * 100.0 / total}, 1, "%.1f");
                            CommonUtils.formatArgs(new Object[]{this.faceTracker.detectionRate}, 1, "%.0f");
                        }
                    }
                } else {
                    lastTrackingMode = 1;
                    slotSelected = false;
                }
                // A one-shot capture reads back the ingested frame as RGBA into the app's external
                // files directory.
                if (oesCaptureRequested.compareAndSet(true, false)) {
                    byte[] pixels = GlHelper.readPixels(this.frameWidth, this.frameHeight);
                    File externalFilesDir = this.context.getExternalFilesDir(null);
                    kotlin.io.FilesKt.writeBytes(new File(externalFilesDir,
                            "oes_blit_capture_" + this.frameWidth + "x" + this.frameHeight + ".rgba"), pixels);
                }
                // captureState goes from 1 to 2 on one frame and from 2 to 0 on the next, so a
                // request lasts two frames.
                int state = captureState.get();
                if (state != 1) {
                    if (state == 2) {
                        captureState.set(0);
                    }
                } else {
                    captureState.set(2);
                }
                // A change in the detector's processed frame count means new landmarks have
                // arrived.
                int generation = this.faceTracker.getProcessedFrames();
                boolean landmarksChanged = generation != lastLandmarkGeneration;
                if (landmarksChanged) {
                    lastLandmarkGeneration = generation;
                }
                // The stats request is copied only when it changes, so a direct change of
                // extrapolationEnabled lasts until the request changes again.
                if (this.extrapolationSource == 1) {
                    boolean requested = this.stats.extrapolationRequested;
                    if (!Objects.equals(requested, lastExtrapolationRequest)) {
                        extrapolationEnabled = requested;
                        lastExtrapolationRequest = requested;
                    }
                }
                boolean extrapolate = extrapolationEnabled && this.faceTracker.hasVelocity();
                // Landmark-driven work runs when the landmarks changed, extrapolation is active, a
                // ring slot was chosen, or the mode is 3. Otherwise the previous masks and values
                // stay.
                if (landmarksChanged || extrapolate || slotSelected || trackingMode == 3) {
                    float[] landmarks;
                    // A chosen slot's landmarks take precedence over extrapolation, and
                    // extrapolation over the raw latest mesh.
                    if (slotSelected) {
                        landmarks = this.slotLandmarks;
                    } else if (extrapolate) {
                        float[] base = this.faceTracker.frameMesh;
                        float[] velocities = this.faceTracker.getVelocity();
                        // The extrapolation distance is percent / 100 times the measured latency,
                        // with negative latency clamped to 0; 50 and 40 give 20. Only x and y
                        // move, and the z entries of the output keep whatever they held.
                        float scale = extrapolationPercent / 100.0F * RangesKt.coerceAtLeast(this.landmarkLatencyMs, 0L);
                        // last is the largest multiple of 3 not above length - 1, the start of the
                        // final point; a mesh of 478 points gives 1431.
                        int last = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(0, base.length - 1, 3);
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
                        landmarks = this.faceTracker.frameMesh;
                        rawFrames.incrementAndGet();
                    }
                    // Skin reference points are landmarks 205 and 425 (offsets 615 and 1275),
                    // projected through the detector for the smoothing and composite shaders.
                    this.faceTracker.projectPoint(landmarks[615], landmarks[616], uvScratch);
                    skinRefUv[0] = uvScratch[0];
                    skinRefUv[1] = uvScratch[1];
                    this.faceTracker.projectPoint(landmarks[1275], landmarks[1276], uvScratch);
                    skinRefUv[2] = uvScratch[0];
                    skinRefUv[3] = uvScratch[1];
                    // faceDetected is set here so the iris and skin uniforms switch on; updateFace
                    // below replaces it with the result of the pose fit.
                    faceDetected = true;
                    // Iris center and radius in pixels for each eye, radius from the four iris ring points.
                    for (int eye = 0; eye < 2; eye++) {
                        // Iris centers are landmarks 468 and 473, and the four points after each
                        // one form its ring.
                        int center = eye == 0 ? 468 : 473;
                        this.faceTracker.projectPoint(landmarks[center * 3], landmarks[center * 3 + 1], uvScratch);
                        float cx = uvScratch[0];
                        float cy = uvScratch[1];
                        float radius = 0.0F;
                        // Each of the four ring distances is converted to pixels and weighted by
                        // 0.25, which gives their mean.
                        for (int k = 1; k < 5; k++) {
                            int point = (center + k) * 3;
                            this.faceTracker.projectPoint(landmarks[point], landmarks[point + 1], uvScratch);
                            float dx = (uvScratch[0] - cx) * this.frameWidth;
                            float dy = (uvScratch[1] - cy) * this.frameHeight;
                            radius += (float) Math.sqrt(dy * dy + dx * dx) * 0.25F;
                        }
                        // Eye corners 33/133 and 263/362 give the eye width in pixels that the
                        // radius is checked against.
                        int cornerA = eye == 0 ? 33 : 263;
                        int cornerB = eye == 0 ? 133 : 362;
                        this.faceTracker.projectPoint(landmarks[cornerA * 3], landmarks[cornerA * 3 + 1], uvScratch);
                        float ax = uvScratch[0] * this.frameWidth;
                        float ay = uvScratch[1] * this.frameHeight;
                        this.faceTracker.projectPoint(landmarks[cornerB * 3], landmarks[cornerB * 3 + 1], uvScratch);
                        float spanX = uvScratch[0] * this.frameWidth - ax;
                        float spanY = uvScratch[1] * this.frameHeight - ay;
                        float eyeSpan = (float) Math.hypot(spanX, spanY);
                        // A measured radius below 5 % of the eye-corner span is treated as
                        // unreliable and replaced by irisRadius times the span. For
                        // example, with a span of 60 px, any radius under 3 px is replaced.
                        float irisRadius = radius < 0.05F * eyeSpan ? this.irisRadius * eyeSpan : radius;
                        int base = eye * 4;
                        irisData[base] = cx;
                        irisData[base + 1] = cy;
                        irisData[base + 2] = irisRadius;
                        // irisData holds 4 floats per eye: cx, cy, radius and an on-flag. Eye 0
                        // starts at offset 0 and eye 1 at offset 4.
                        irisData[base + 3] = 1.0F;
                    }
                    // A pending recording request is taken once and starts a new FrameRecorder at
                    // the current frame size.
                    ValuePair recording = pendingRecording;
                    if (recording != null) {
                        File file = (File) recording.first;
                        int frames = ((Number) recording.second).intValue();
                        pendingRecording = null;
                        frameRecorder = new FrameRecorder(file, frames, this.frameWidth, this.frameHeight);
                    }
                    FrameRecorder recorder = frameRecorder;
                    if (recorder != null) {
                        recorder.record(this.currentFbo, landmarks, this.frameGeometry,
                                slotSelected ? lastLandmarkTimeMs : getInputSurfaceTexture().getTimestamp() / 1000000L,
                                slotSelected ? landmarkSource : "LIVE", this.faceTracker.lastAcceptedTime, this.landmarkLatencyMs,
                                this.faceTracker.detectionRate, this.faceTracker.lastLandmarkTimestamp);
                        // The recorder is dropped once it reaches its frame limit.
                        if (recorder.framesWritten >= recorder.frameLimit) {
                            frameRecorder = null;
                        }
                    }
                    applyAutoMode();
                    updateFace(landmarks);
                    // The mask, highlight, region and warp work needs both the mask geometry and
                    // its draw list. Without them the previous mask textures stay as they are.
                    float[] maskVertices = this.faceTracker.buildOutlineMesh(landmarks, this.maskRect);
                    this.faceTracker.computeEvidenceUv(landmarks, this.evidenceUv);
                    ArrayList maskCalls = this.faceTracker.getMeshParts();
                    if (maskVertices != null && maskCalls != null) {
                        ((Buffer) textureBuffer).position(0);
                        // The buffer position is reset before and after put so GL reads from the
                        // start.
                        textureBuffer.put(maskVertices, 0, maskVertices.length);
                        ((Buffer) textureBuffer).position(0);
                        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, maskVbo);
                        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, maskVertices.length * 4, textureBuffer);
                        boolean profileMask = this.gpuProfilingActive && this.meshTimer.collectResults();
                        GLES20.glUseProgram(maskProgram);
                        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, maskVbo);
                        int positionAttr = maskShader.getAttribLocation("aPosition");
                        int weightAttr = maskShader.getAttribLocation("aWeight");
                        GLES20.glEnableVertexAttribArray(positionAttr);
                        // Mask vertices are three floats (12 bytes): two for position, then one
                        // weight at offset 8.
                        GLES20.glVertexAttribPointer(positionAttr, 2, GLES20.GL_FLOAT, false, 12, 0);
                        GLES20.glEnableVertexAttribArray(weightAttr);
                        GLES20.glVertexAttribPointer(weightAttr, 1, GLES20.GL_FLOAT, false, 12, 8);
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, maskFbo);
                        // The mask is drawn at 128x128 onto opaque black, then blurred
                        // horizontally into maskBlurFbo and vertically into geoMaskFbo; 0.0078125
                        // is one texel of 128.
                        GLES20.glViewport(0, 0, 128, 128);
                        GLES20.glDisable(GLES20.GL_BLEND);
                        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        int callCount = maskCalls.size();
                        for (int k = 0; k < callCount; k++) {
                            MeshPart group = (MeshPart) maskCalls.get(k);
                            GLES20.glDrawArrays(group.mode, group.start, group.count);
                        }
                        GLES20.glUseProgram(maskBlurProgram);
                        GlHelper.bindQuad(maskBlurShader.getAttribLocation("aPosition"), maskBlurShader.getAttribLocation("aTexCoord"), quadVbo);
                        int srcTexUniform = maskBlurShader.getUniformLocation("uSrcTex");
                        int texelUniform = maskBlurShader.getUniformLocation("uTexelSize");
                        int directionUniform = maskBlurShader.getUniformLocation("uDirection");
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, maskBlurFbo);
                        GLES20.glViewport(0, 0, 128, 128);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
                        GLES20.glUniform1i(srcTexUniform, 0);
                        GLES20.glUniform2f(texelUniform, 0.0078125F, 0.0078125F);
                        GLES20.glUniform2f(directionUniform, 1.0F, 0.0F);
                        GlHelper.drawQuad();
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, geoMaskFbo);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskBlurTexture);
                        GLES20.glUniform2f(directionUniform, 0.0F, 1.0F);
                        GlHelper.drawQuad();
                        if (profileMask) {
                            this.meshTimer.endQuery();
                        }
                        if (faceHighlightOn) {
                            this.faceTracker.computeHighlightInput(landmarks, this.maskRect, highlightInput);
                            boolean profileHighlight = this.gpuProfilingActive && highlightTimer.collectResults();
                            // The highlight map is rebuilt on every third frame and drawn with
                            // refresh false in between.
                            boolean refresh = this.highlightFrameCounter++ % 3 == 0;
                            faceHighlighter.render(currentTexture, highlightInput, maskVbo, maskCalls, quadVbo, refresh);
                            if (profileHighlight) {
                                highlightTimer.endQuery();
                            }
                        }
                        float[] regionVertices = this.faceTracker.mapLandmarks(landmarks, regionRect);
                        ArrayList regionCalls = this.faceTracker.getOverlayParts();
                        // Region drawing needs vertices; the face mesh below is drawn either way.
                        if (regionVertices != null) {
                            ((Buffer) warpBuffer).position(0);
                            warpBuffer.put(regionVertices, 0, regionVertices.length);
                            ((Buffer) warpBuffer).position(0);
                            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, regionVbo);
                            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, regionVertices.length * 4, warpBuffer);
                            GLES20.glUseProgram(regionProgram);
                            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, regionVbo);
                            int regionPositionAttr = regionShader.getAttribLocation("aPosition");
                            int regionWeightAttr = regionShader.getAttribLocation("aWeight");
                            GLES20.glEnableVertexAttribArray(regionPositionAttr);
                            // Region vertices are six floats (24 bytes): a position, then four
                            // weights at offset 8. Additive ONE, ONE blending sums the weights
                            // where regions overlap in the 256x256 target.
                            GLES20.glVertexAttribPointer(regionPositionAttr, 2, GLES20.GL_FLOAT, false, 24, 0);
                            GLES20.glEnableVertexAttribArray(regionWeightAttr);
                            GLES20.glVertexAttribPointer(regionWeightAttr, 4, GLES20.GL_FLOAT, false, 24, 8);
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, regionFbo);
                            GLES20.glViewport(0, 0, 256, 256);
                            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                            GLES20.glEnable(GLES20.GL_BLEND);
                            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                            int regionCount = regionCalls.size();
                            for (int k = 0; k < regionCount; k++) {
                                OverlayPart region = (OverlayPart) regionCalls.get(k);
                                GLES20.glDrawArrays(region.mode, region.start, region.vertexCount);
                            }
                            GLES20.glDisable(GLES20.GL_BLEND);
                        }
                        // Blush layers are drawn when the preset has blush or blush is forced, and
                        // the mesh mask when meshMask is above 0.5.
                        regionMask.drawFaceMesh(this.faceTracker, landmarks, this.preset.region.blush > 0.0F || isBlushForced(),
                                this.preset.tone.meshMask > 0.5F);
                        RenderTrace.markStage("mask+regions+makeupUv");
                        // Sticker landmarks are copied only while stickers exist, and they stay
                        // valid afterwards for the sticker pass.
                        if (stickerRenderer.stickers.size() > 0) {
                            System.arraycopy(landmarks, 0, stickerLandmarks, 0, Math.min(landmarks.length, stickerLandmarks.length));
                            stickerLandmarksValid = true;
                        }
                        // The under-eye reference offset is estimated at output size and passed to
                        // the composite as a UV offset.
                        UnderEyeModel.estimate(landmarks, this.frameGeometry, getOutputWidth(), getOutputHeight(),
                                this.eyeOffsetWork, this.eyeOffsetRef, underEyeModel, this.underEyeOffset);
                        float[] offset = this.underEyeOffset;
                        this.underEyeOffsetX = offset[0];
                        this.underEyeOffsetY = offset[1];
                        // The warp is computed on the CPU here from the landmarks and the preset's
                        // reshape; it is drawn after the composite.
                        if (warpActive) {
                            warpPrepared = true;
                            this.faceTracker.configureWarp(this.faceState);
                            // Portrait means the frame is at least as tall as it is wide.
                            this.faceState.setPortrait(this.frameHeight >= this.frameWidth);
                            long warpStart = System.nanoTime();
                            this.faceState.compute(landmarks, this.faceTracker.getPoseScale(), this.faceTracker.getFaceAngle(),
                                    this.preset.reshape, this.faceTracker.getFaceCenter(), WarpMesh.DEFAULT_STRENGTH,
                                    WarpMesh.DEFAULT_RADIUS, WarpMesh.DEFAULT_FALLOFF, this.faceTracker.getTrackingAge(),
                                    this.faceTracker.getFaceWidth(), warpGridCols, warpGridRows);
                            this.stats.recordWarpTime(System.nanoTime() - warpStart, this.faceState.getProcessingNanos());
                            this.stats.recordWarpGrid(this.faceState.sampleWidth, this.faceState.sampleHeight);
                            // The face bounds drive the model mesh transform uploaded to
                            // vertexBuffer2.
                            android.graphics.RectF bounds = this.faceTracker.getFaceBounds();
                            uploadModelMatrix(bounds.left, bounds.top, bounds.right, bounds.bottom);
                            int outputIndex = this.faceState.outputIndex;
                            // The warp index buffer is uploaded again only when the warp's output
                            // index changes, at 4 bytes per index.
                            if (this.uploadedIndexGeneration != outputIndex) {
                                this.uploadedIndexGeneration = outputIndex;
                                ((Buffer) indexBuffer).position(0);
                                ((Buffer) indexBuffer.put(this.faceState.pixelIndices)).position(0);
                                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, warpIndexBuffer);
                                GLES20.glBufferSubData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0, this.faceState.pixelIndices.length * 4, indexBuffer);
                            }
                        }
                    }
                }
                // The stats pass reads the current frame at a quarter of half resolution. The
                // smooth pass then reads the frame, the blurred geometric mask, those stats
                // (guidedTexture is the stats target) and the highlight map.
                boolean profileSmooth = this.gpuProfilingActive && smoothTimer.collectResults();
                GLES20.glUseProgram(statsProgram);
                GlHelper.bindQuad(statsShader.getAttribLocation("aPosition"), statsShader.getAttribLocation("aTexCoord"), quadVbo);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, statsFbo);
                GlHelper.clear();
                GLES20.glViewport(0, 0, this.statsWidth, statsHeight);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTexture);
                GLES20.glUniform1i(statsShader.getUniformLocation("uCamTex"), 0);
                GLES20.glUniform2f(statsShader.getUniformLocation("uStatsTexel"), 1.0F / this.statsWidth, 1.0F / statsHeight);
                GlHelper.drawQuad();
                RenderTrace.markStage("stats");
                GLES20.glUseProgram(smoothProgram);
                GlHelper.bindQuad(smoothShader.getAttribLocation("aPosition"), smoothShader.getAttribLocation("aTexCoord"), quadVbo);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, smoothFbo);
                GlHelper.clear();
                GLES20.glViewport(0, 0, smoothWidth, smoothHeight);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTexture);
                GLES20.glUniform1i(smoothShader.getUniformLocation("uCamTex"), 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, geoMaskTexture);
                GLES20.glUniform1i(smoothShader.getUniformLocation("uGeoMask"), 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.guidedTexture);
                GLES20.glUniform1i(smoothShader.getUniformLocation("uGuidedCoeff"), 2);
                // Smoothness is 0 when smoothing is off, otherwise the override, otherwise the
                // preset value.
                float smoothness;
                if (!smoothingEnabled) {
                    smoothness = 0.0F;
                } else if (!Float.isNaN(smoothnessOverride)) {
                    smoothness = smoothnessOverride;
                } else {
                    smoothness = this.preset.tone.smoothness;
                }
                // Stored so the composite can follow it when no detail value is set.
                lastSmoothness = smoothness;
                GLES20.glUniform1f(smoothShader.getUniformLocation("uSmoothness"), smoothness);
                GLES20.glUniform1f(smoothShader.getUniformLocation("uBgDenoise"),
                        RangesKt.coerceIn(Math.max(0.0F, this.preset.tone.bgDenoise), 0.0F, 1.0F));
                GLES20.glUniform4f(smoothShader.getUniformLocation("uSkinRefUv"), skinRefUv[0], skinRefUv[1], skinRefUv[2], skinRefUv[3]);
                // Skin reference sampling is on only with a face, a confidence above 0.01 and a
                // valid reference.
                GLES20.glUniform1f(smoothShader.getUniformLocation("uSkinRefOn"),
                        faceDetected && faceConfidence > 0.01F && skinRefValid ? 1.0F : 0.0F);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, faceHighlighter.texture);
                GLES20.glUniform1i(smoothShader.getUniformLocation("uFhTex"), 3);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                float[] highlightRect = faceHighlighter.rect;
                GLES20.glUniform4f(smoothShader.getUniformLocation("uFhRect"),
                        highlightRect[0], highlightRect[1], highlightRect[2], highlightRect[3]);
                GLES20.glUniform1f(smoothShader.getUniformLocation("uFhOn"),
                        faceHighlightOn && faceDetected && faceConfidence > 0.01F ? 1.0F : 0.0F);
                GLES20.glUniform2f(smoothShader.getUniformLocation("uTexelSize"), 1.0F / smoothWidth, 1.0F / smoothHeight);
                GLES20.glUniform4f(smoothShader.getUniformLocation("uMaskRect"), maskRect[0], maskRect[1], maskRect[2], maskRect[3]);
                GLES20.glUniform1f(smoothShader.getUniformLocation("uFaceConf"), faceConfidence);
                GLES20.glUniform1i(smoothShader.getUniformLocation("uSmoothMode"), 1);
                // The mesh mask path needs the preset's meshMask above 0.5, a drawn region mask
                // and a beauty mask texture.
                boolean meshMask = this.preset.tone.meshMask > 0.5F && regionMask.dirty && beautyMaskTexture != 0;
                GLES20.glUniform1f(smoothShader.getUniformLocation("uMeshMaskOn"), meshMask ? 1.0F : 0.0F);
                if (meshMask) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, regionMask.getTextureId());
                    GLES20.glUniform1i(smoothShader.getUniformLocation("uFaceUvTex"), 4);
                    float[] faceUvRect = regionMask.getTransformRect();
                    GLES20.glUniform4f(smoothShader.getUniformLocation("uFaceUvRect"), faceUvRect[0], faceUvRect[1], faceUvRect[2], faceUvRect[3]);
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, beautyMaskTexture);
                    GLES20.glUniform1i(smoothShader.getUniformLocation("uBeautyMaskTex"), 5);
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                }
                GlHelper.drawQuad();
                RenderTrace.markStage("smooth");
                if (profileSmooth) {
                    smoothTimer.endQuery();
                }
                // Spot removal runs its stats and blur passes only when the clamped spotRemove is
                // positive.
                boolean spotEnabled = RangesKt.coerceIn(Math.max(0.0F, this.preset.tone.spotRemove), 0.0F, 1.0F) > 0.0F;
                if (spotEnabled) {
                    GLES20.glUseProgram(spotStatsProgram);
                    GlHelper.bindQuad(spotStatsShader.getAttribLocation("aPosition"), spotStatsShader.getAttribLocation("aTexCoord"), quadVbo);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, spotStatsFbo);
                    GlHelper.clear();
                    GLES20.glViewport(0, 0, smoothWidth, smoothHeight);
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, smoothTexture);
                    GLES20.glUniform1i(spotStatsShader.getUniformLocation("uSmoothTex"), 0);
                    GLES20.glUniform2f(spotStatsShader.getUniformLocation("uSmoothTexel"), 1.0F / smoothWidth, 1.0F / smoothHeight);
                    GlHelper.drawQuad();
                    RenderTrace.markStage("spotStats");
                }
                if (spotEnabled) {
                    GLES20.glUseProgram(spotBlurProgram);
                    GlHelper.bindQuad(spotBlurShader.getAttribLocation("aPosition"), spotBlurShader.getAttribLocation("aTexCoord"), quadVbo);
                    GLES20.glViewport(0, 0, spotBlurWidth, spotBlurHeight);
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glUniform1i(spotBlurShader.getUniformLocation("uSrcTex"), 0);
                    GLES20.glUniform2f(spotBlurShader.getUniformLocation("uTexelSize"), 1.0F / spotBlurWidth, 1.0F / spotBlurHeight);
                    // Two separable passes: horizontal from smoothTexture into the first target,
                    // then vertical from that into the second, whose texture the composite
                    // samples.
                    for (int pass = 0; pass < 2; pass++) {
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, spotBlurFbos[pass]);
                        GlHelper.clear();
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pass == 0 ? smoothTexture : spotBlurTextures[0]);
                        GLES20.glUniform2f(spotBlurShader.getUniformLocation("uDirection"), pass == 0 ? 1.0F : 0.0F, pass == 0 ? 0.0F : 1.0F);
                        GlHelper.drawQuad();
                    }
                    RenderTrace.markStage("spotBlur");
                }
                LutData current = this.preset;
                ToneParams tone = current.tone;
                RegionParams region = current.region;
                // The composite's region path is on when any region intensity is positive.
                boolean hasRegion = region.teeth > 0.0F || region.lipTint > 0.0F || region.blush > 0.0F
                        || region.underEye > 0.0F || region.eyeBright > 0.0F;
                boolean profileComposite = this.gpuProfilingActive && this.frameTimer.collectResults();
                GLES20.glUseProgram(compositeProgram);
                GlHelper.bindQuad(compositeShader.getAttribLocation("aPosition"), compositeShader.getAttribLocation("aTexCoord"), quadVbo);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, compositeFbo);
                GlHelper.clear();
                GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTexture);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uCamTex"), 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, smoothTexture);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uSmoothTex"), 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE13);
                // With spots off, smoothTexture is bound to the spot samplers so that each sampler
                // still has a texture.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, spotEnabled ? spotBlurTextures[1] : smoothTexture);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uSpotBlurTex"), 13);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE14);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, spotEnabled ? spotRingTextures[0] : smoothTexture);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uSpotRingTex"), 14);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE15);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, spotEnabled ? spotRingTextures[1] : smoothTexture);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uSpotTestTex"), 15);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTexture);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uPrevTex"), 2);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.lutTexture);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uLutTex"), 3);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, regionMaskTexture);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uRegionTex"), 4);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, geoMaskTexture);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uGeoMask"), 5);
                regionMask.bindTextures(compositeProgram, this.frameWidth, this.preset.region.blush > 0.0F || isBlushForced());
                // Wrinkle, eye-bag, brow and clarity values are forced to 0 unless the region mask
                // was drawn and a zone texture exists. The zone texture is bound only when their
                // sum is positive.
                boolean zoneReady = regionMask.dirty && zoneTexture != 0;
                float wrinkle = zoneReady ? RangesKt.coerceIn(Math.max(0.0F, this.preset.tone.wrinkle), 0.0F, 1.0F) : 0.0F;
                float eyeBag = zoneReady ? RangesKt.coerceIn(Math.max(0.0F, this.preset.tone.eyeBag), 0.0F, 1.0F) : 0.0F;
                float browContrast = zoneReady ? RangesKt.coerceIn(Math.max(0.0F, this.preset.tone.browContrast), 0.0F, 1.0F) : 0.0F;
                float clarity = zoneReady ? RangesKt.coerceIn(Math.max(0.0F, this.preset.tone.clarity), 0.0F, 1.0F) : 0.0F;
                GLES20.glUniform1f(compositeShader.getUniformLocation("uWrinkle"), wrinkle);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uEyeBag"), eyeBag);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uBrowContrast"), browContrast);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uClarity"), clarity);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uBgDenoise"),
                        RangesKt.coerceIn(Math.max(0.0F, this.preset.tone.bgDenoise), 0.0F, 1.0F));
                GLES20.glUniform1f(compositeShader.getUniformLocation("uSpotRemove"),
                        RangesKt.coerceIn(Math.max(0.0F, this.preset.tone.spotRemove), 0.0F, 1.0F));
                // Iris effects need the region mask, a face and a confidence above 0.01; the
                // fourth component of each iris uniform is the on-flag.
                boolean irisOn = regionMask.dirty && faceDetected && faceConfidence > 0.01F;
                GLES20.glUniform4f(compositeShader.getUniformLocation("uIrisR"), irisData[0], irisData[1], irisData[2], irisOn ? 1.0F : 0.0F);
                GLES20.glUniform4f(compositeShader.getUniformLocation("uIrisL"), irisData[4], irisData[5], irisData[6], irisOn ? 1.0F : 0.0F);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uCatchLight"),
                        irisOn ? RangesKt.coerceIn(Math.max(0.0F, this.preset.tone.catchLight), 0.0F, 1.0F) : 0.0F);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uEyeColorAmt"),
                        irisOn ? RangesKt.coerceIn(Math.max(0.0F, this.preset.tone.eyeColor), 0.0F, 1.0F) : 0.0F);
                GLES20.glUniform3f(compositeShader.getUniformLocation("uEyeColor"), eyeColor[0], eyeColor[1], eyeColor[2]);
                if (wrinkle + eyeBag + browContrast + clarity > 0.0F) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE12);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, zoneTexture);
                    GLES20.glUniform1i(compositeShader.getUniformLocation("uZoneTex"), 12);
                }
                // NaN overrides fall back to the preset's tone values.
                GLES20.glUniform1f(compositeShader.getUniformLocation("uBrightness"), Float.isNaN(brightnessOverride) ? tone.brightness : brightnessOverride);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uAutoExposure"), autoExposure);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uRedness"), tone.redness);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uWhiten"), Float.isNaN(whitenOverride) ? tone.whiten : whitenOverride);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uVibrance"), tone.vibrance);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uTemp"), tone.temp);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uTint"), tone.tint);
                float[] band = this.sharpBand;
                GLES20.glUniform4f(compositeShader.getUniformLocation("uSharpBand"), band[0], band[1], band[2], band[3]);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uSharpen"), Float.isNaN(sharpenOverride) ? tone.sharpen : sharpenOverride);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uTemporal"), tone.temporal);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uLutIntensity"),
                        Float.isNaN(this.lutIntensityOverride) ? tone.lutIntensity : this.lutIntensityOverride);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uGlobalTone"),
                        Float.isNaN(this.globalToneOverride) ? tone.globalTone : this.globalToneOverride);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uBlemish"), Float.isNaN(blemishOverride) ? tone.blemish : blemishOverride);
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
                GLES20.glUniform1f(compositeShader.getUniformLocation("uSmoothness"), Float.isNaN(detailSmooth) ? lastSmoothness : detailSmooth);
                GLES20.glUniform4f(compositeShader.getUniformLocation("uSkinRefUv"), skinRefUv[0], skinRefUv[1], skinRefUv[2], skinRefUv[3]);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uFoundation"),
                        faceDetected && faceConfidence > 0.01F ? RangesKt.coerceIn(getFoundationStrength(), 0.0F, 1.0F) : 0.0F);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uFhOn"),
                        faceHighlightOn && faceDetected && faceConfidence > 0.01F ? 1.0F : 0.0F);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE11);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, faceHighlighter.texture);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uFhTex"), 11);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                float[] compositeHighlightRect = faceHighlighter.rect;
                GLES20.glUniform4f(compositeShader.getUniformLocation("uFhRect"),
                        compositeHighlightRect[0], compositeHighlightRect[1], compositeHighlightRect[2], compositeHighlightRect[3]);
                GLES20.glUniform4f(compositeShader.getUniformLocation("uMaskRect"), maskRect[0], maskRect[1], maskRect[2], maskRect[3]);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uFaceConf"), faceConfidence);
                GLES20.glUniform4f(compositeShader.getUniformLocation("uRegionRect"), regionRect[0], regionRect[1], regionRect[2], regionRect[3]);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uHasRegion"), hasRegion ? 1 : 0);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uTeethInt"), region.teeth);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uLipTintInt"), region.lipTint);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uBlushInt"), region.blush);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uUnderEyeInt"), region.underEye);
                GLES20.glUniform1f(compositeShader.getUniformLocation("uEyeBrightInt"), region.eyeBright);
                GLES20.glUniform3f(compositeShader.getUniformLocation("uLipTintColor"), region.lipTintRed, region.lipTintGreen, region.lipTintBlue);
                GLES20.glUniform3f(compositeShader.getUniformLocation("uBlushColor"), region.blushRed, region.blushGreen, region.blushBlue);
                GLES20.glUniform2f(compositeShader.getUniformLocation("uUnderEyeRefOffsetUV"), this.underEyeOffsetX, this.underEyeOffsetY);
                GLES20.glUniform2f(compositeShader.getUniformLocation("uTexelSize"), 1.0F / this.frameWidth, 1.0F / this.frameHeight);
                GLES20.glUniform2f(compositeShader.getUniformLocation("uSmoothTexel"), 1.0F / smoothWidth, 1.0F / smoothHeight);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uUseLut"), this.lutEnabled ? 1 : 0);
                // The composite shader's debug switches are fixed off.
                GLES20.glUniform1i(compositeShader.getUniformLocation("uDbgNoCrossTaps"), 0);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uDbgStopAfter"), 0);
                GLES20.glUniform1i(compositeShader.getUniformLocation("uHasPrev"), 0);
                GlHelper.drawQuad();
                RenderTrace.markStage("composite");
                if (profileComposite) {
                    this.frameTimer.endQuery();
                }
                // A compositeRepeats value above 1 draws the same quad again with unchanged state;
                // 1 draws it once.
                int repeats = compositeRepeats;
                for (int pass = 1; pass < repeats; pass++) {
                    GlHelper.drawQuad();
                }
                // The warp draws only when it is active, was prepared this frame, and the mesh has
                // a warp. Its target then replaces the composite as the output.
                boolean warpApplied = warpActive && warpPrepared && this.faceState.hasWarp();
                if (warpApplied) {
                    boolean profileWarp = this.gpuProfilingActive && this.warpTimer.collectResults();
                    applyWarp();
                    RenderTrace.markStage("warp");
                    if (profileWarp) {
                        this.warpTimer.endQuery();
                    }
                }
                int outputTexture;
                if (warpApplied) {
                    outputTexture = this.warpTexture;
                } else {
                    outputTexture = this.compositeTexture;
                }
                int outputFbo = warpApplied ? this.warpFbo : compositeFbo;
                // Head-driven parts need head tracking on and a positive face confidence.
                boolean headTracking = headTrackingEnabled && faceConfidence > 0.0F;
                // Head pose logging runs only with model primitives loaded and logging enabled.
                if (!passthrough && this.modelRenderer.primitives.size() > 0 && headPoseLoggingEnabled) {
                    long now = System.nanoTime();
                    long last = lastHeadPoseNanos;
                    double dtMs;
                    // dt is 33.33 ms on the first frame and is clamped to 0..250 ms after that, so
                    // a pause cannot produce a huge step.
                    if (last == 0L) {
                        dtMs = 33.333333333333336;
                    } else {
                        dtMs = RangesKt.coerceIn((now - last) / 1E06, 0.0, 250.0);
                    }
                    lastHeadPoseNanos = now;
                    // Angles come from poseMatrix only while tracking; otherwise the yaw filter
                    // and motion detector reset and yaw is NaN.
                    boolean hasPose = headTracking && PoseMath.extractPose(poseMatrix, this.poseAngles);
                    double yaw;
                    if (headTracking) {
                        yaw = this.yawFilter.integrateAngle(getActiveSink().rotation);
                    } else {
                        this.yawFilter.reset();
                        yaw = Double.NaN;
                    }
                    boolean moving;
                    if (headTracking) {
                        moving = this.motionDetector.update(getActiveSink().rotation, dtMs);
                    } else {
                        this.motionDetector.reset();
                        moving = false;
                    }
                    double confidence = faceConfidence > 0.0F ? faceConfidence : 0.0;
                    double[] angles = this.poseAngles;
                    this.headPoseLogger.record(confidence, hasPose, angles[0], angles[1], angles[2], angles[3], angles[4], yaw, dtMs, moving);
                }
                // The 3D model is drawn over the output only with visible primitives and head
                // tracking; its framebuffer then becomes the next target.
                if (!passthrough && this.modelRenderer.primitives.size() > 0 && headTracking && this.modelRenderer.hasVisiblePrimitives()) {
                    if (this.modelRenderer.hasNodes()) {
                        long now = System.nanoTime();
                        // Animation time counts from the first drawn model frame.
                        if (modelAnimationStartNanos == 0L) {
                            modelAnimationStartNanos = now;
                        }
                        this.modelRenderer.setTime((now - modelAnimationStartNanos) / 1E09);
                        if (this.modelRenderer.usesHeadPose()) {
                            long last = lastModelFrameNanos;
                            double dtMs = last == 0L ? 33.333333333333336 : RangesKt.coerceIn((now - last) / 1E06, 0.0, 250.0);
                            lastModelFrameNanos = now;
                            double[] angles = filteredAngles;
                            this.modelRenderer.headAngles = angleFilter.filterSample(angles, PoseMath.toAngles(poseMatrix, angles), dtMs);
                        } else {
                            this.modelRenderer.headAngles = null;
                        }
                    }
                    // A model renderer without a model gets defaultModel.
                    if (this.modelRenderer.getModel() == null) {
                        this.modelRenderer.setModel(defaultModel);
                    }
                    // The debug overlay applies to this one draw only.
                    this.modelRenderer.debugOverlay = modelDebugOverlay;
                    outputTexture = this.modelRenderer.render(outputFbo, this.frameWidth, this.frameHeight, getActiveSink(),
                            poseMatrix, modelMirrored);
                    this.modelRenderer.debugOverlay = false;
                    outputFbo = this.modelRenderer.getFramebuffer();
                    RenderTrace.markStage("model3d");
                }
                // The texture before stickers, kept so the encoder can receive the frame without
                // stickers and overlay.
                int preStickerTexture = passthrough ? currentTexture : outputTexture;
                boolean stickersActive = !passthrough && stickerRenderer.stickers.size() > 0;
                if (stickersActive) {
                    boolean profileSticker = this.gpuProfilingActive && stickerTimer.collectResults();
                    stickerRenderer.computeStickerQuads(this.faceTracker, stickerLandmarksValid ? stickerLandmarks : null,
                            warpApplied ? this.faceState : null, faceConfidence, this.frameWidth, this.frameHeight);
                    int stickerTexture = stickerRenderer.renderToTexture(outputFbo, this.frameWidth, this.frameHeight);
                    outputFbo = stickerRenderer.getFramebuffer();
                    RenderTrace.markStage("sticker");
                    if (profileSticker) {
                        stickerTimer.endQuery();
                    }
                    outputTexture = stickerTexture;
                }
                if (passthrough) {
                    outputTexture = currentTexture;
                }
                int displayTexture;
                if (!this.passthrough) {
                    // The overlay renderer draws at full confidence without face data. In
                    // passthrough it is skipped and the camera frame is shown directly.
                    overlayRenderer.computeStickerQuads(null, null, null, 1.0F, this.frameWidth, this.frameHeight);
                    displayTexture = overlayRenderer.renderToTexture(passthrough ? this.currentFbo : outputFbo, this.frameWidth, this.frameHeight);
                } else {
                    displayTexture = outputTexture;
                }
                if (previewEnabled) {
                    GLES20.glUseProgram(screenProgram);
                    GlHelper.bindQuad(screenShader.getAttribLocation("aPosition"), screenShader.getAttribLocation("aTexCoord"), quadVbo);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    int width = this.frameWidth;
                    int targetHeight = screenHeight;
                    int height = this.frameHeight;
                    int targetWidth = screenWidth;
                    // Scale the frame to fill the screen, centered.
                    if (width * targetHeight != height * targetWidth && width > 0 && height > 0) {
                        // Fill scaling: a 720x1280 frame on a 1080x2400 screen uses max(1.5,
                        // 1.875) = 1.875, giving a 1350x2400 viewport at x = -135, so the sides
                        // are cropped.
                        float scale = Math.max((float) targetWidth / width, (float) targetHeight / height);
                        int scaledWidth = Math.round(this.frameWidth * scale);
                        int scaledHeight = Math.round(this.frameHeight * scale);
                        GLES20.glViewport((screenWidth - scaledWidth) / 2, (screenHeight - scaledHeight) / 2, scaledWidth, scaledHeight);
                    } else {
                        GLES20.glViewport(0, 0, targetWidth, targetHeight);
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, displayTexture);
                    GLES20.glUniform1i(screenShader.getUniformLocation("uTex"), 0);
                    GLES20.glUniform1i(screenShader.getUniformLocation("uMaskViewEnabled"), 0);
                    // uDetected follows the detector's tracking flag.
                    GLES20.glUniform1i(screenShader.getUniformLocation("uDetected"), this.faceTracker.tracking ? 1 : 0);
                    GLES20.glUniform1i(screenShader.getUniformLocation("uRegionViewEnabled"), 0);
                    GlHelper.drawQuad();
                    RenderTrace.markStage("screen");
                }
                // Encoder output needs an encoder and no output pause.
                boolean writeOutput = shaderSources.encoder != null && !outputPaused;
                if (writeOutput) {
                    // Unmatched frames use the latched camera time.
                    if (!slotSelected) {
                        this.outputTimestampNanos = getInputSurfaceTexture().getTimestamp();
                    }
                    // Timestamps must increase, so equal or older ones are skipped. In locked mode
                    // 2 an unmatched frame is never written, so the encoder receives only frames
                    // with matched landmarks.
                    if (this.outputTimestampNanos <= this.lastOutputTimestampNanos || !slotSelected && trackingMode == 2 && trackingLocked) {
                        writeOutput = false;
                    }
                }
                if (writeOutput) {
                    this.lastOutputTimestampNanos = this.outputTimestampNanos;
                    OutputGate gate = outputGate;
                    // A null gate counts as open; outputBlocked closes it.
                    boolean gateOpen = (gate != null ? gate.isOpen() : true) && !outputBlocked;
                    stickerOutputActive = gateOpen && stickersActive;
                    boolean overlayActive = gateOpen && !this.passthrough;
                    this.overlayOutputActive = overlayActive;
                    // When stickers or the overlay are active and the gate is open, the encoder
                    // gets the pre-sticker texture and the output geometry, plus the display
                    // texture as a second input if that is enabled.
                    boolean useBaseTexture = stickerOutputActive || overlayActive;
                    shaderSources.renderOutput(useBaseTexture ? preStickerTexture : displayTexture, this.frameWidth, this.frameHeight,
                            outputFlipA, outputFlipB, gateOpen, this.outputTimestampNanos, quadVbo,
                            useBaseTexture ? outputGeometry : null, useBaseTexture && secondaryOutputEnabled ? displayTexture : 0);
                    RenderTrace.markStage("output");
                }
                // The chosen slot is fenced after all its reads have been issued.
                int releaseIndex = this.pendingSlotRelease;
                if (releaseIndex >= 0) {
                    insertFence(releaseIndex);
                    this.pendingSlotRelease = -1;
                }
                // One-shot evidence: the screen pixels in GL bottom-up row order, a JSON file of
                // the predicted landmark points, and a manifest.
                if (evidenceCaptureRequested.compareAndSet(true, false)) {
                    String[] fileNames = new String[2];
                    String stamp = EvidenceLog.newTimestamp();
                    byte[] pixels = GlHelper.readPixels(screenWidth, screenHeight);
                    File externalFilesDir = this.context.getExternalFilesDir(null);
                    kotlin.io.FilesKt.writeBytes(new File(externalFilesDir,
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
                    // formatPoint's parentheses are swapped for brackets so the points read as
                    // JSON arrays.
                    String nosePx = formatPoint(this, uv[0], uv[1]).replace('(', '[').replace(')', ']');
                    String chinPx = formatPoint(this, uv[2], uv[3]).replace('(', '[').replace(')', ']');
                    String leftEyePx = formatPoint(this, uv[4], uv[5]).replace('(', '[').replace(')', ']');
                    String rightEyePx = formatPoint(this, uv[6], uv[7]).replace('(', '[').replace(')', ']');
                    float[] rect = this.maskRect;
                    // The oval size is the mask rect's half-extent times 2, divided by 1.6.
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
                    kotlin.io.FilesKt.writeText(jsonFile, json, kotlin.text.Charsets.UTF_8);
                    EvidenceLog.writeManifest(this.context, stamp, CollectionsKt.listOf(fileNames), extrapolationEnabled,
                            extrapolationPercent, this.faceTracker.describeModel(), this.faceTracker.describeRuntime());
                }
                // Frame time covers everything from latching to after output and evidence. CPU
                // time is recorded only when tracing was on at the start of the frame.
                long totalNanos = SystemClock.elapsedRealtimeNanos() - startNanos;
                this.stats.recordFrameTiming(streamLag, queueDelay, totalNanos);
                if (cpuStartNanos != 0L) {
                    this.stats.recordCpuTime(Debug.threadCpuTimeNanos() - cpuStartNanos);
                }
            }
        }
    }

    /** Debug requests and switches of the render loop (capture of the ingest, evidence of one tick, slot traces). */
    public final AtomicBoolean slotStatsResetRequested = new AtomicBoolean(false);
    public final AtomicBoolean oesCaptureRequested = new AtomicBoolean(false);
    public final AtomicBoolean evidenceCaptureRequested = new AtomicBoolean(false);
    public final AtomicInteger captureState = new AtomicInteger(0);
    public final AtomicInteger slotTraceCount = new AtomicInteger(0);
    /** Hold time counted for a reused slot frame, in ms. */
    public volatile long reuseHoldMs = 33L;
    /** How many times the composite quad is drawn (1 = once). */
    public volatile int compositeRepeats = 1;
    public volatile boolean modelDebugOverlay;
    public volatile boolean blushForced;
    /** The model drawn when the look has set none (none in this build). */
    public ParsedModel defaultModel;

    public final boolean isBlushForced() {
        return blushForced;
    }

    /** The output surface's size (0 until setOutputSurface). */
    public final int getOutputWidth() {
        return outputWidth;
    }

    public final int getOutputHeight() {
        return outputHeight;
    }

    /** The look's foundation strength. */
    public final float getFoundationStrength() {
        return preset.tone.foundation;
    }

    /**
     * Draws the composite through the warp grid into the warp target. Without the warp program
     * (its shaders are unavailable) nothing is drawn.
     */
    public final void applyWarp() {
        int program = warpShader != null ? warpShader.getId() : 0;
        if (program == 0 || vertexBuffer2 == 0) {
            return;
        }
        WarpMesh mesh = faceState;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, warpFbo);
        GLES20.glViewport(0, 0, this.frameWidth, this.frameHeight);
        GLES20.glUseProgram(program);
        drawHandles();
        // Each call fills a new direct buffer with the warped vertices, four floats (16 bytes)
        // each: a position, then a texture coordinate at offset 8.
        FloatBuffer vertices = ByteBuffer.allocateDirect(mesh.vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(mesh.vertices).position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer2);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mesh.vertices.length * 4, vertices, GLES20.GL_DYNAMIC_DRAW);
        int position = warpShader.getAttribLocation("aPosition");
        int texCoord = warpShader.getAttribLocation("aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, 0);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, 8);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, compositeTexture);
        GLES20.glUniform1i(warpShader.getUniformLocation("uTex"), 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, warpIndexBuffer);
        // Indices are 32-bit: the same pixelIndices that renderFrame uploads to warpIndexBuffer
        // when they change.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.pixelIndices.length, GLES20.GL_UNSIGNED_INT, 0);
    }

    public boolean anyVisible;
    public long lastModelNanos;
    public long droppedFrames;
    public long firstTimestamp;
    public boolean hasPendingLayers;
    public List currentMeshes;
    public int histogramHits;
    public int readIndex;
    public int highFpsFrames;
    public int sampleSize;
    public int sampleIndex;
    public double zoomFactor;
    public long lastFrameNanos;
    public boolean mirrored;
    public int rotationDegrees;
    public int viewportWidth;
    public boolean cameraFlipped;
    public Bitmap maskBitmap;
    public float focalLength;
    public float depthOffset;
    /**
     * GL buffer for the transformed model mesh and the warp vertices. While it is 0,
     * uploadModelMatrix and applyWarp return at once.
     */
    public int vertexBuffer2;
    public int outputRotation;
    /**
     * The next slot insertFence(long) claims, cycling through 0..8.
     */
    public int fenceIndex;
    public final StatsCollector stats;
    public final AtomicReference pendingFrame;
    public final FaceUvMesh frameTiming;
    public final float[] viewMatrix;
    public int programId;
    public final ModelRenderer landmarkOutput;
    public final TaskPool frameSlots;
    public final ProcessingGate scalarFilterB;
    public volatile float brightness;
    public volatile float[] colorTint;
    public volatile float offsetX;
    public volatile float offsetY;
    public final MeshGeometry meshGeometry;
    public final FloatBuffer quadBuffer;
    public SessionHolder sessionHolder;
    public long lastRenderNanos;
    public final float[] modelMatrix;
    public int textureId;
    /**
     * Latency budget written by updateFrameBudget, in ms.
     */
    public volatile long frameBudget;
    public long lastCheckNanos;
    public final double[] prevDelta;
    public final double[] expressionBaseline;
    public final long[] frameTimes;
    public final long[] frameOffsets;
    public final boolean[] droppedFlags;
    public final boolean[] consumed;
    public final AtomicLongArray fenceIds;
    public final AtomicLongArray arrivalTimes;
    public final AtomicBoolean frameDropped;
    public final long[] deltaRing;
    public final long[] sortedDeltas;
    public long lastInputNs;
    /**
     * Median interval between latched frames in ms, refreshed by recordFrameTiming.
     */
    public volatile long medianDelta;
    /**
     * Slot search budget, in ms despite the name: the median interval plus 4, at least 34.
     * findNearestSpot looks up to this far after the lookup time, and findClosestSlot up to twice
     * this far either way.
     */
    public long budgetNs;

    /**
     * Despite its name this sets passthrough, not paused. renderFrame then shows the camera frame
     * without stickers, model or overlay.
     */
    public final void setPaused(boolean paused) {
        passthrough = paused;
    }

    public final void setReleased(boolean released) {
        this.released = released;
    }

    /**
     * Replaces the encoder output surface. The old output is released first, and a null surface
     * just detaches. A new surface gets its own render thread that shares the current EGL context.
     * Returns false on a bad size, a missing context, or a thread that does not start within the
     * wait.
     */
    public final boolean setOutputSurface(Surface surface, int width, int height) {
        try {
            SessionHolder holder = this.shaderSources;
            // Zero or negative sizes fall back to the current frame size.
            int outWidth = width <= 0 ? frameWidth : width;
            int outHeight = height <= 0 ? frameHeight : height;
            GlRenderThread previous = holder.output;
            if (previous != null) {
                holder.output = null;
                previous.release();
            }
            if (surface == null) {
                return true;
            }
            if (outWidth > 0 && outHeight > 0) {
                // The new thread shares this EGL context, so the call must come from the thread
                // that has it current.
                EGLContext eglContext = EGL14.eglGetCurrentContext();
                if (!Objects.equals(eglContext, EGL14.EGL_NO_CONTEXT)) {
                    GlRenderThread glRenderThread = new GlRenderThread(eglContext, surface, outWidth, outHeight,
                            holder.source);
                    HandlerThread thread = glRenderThread.thread;
                    thread.start();
                    glRenderThread.handler = new Handler(thread.getLooper());
                    AtomicBoolean started = new AtomicBoolean(false);
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    Handler handler = glRenderThread.handler;
                    // Set up the output on its own thread and wait up to 3 s for it.
                    handler.post(new FrameRunnable(started, glRenderThread, countDownLatch, 15));
                    countDownLatch.await(3L, TimeUnit.SECONDS);
                    // If start-up did not report success in time, the output is released and not
                    // installed.
                    if (!started.get()) {
                        glRenderThread.release();
                        return false;
                    }
                    holder.output = glRenderThread;
                    return true;
                }
                ErrorLog.error("setOutputSurface must be called on the engine's GL thread");
                return false;
            }
            AssetErrors.report(Strings.formatRange("output surface size must be positive, got ", "x", outWidth, outHeight));
            return false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Projects two camera-space points through a pinhole with a 63 degree vertical field (31.5
     * degrees each side) and returns their pixel distance; the points need negative z. With a
     * frame height of 1280 the focal length is 640 / tan 31.5 degrees, about 1044 px. Two points 1
     * unit apart in x at z = -50 are then about 20.9 px apart.
     */
    public final double pixelDistance(double[] p1, double[] p2) {
        double scaleFactor = frameHeight / 2.0 / Math.tan(Math.toRadians(31.5));
        double px1 = p1[0] * scaleFactor / (-p1[2]);
        double py1 = (p1[1] * scaleFactor) / (-p1[2]);
        double px2 = p2[0] * scaleFactor / (-p2[2]);
        double py2 = (p2[1] * scaleFactor) / (-p2[2]);
        return Math.hypot(px1 - px2, py1 - py2);
    }

    /**
     * Claims the next of nine slots for a frame time. Any fence left in the slot is polled with a
     * zero timeout and deleted, the time is stored, and the write index advances; the claimed slot
     * is returned.
     */
    public final int insertFence(long frameSeq) {
        int idx = fenceIndex;
        Long fence = fences[idx];
        if (fence != null) {
            long fenceVal = fence;
            GLES30.glClientWaitSync(fenceVal, 0, 0L);
            GLES30.glDeleteSync(fenceVal);
            fences[idx] = null;
        }
        slotTimestamps[idx] = frameSeq;
        fenceIndex = (idx + 1) % 9;
        return idx;
    }

    // The histogram holds 64 buckets of 4 ms each.
    public final long percentileLatency(double percentile) {
        // No samples gives -1.
        int total = histogramSamples;
        if (total == 0) {
            return -1L;
        }
        // The rank is at least 1; with 300 samples, p95 needs 285 counted samples. The lower edge
        // of the first bucket that reaches the rank is returned, so bucket 10 gives 40 ms.
        double rank = Math.max(1.0, percentile / 100.0 * total);
        int accumulated = 0;
        int i3 = 0;
        while (i3 < 64) {
            accumulated += frameHistory[i3];
            if (accumulated >= rank) {
                return i3 * 4L;
            }
            i3++;
        }
        // Returns 252 ms, the last bucket's edge, when the buckets never reach the rank.
        return 252L;
    }

    /**
     * Transforms the 5040 mesh vertices with four values into x, y pairs and uploads them to
     * vertexBuffer2. recomputeLayout passes the crop u0, v0, ku and kv; renderFrame passes the
     * face bounds. Does nothing while that buffer does not exist.
     */
    public final void uploadModelMatrix(float frameIndex, float updateMask, float smoothFactor, float smoothFactorPos) {
        if (vertexBuffer2 == 0) {
            return;
        }
        float[] vertices = meshGeometry.vertices;
        float[] matrix = this.modelMatrix;
        MeshMath.transformVertices(vertices, 5040, frameIndex, updateMask, smoothFactor, smoothFactorPos, matrix);
        FloatBuffer buffer = this.matrixBuffer;
        ((Buffer) buffer).position(0);
        buffer.put(matrix, 0, matrix.length);
        ((Buffer) buffer).position(0);
        // The size is in bytes, at 4 per float.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer2);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, matrix.length * 4, buffer);
    }

    /**
     * Sets the crop resolution target. 0 or less means full preview size, and other values are
     * clamped to 240..2160, so 100 becomes 240. A real change sets cropChanged so the next
     * renderFrame rebuilds the layout.
     */
    public final void setQualityLevel(int level) {
        int targetHeight;
        if (level <= 0) {
            targetHeight = 0;
        } else {
            targetHeight = RangesKt.coerceIn(level, 240, 2160);
        }

        if (targetHeight == currentQuality) return;
        currentQuality = targetHeight;
        cropChanged = true;
    }

    /**
     * Called by renderFrame with the latched camera time in ms and the signalled time in ns. Keeps
     * the input-interval median and budget, stores this frame for a later latency check, and
     * measures an older entry.
     */
    public final void recordFrameTiming(long startNs, long timestamp) {
        int idx = readIndex;
        boolean dropped = frameDropped.get();
        long prevInput = lastInputNs;
        lastInputNs = startNs;

        // Keep a ring of recent input intervals; every fifth sample refreshes the median and the budget.
        if (prevInput >= 0L && !dropped) {
            // Intervals above 250 or not positive are skipped, as are all intervals while the
            // dropped flag is set.
            long delta = startNs - prevInput;
            if (delta > 0L && delta <= 250L) {
                deltaRing[sampleIndex] = delta;
                sampleIndex = (sampleIndex + 1) % 15;
                if (sampleSize < 15) sampleSize++;

                // The median is refreshed when the write index reaches 0, 5 or 10 with at least
                // five samples; the budget is the median plus 4, with a floor of 34. A median of
                // 33 gives 37.
                if (sampleSize >= 5 && sampleIndex % 5 == 0) {
                    System.arraycopy(deltaRing, 0, sortedDeltas, 0, sampleSize);
                    Arrays.sort(sortedDeltas, 0, sampleSize);

                    medianDelta = sortedDeltas[sampleSize / 2];
                    budgetNs = Math.max(34L, medianDelta + 4L);
                }
            }
        }

        frameTimes[idx] = startNs;
        frameOffsets[idx] = timestamp;
        // Reading the dropped flag also clears it for the next frame.
        droppedFlags[idx] = frameDropped.getAndSet(false);
        consumed[idx] = false;
        readIndex = (idx + 1) % 16;

        // The slot written four frames ago.
        int resultIdx = (idx + 12) % 16;
        long submitTime = frameTimes[resultIdx];

        // Each entry is evaluated once, and only after it has been filled.
        if (submitTime < 0L || consumed[resultIdx]) return;
        consumed[resultIdx] = true;

        if (droppedFlags[resultIdx]) {
            stats.ratioCount.incrementAndGet();
            return;
        }

        // For an entry whose time appears in fenceIds, latency is its arrival time minus the
        // entry's signalled time. Buckets are 4 ms wide and start at -64 ms, so 10 ms lands in
        // bucket 18.
        stats.ratioHits.incrementAndGet();
        for (int i3 = 0; i3 < 16; i3++) {
            if (fenceIds.get(i3) == submitTime) {
                stats.ratioMisses.incrementAndGet();
                long latencyNs = arrivalTimes.get(i3) - frameOffsets[resultIdx];
                stats.ratioSum.addAndGet(latencyNs);
                stats.ratioMaxSeen.updateAndGet(v -> Math.max(v, latencyNs));
                stats.ratioMinSeen.updateAndGet(v -> Math.min(v, latencyNs));
                long latencyMs = latencyNs / 1000000L;
                stats.ratioBuckets.incrementAndGet(
                        RangesKt.coerceIn((int) ((latencyMs + 64L) / 4L), 0, 63));
                return;
            }
        }
    }

    /**
     * Derives frameBudget from the latency histogram. It takes the 95th percentile plus 16.667 ms,
     * adds another 33.333 when more than 5 % of samples overflowed, and rounds up to whole 33.333
     * ms steps. The floor is 100 ms for trackMode 2 with imageMode 1 and 250 ms otherwise. p95 40
     * with 2 % overflow gives 66, raised to 100. p95 200 with 10 % overflow gives 266 against the
     * 250 floor.
     */
    public final void updateFrameBudget(long timestamp, boolean forceUpdate) {
        long p95 = percentileLatency(95.0);
        percentileLatency(50.0);
        int overflowFrames = histogramOverflow;
        double highFpsRatio = overflowFrames * 100.0 / Math.max(1, histogramSamples + overflowFrames);

        double estimatedLatency = p95 + 16.667;
        long adjustedBudget = Math.max(
                RangesKt.coerceAtLeast(
                        (long) (Math.ceil((highFpsRatio > 5.0 ? estimatedLatency + 33.333 : estimatedLatency) / 33.333)
                                * 33.333),
                        33L),
                faceTracker.trackMode == 2 && faceTracker.imageMode == 1 ? 100L : 250L);

        long currentBudget = frameBudget;
        // A forced update only ever raises the budget, and by at most 34 ms per call.
        if (forceUpdate) {
            if (adjustedBudget > currentBudget) {
                adjustedBudget = Math.min(adjustedBudget, currentBudget + 34L);
            } else {
                adjustedBudget = currentBudget;
            }
        }

        frameBudget = adjustedBudget;
        // frameCounter counts budget recomputations.
        frameCounter++;

        lastCheckNanos = timestamp;
        CommonUtils.formatArgs(
                new Object[]{highFpsRatio},
                1,
                "%.1f"
        );
    }

    /**
     * Replaces every model primitive; must run on the GL thread. It deletes the old buffers and
     * textures, then builds one primitive per FaceData: skinned when a skin and a skin program
     * exist, static otherwise. Finally it derives the per-layer blend and mask tables and resets
     * the layer transition state.
     */
    public final void uploadMeshes(List meshes, float opacity,
                                   boolean alphaScaled, boolean forceReload) {
        ModelRenderer renderer = landmarkOutput;
        float[] offset = renderer.tint;

        // fitToFace is on when any mesh has a non-zero morph weight.
        boolean hasWeights = false;
        for (FaceData fd : (List<FaceData>) meshes) {
            if (fd.morphWeight != 0.0F) {
                hasWeights = true;
                break;
            }
        }
        renderer.fitToFace = hasWeights;

        // Old GL objects are freed before new ones are made; the list itself is replaced further
        // down.
        Iterator oldPacks = renderer.primitives.iterator();
        while (oldPacks.hasNext()) {
            MeshPrimitive old = (MeshPrimitive) oldPacks.next();
            GLES20.glDeleteBuffers(2, new int[]{old.vertexBuffer, old.indexBuffer}, 0);
            if (old.textureId != 0) GLES20.glDeleteTextures(1, new int[]{old.textureId}, 0);
            if (old.morphTextureId != 0) GLES20.glDeleteTextures(1, new int[]{old.morphTextureId}, 0);
        }

        ArrayList<MeshPrimitive> built = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(meshes, 10));

        for (FaceData fd : (List<FaceData>) meshes) {
            PrimitiveData pd = fd.primitive;
            float[] transform = fd.transform;
            BlendSettings mat = fd.material;
            TextureImage image = fd.image;
            float[] uv = pd.texCoords;
            float[] nrm = pd.normals;
            int[] idx = pd.indices;
            float[] pos = fd.positions;
            SkinIn ski = fd.skin;
            MeshPrimitive pack;

            if (ski != null && renderer.skinProgram != 0) {
                int ibVal = ski.index;
                PathBufferSet pbsVal = ski.skeleton;

                SkinInfo si = (SkinInfo) pbsVal.skinInfos.get(ibVal);
                PrimitiveData skinMesh = si.primitive;
                ArrayList ntList = skinMesh.morphTargets;

                // The renderer tint supplies the centre used to compose the skeleton transform.
                double[] centredPos = new double[3];
                for (int ai = 0; ai < 3; ai++) {
                    centredPos[ai] = offset[ai];
                }
                List defaultShapes = BlendShapes.blendShapeNames;
                pbsVal.transform = BlendShapes.composeTransform(
                        pbsVal.position, pbsVal.angle, pbsVal.axis, centredPos);

                // 16 floats per vertex: position, normal, uv, 4 joint indices, 4 joint weights.
                int vc2 = pos.length / 3;
                float[] boneVertexData = new float[vc2 * 16];
                for (int vi = 0; vi < vc2; vi++) {
                    int base = vi * 16;
                    for (int ai = 0; ai < 3; ai++) {
                        boneVertexData[base + ai] = pos[vi * 3 + ai];
                        boneVertexData[base + 3 + ai] = nrm[vi * 3 + ai];
                    }
                    if (uv != null) {
                        boneVertexData[base + 6] = uv[vi * 2];
                        boneVertexData[base + 7] = uv[vi * 2 + 1];
                    }
                    int[] ji = skinMesh.joints;
                    float[] jw = skinMesh.weights;
                    // Joint indices and weights are copied only with a morph index and joint data;
                    // otherwise the vertex binds fully to joint 0 with weight 1.
                    if (si.morphIndex >= 0 && ji != null && jw != null) {
                        for (int ji2 = 0; ji2 < 4; ji2++) {
                            boneVertexData[base + 8 + ji2] = ji[vi * 4 + ji2];
                            boneVertexData[base + 12 + ji2] = jw[vi * 4 + ji2];
                        }
                    } else {
                        boneVertexData[base + 12] = 1.0f;
                    }
                }

                IntBuffer ibuf = ByteBuffer
                        .allocateDirect(idx.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asIntBuffer()
                        .put(idx);
                ((Buffer) ibuf).position(0);

                int[] iboArr = new int[1];
                GLES20.glGenBuffers(1, iboArr, 0);
                int ibo = iboArr[0];
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo);
                GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                        idx.length * 4, ibuf,
                        GLES20.GL_STATIC_DRAW);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

                int texId = 0;
                if (image != null) {
                    byte[] px = image.pixels;
                    int[] t = new int[1];
                    GLES20.glGenTextures(1, t, 0);
                    texId = t[0];
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
                    // Unpack alignment 1 reads tightly packed RGBA rows, and 4, the GL default, is
                    // restored afterwards. Mipmaps back the trilinear filtering, and the texture
                    // repeats in both directions.
                    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                    int tw = image.width;
                    int th = image.height;
                    ByteBuffer tpx = ByteBuffer
                            .allocateDirect(px.length)
                            .put(px);
                    ((Buffer) tpx).position(0);
                    GLES20.glTexImage2D(
                            GLES20.GL_TEXTURE_2D, 0,
                            GLES30.GL_RGBA8, tw, th, 0,
                            GLES20.GL_RGBA,
                            GLES20.GL_UNSIGNED_BYTE,
                            tpx);
                    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
                    GLES20.glGenerateMipmap(
                            GLES20.GL_TEXTURE_2D);
                    GLES20.glTexParameteri(
                            GLES20.GL_TEXTURE_2D,
                            GLES20.GL_TEXTURE_MIN_FILTER,
                            GLES20.GL_LINEAR_MIPMAP_LINEAR);
                    GLES20.glTexParameteri(
                            GLES20.GL_TEXTURE_2D,
                            GLES20.GL_TEXTURE_MAG_FILTER,
                            GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(
                            GLES20.GL_TEXTURE_2D,
                            GLES20.GL_TEXTURE_WRAP_S,
                            GLES20.GL_REPEAT);
                    GLES20.glTexParameteri(
                            GLES20.GL_TEXTURE_2D,
                            GLES20.GL_TEXTURE_WRAP_T,
                            GLES20.GL_REPEAT);
                }

                int boneVbo = RenderUtils.createGlBuffer(
                        GLES20.GL_ARRAY_BUFFER,
                        RenderUtils.toFloatBuffer(boneVertexData),
                        GLES20.GL_STATIC_DRAW);

                pack = new MeshPrimitive(
                        boneVbo, ibo, idx.length,
                        transform, mat, texId, fd.layer);
                pack.depthFactor = fd.morphWeight;

                int tc = ntList.size();
                if (tc > 0) {
                    // Morph target positions and normals packed as RGBA float texels, at most 1024 wide.
                    int totalPix = tc * 2 * vc2;
                    // Each target gets two runs of vc2 texels (positions, then normals), wrapped
                    // at 1024 wide. Two targets of 500 vertices need 2000 texels, so the texture
                    // is 1024x2. Alpha stays 0, and missing data leaves zeros.
                    int texW = Math.min(1024, totalPix);
                    int texH = (totalPix + texW - 1) / texW;

                    float[] mt = new float[texW * texH * 4];
                    for (int ti = 0; ti < tc; ti++) {
                        for (int si2 = 0; si2 < 2; si2++) {
                            float[] data = si2 == 0
                                    ? ((MorphTargetData) ntList.get(ti)).positions
                                    : ((MorphTargetData) ntList.get(ti)).normals;
                            if (data == null) continue;
                            for (int k = 0; k < vc2; k++) {
                                int pi = ((ti * 2 + si2) * vc2 + k) * 4;
                                mt[pi] = data[k * 3];
                                mt[pi + 1] = data[k * 3 + 1];
                                mt[pi + 2] = data[k * 3 + 2];
                            }
                        }
                    }
                    pack.morphTextureId = ModelRenderer.createFloatTexture(texW, texH, mt);
                    pack.morphTexWidth = texW;
                } else {
                    // Without morph targets, a shared 1x1 float texture is created once.
                    if (renderer.defaultTexture == 0) {
                        renderer.defaultTexture = ModelRenderer.createFloatTexture(1, 1, new float[4]);
                    }
                }
                pack.pathBuffers = pbsVal;
                pack.nodeIndex = ibVal;
                pack.morphCount = tc;
                pack.vertexCount = vc2;
                // Room for 768 floats of joint matrices (48 4x4 matrices) and eight morph weights
                // per primitive.
                pack.jointMatrices = new float[768];
                pack.morphWeights = new float[8];
            } else {
                int vc = pos.length / 3;
                float[] verts = new float[vc * 8];
                for (int vi = 0; vi < vc; vi++) {
                    for (int ai = 0; ai < 3; ai++) {
                        // Static meshes are scaled by 100 and shifted by the renderer tint into
                        // model space, at eight floats per vertex.
                        verts[vi * 8 + ai] = pos[vi * 3 + ai] * 100.0F + offset[ai];
                        verts[vi * 8 + 3 + ai] = nrm[vi * 3 + ai];
                    }
                    if (uv != null) {
                        verts[vi * 8 + 6] = uv[vi * 2];
                        verts[vi * 8 + 7] = uv[vi * 2 + 1];
                    }
                }

                IntBuffer ibuf = ByteBuffer
                        .allocateDirect(idx.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asIntBuffer()
                        .put(idx);
                ((Buffer) ibuf).position(0);

                int[] iboArr2 = new int[1];
                GLES20.glGenBuffers(1, iboArr2, 0);
                int ibo = iboArr2[0];
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo);
                GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                        idx.length * 4, ibuf,
                        GLES20.GL_STATIC_DRAW);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

                int texId2 = 0;
                if (image != null) {
                    byte[] px = image.pixels;
                    int[] tArr = new int[1];
                    GLES20.glGenTextures(1, tArr, 0);
                    texId2 = tArr[0];
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId2);
                    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                    int tw2 = image.width;
                    int th2 = image.height;
                    ByteBuffer tpx2 = ByteBuffer
                            .allocateDirect(px.length)
                            .put(px);
                    ((Buffer) tpx2).position(0);
                    GLES20.glTexImage2D(
                            GLES20.GL_TEXTURE_2D, 0,
                            GLES30.GL_RGBA8, tw2, th2, 0,
                            GLES20.GL_RGBA,
                            GLES20.GL_UNSIGNED_BYTE,
                            tpx2);
                    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
                    GLES20.glGenerateMipmap(
                            GLES20.GL_TEXTURE_2D);
                    GLES20.glTexParameteri(
                            GLES20.GL_TEXTURE_2D,
                            GLES20.GL_TEXTURE_MIN_FILTER,
                            GLES20.GL_LINEAR_MIPMAP_LINEAR);
                    GLES20.glTexParameteri(
                            GLES20.GL_TEXTURE_2D,
                            GLES20.GL_TEXTURE_MAG_FILTER,
                            GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(
                            GLES20.GL_TEXTURE_2D,
                            GLES20.GL_TEXTURE_WRAP_S,
                            GLES20.GL_REPEAT);
                    GLES20.glTexParameteri(
                            GLES20.GL_TEXTURE_2D,
                            GLES20.GL_TEXTURE_WRAP_T,
                            GLES20.GL_REPEAT);
                }
                pack = new MeshPrimitive(
                        RenderUtils.createGlBuffer(
                                GLES20.GL_ARRAY_BUFFER,
                                RenderUtils.toFloatBuffer(verts),
                                GLES20.GL_STATIC_DRAW),
                        ibo, idx.length,
                        transform, mat, texId2, fd.layer);
                pack.depthFactor = fd.morphWeight;
            }
            built.add(pack);
        }

        renderer.primitives = built;

        ArrayList<PathBufferSet> ws = new ArrayList<>();
        for (MeshPrimitive vp : built) {
            PathBufferSet pbs = vp.pathBuffers;
            if (pbs != null) ws.add(pbs);
        }
        // Distinct skeletons, in first-seen order.
        renderer.nodes = CollectionsKt.toList(
                new LinkedHashSet<>(ws));

        // With no primitives, the renderer's framebuffer is freed.
        if (renderer.primitives.isEmpty()) renderer.releaseFramebuffer();
        renderer.globalOpacity = opacity;
        renderer.depthPrepass = alphaScaled;
        currentMeshes = meshes;

        // The layer count is the highest layer plus one, capped at 4: layers 0 and 2 give 3, and
        // layers of 4 and up fall outside the tables.
        int maxDepth = 0;
        for (FaceData fd : (List<FaceData>) meshes) {
            maxDepth = Math.max(maxDepth,
                    Math.min(fd.layer + 1, 4));
        }

        int[] depths = depthSlots;
        Arrays.fill(depths, 0);
        int[] layers = layerSlots;
        Arrays.fill(layers, 0);

        for (FaceData fd : (List<FaceData>) meshes) {
            int layer = fd.layer;
            if (layer < maxDepth) {
                // Names not found in the tables fall back to index 0. When two meshes share a
                // layer, the later one wins.
                int di = ArraysKt.indexOf(TaskPool.blendModeNames, fd.blendMode);
                if (di < 0) di = 0;
                depths[layer] = di;
                int li = ArraysKt.indexOf(TaskPool.maskModeNames, fd.maskMode);
                if (li < 0) li = 0;
                layers[fd.layer] = li;
            }
        }

        TaskPool sc = frameSlots;
        boolean[] vis = sc.layerVisible;
        int[] masks = sc.maskModes;
        int[] blends = sc.blendModes;

        int cnt = sc.layerCount = Math.min(maxDepth, blends.length);
        for (int bi = 0; bi < cnt; bi++) {
            blends[bi] = depths[bi];
            masks[bi] = layers[bi];
        }

        // Transition, hold and loop state of the frame slots restart with every upload.
        sc.transitionTime = 0.0;
        sc.transitionFrom = 0;
        sc.transitionTo = 0;
        sc.transitionStep = 0;
        Arrays.fill(sc.alphas, 0);
        Arrays.fill(sc.targetAlphas, 0);
        sc.fadingIn = false;
        sc.fadingOut = false;
        sc.holding = false;
        sc.blending = false;
        sc.masking = false;
        sc.finished = false;
        sc.holdTime = 0.0;
        sc.looping = false;
        sc.loopCount = 0;
        sc.loopTime = 0.0;
        sc.reversed = false;
        sc.currentLayer = 0;
        sc.nextLayer = 0;
        Arrays.fill(sc.fadeOffsets, 0);

        boolean[] refVis = sc.pendingShow;
        Arrays.fill(refVis, 0, refVis.length, false);
        boolean[] selVis = sc.pendingHide;
        Arrays.fill(selVis, 0, selVis.length, false);

        int bound = sc.layerCount;
        for (int bi = 0; bi < bound; bi++) {
            // A layer is visible when it uses blend 0 or mask 1.
            vis[bi] = blends[bi] == 0 || masks[bi] == 1;
        }

        IntRange r = RangesKt.until(0, maxDepth);
        boolean anyVis = false;
        // visibleNodes is set only when some layer has a non-zero blend mode; otherwise it is
        // null.
        if (!((Object) r instanceof Collection) || !((Collection) (Object) r).isEmpty()) {
            Iterator it = r.iterator();
            IntIterator rangeIt;
            while ((rangeIt = (IntIterator) it).hasNext()) {
                if (depths[rangeIt.nextInt()] != 0) {
                    anyVis = true;
                    break;
                }
            }
        }
        anyVisible = anyVis;
        landmarkOutput.visibleNodes = !anyVis ? null : vis;
        // forceReload is kept as hasPendingLayers.
        hasPendingLayers = forceReload;
        lastModelNanos = 0L;
        droppedFrames = 0L;
        firstTimestamp = 0L;
        ProcessingGate gate = scalarFilterB;
        Arrays.fill(gate.values, 0);
        gate.total = 0.0;
        gate.ready = false;
    }


    public float cropBottomInset;
    public int halfFramebuffer;
    public volatile FaceSource faceSource;
    public boolean fboReady;
    public int mainFramebuffer;
    public long lastDeadline;
    public boolean framePending;
    public int width;
    public int height;
    public boolean active;
    public int inputAngle;
    public Bitmap lastBitmap;
    public boolean faceLocked;
    public float scaleX;
    public int lastMaskWidth;
    public float scaleY;
    public int lastMaskHeight;
    public int fallbackTexture;
    public int fallbackFbo;
    public int finalTexture;
    public int finalFbo;
    public int ringIndex;
    public float cropRightInset;
    public int halfTexture;
    public final StatsCollector glHelper;
    public final float[] poseRotation;
    public final int[] pixelBuffer;
    public final int[] colorBuffer;
    public volatile float[] latestMatrix;
    public final int[] frameTextures;
    public final int[] frameFramebuffers;

    /**
     * Uploads the look's LUT bitmap as a new linear, edge-clamped texture and makes it
     * lutTexture. A null or recycled bitmap only clears lutEnabled; the previous lutTexture name
     * is left as it was.
     */
    public final void uploadBitmap(boolean deleteOld) {
        Bitmap bmp = preset.lutBitmap;
        if (bmp == null) {
            lutEnabled = false;
            return;
        }

        if (bmp.isRecycled()) {
            lutEnabled = false;
            return;
        }

        // renderFrame passes true, so the previous LUT texture is deleted before the new name is
        // generated.
        if (deleteOld && lutTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
        }

        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES30.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        // The bitmap is uploaded in its own format. Recording it in lutBitmap lets renderFrame
        // skip uploading the same bitmap again.
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bmp, 0);

        lutTexture = tex[0];
        lutBitmap = bmp;
        lutEnabled = true;
    }

    /**
     * Rebuilds the orientation matrix, the crop rectangle and the frame-sized GL targets from the
     * preview size, quality, face source and current stream transform. When the resulting frame
     * size matches the existing targets, only the slot timestamps and crop values are refreshed.
     * Otherwise every frame-sized texture and framebuffer is deleted and recreated.
     */
    public final void recomputeLayout() {
        cropChanged = false;
        // cropChanged is cleared before this check, so a call made before the preview size is
        // known is not retried until the flag is set again.
        if (previewWidth <= 0 || previewHeight <= 0) return;
        int quality = currentQuality;

        // === Matrix setup ===
        FaceSource orientation = faceSource;
        Object label = orientation;
        if (orientation != null) {
            float sign = orientation.mirrored ? -1f : 1f;
            int rotate = orientation.rotationDegrees;
            float r00, r01, r10, r11;
            // Rotation table for the face source; sign is -1 when mirrored. 0 degrees keeps x
            // (times sign) and flips y, 90 and 270 swap the axes, and 180 negates x unless
            // mirrored and keeps y.
            if (rotate == 90)       { r00 = 0f;    r01 = -1f; r10 = -sign; r11 = 0f; }
            else if (rotate == 180) { r00 = -sign; r01 = 0f;  r10 = 0f;    r11 = 1f; }
            else if (rotate == 270) { r00 = 0f;    r01 = 1f;  r10 = sign;  r11 = 0f; }
            else                    { r00 = sign;  r01 = 0f;  r10 = 0f;    r11 = -1f; }

            // Invert the 2x2 part of the source transform and compose it with the rotation
            float[] src = sourceTexMatrix;
            float[] dst = baseMatrix;
            // The 2x2 part of the column-major stream transform. A determinant below 1e-6 leaves
            // the identity and marks a reset.
            float a = src[0], b = src[4], c = src[1], d = src[5];
            float det = a * d - b * c;
            for (int i = 0; i < 16; i++) dst[i] = (i % 5 == 0) ? 1 : 0;
            needsReset = Math.abs(det) < 1e-6f;
            if (!needsReset) {
                // The inverse of that 2x2, composed with the rotation; each entry is snapped by
                // PoseMath.snap.
                float inv00 = d / det, inv01 = -b / det, inv10 = -c / det, inv11 = a / det;
                float newA = PoseMath.snap(inv01 * r10 + inv00 * r00);
                float newB = PoseMath.snap(inv01 * r11 + inv00 * r01);
                float newC = PoseMath.snap(r10 * inv11 + r00 * inv10);
                float newD = PoseMath.snap(inv11 * r11 + inv10 * r01);
                // Apply 2d affine
                if (newA != 1 || newB != 0 || newC != 0 || newD != 1) {
                    dst[0] = newA; dst[4] = newB;
                    // A negative entry in a row gets a translation of 1, so coordinates flipped by
                    // it still land in 0..1.
                    dst[12] = newA < 0 || newB < 0 ? 1 : 0;
                    dst[1] = newC; dst[5] = newD;
                    dst[13] = newC < 0 || newD < 0 ? 1 : 0;
                    needsReset = false;
                } else {
                    // An identity result counts as needing no matrix.
                    needsReset = true;
                }
            }
        } else {
            needsReset = true;
        }

        // Keep the 2x2 part of the source transform
        float[] crop = cropTexMatrix;
        // These four values are what renderFrame compares against the stream transform to detect a
        // crop change.
        float[] source = sourceTexMatrix;
        crop[0] = source[0];
        crop[1] = source[1];
        crop[2] = source[4];
        crop[3] = source[5];

        if (orientation != null) {
            // The detector learns the sensor rotation and mirroring from the same face source.
            faceTracker.sensorOrientation = orientation.rotationDegrees;
            faceTracker.mirrored = orientation.mirrored;
        }

        // === Compute crop region ===
        int dw, dh;
        float u0, v0, ku, kv;
        if (quality == 0) {
            // Full preview mode - no crop
            dw = previewWidth;
            dh = previewHeight;
            lastMaskWidth = dw;
            lastMaskHeight = dh;
            u0 = 0;
            v0 = 0;
            ku = 1f;
            kv = 1f;
        } else {
            // Quality mode - crop to a 9:16 or 16:9 aspect ratio
            // Determine if effective rotation is sideways
            boolean sourceWide = Math.abs(sourceTexMatrix[0]) < 0.5f;
            // The content axes count as swapped when exactly one of the stream transform and the
            // orientation matrix is sideways; a reset matrix counts as not sideways.
            boolean baseAligned = needsReset || Math.abs(baseMatrix[0]) > 0.5f;
            boolean crossed = sourceWide == baseAligned;

            int contentW = crossed ? previewHeight : previewWidth;
            int contentH = crossed ? previewWidth : previewHeight;
            lastMaskWidth = contentW;
            lastMaskHeight = contentH;

            // Target aspect: 9:16 for portrait, 16:9 for landscape
            float targetAspect = contentH >= contentW ? 0.5625f : 1.7777778f;
            float cropW, cropH;
            // Example: 1080x1440 content at quality 540 uses 9:16. Since 0.75 > 0.5625, the sides
            // are cropped to 810x1440, giving ku = 0.75, kv = 1 and u0 = 0.125, and a scale of
            // 540/810 gives a 540x960 target.
            if (contentW / (float) contentH > targetAspect) {
                // Crop left/right
                cropW = targetAspect * contentH;
                cropH = contentH;
            } else {
                // Crop top/bottom
                cropW = contentW;
                cropH = contentW / targetAspect;
            }
            ku = cropW / contentW;
            kv = cropH / contentH;
            u0 = (1f - ku) * 0.5f;
            v0 = 0.5f * (1f - kv);

            // Compute offscreen texture dimensions based on quality
            float scale = Math.min(1.0f, quality / Math.min(cropW, cropH));
            // Target sizes are even and at least 96 pixels.
            dw = Math.max(Math.round(cropW * scale) & ~1, 96);
            dh = Math.max(Math.round(cropH * scale) & ~1, 96);
        }

        // === Check if dimensions changed (recreate FBOs if so) ===
        boolean reuse = fboReady && dw == frameWidth && dh == frameHeight;

        // Every layout change invalidates the face highlighter's data.
        faceHighlighter.valid = false;
        faceHighlighter.count = 0;
        this.cropOffsetX = u0;
        this.cropOffsetY = v0;
        this.cropRightInset = 1f - ku;
        this.cropBottomInset = 1f - kv;

        // Set projection
        ZoomState projection = faceTracker.filter;
        // The crop rectangle is stored in the detector's zoom state under these field names, and
        // drawHandles passes the same four values as uCrop.
        projection.zoomRatio = u0;
        projection.maxZoom = v0;
        projection.minZoom = ku;
        projection.linearZoom = kv;

        uploadModelMatrix(u0, v0, ku, kv);

        // === Early exit if dimensions unchanged ===
        if (reuse) {
            // Just reset ring state and log
            for (int i = 0; i < 9; i++) slotTimestamps[i] = -1L;
            // Same size: the slot times are cleared so no frame from the old crop is matched, and
            // the existing targets are kept.
            ringIndex = 0;
            if (label == null) label = "unset(portrait-front)";
            if (!needsReset) CommonUtils.formatArgs(new Object[]{baseMatrix[0], baseMatrix[4], baseMatrix[1], baseMatrix[5]}, 4, "[%.0f %.0f; %.0f %.0f]");
            label.toString();
            return;
        }

        // === Recreate FBOs ===
        if (fboReady) {
            // Collect all framebuffers and textures
            int[] allTexs = new int[14];
            // Old targets are freed as one batch of 14: five single targets plus the nine ring
            // slots.
            int[] allFbos = new int[14];
            allTexs[0] = fallbackTexture; allFbos[0] = fallbackFbo;
            allTexs[1] = guidedTexture; allFbos[1] = statsFbo;
            allTexs[2] = halfTexture; allFbos[2] = halfFramebuffer;
            allTexs[3] = compositeTexture; allFbos[3] = compositeFbo;
            allTexs[4] = finalTexture; allFbos[4] = finalFbo;
            for (int i = 0; i < 9; i++) {
                allTexs[5 + i] = frameTextures[i];
                allFbos[5 + i] = frameFramebuffers[i];
            }
            GLES20.glDeleteFramebuffers(14, allFbos, 0);
            GLES20.glDeleteTextures(14, allTexs, 0);
            GLES20.glDeleteFramebuffers(2, colorBuffer, 0);
            GLES20.glDeleteTextures(2, pixelBuffer, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{mainFramebuffer}, 0);
            GLES20.glDeleteTextures(2, blurTextures, 0);
            faceLocked = false;
        }

        frameWidth = dw;
        frameHeight = dh;
        // Half-resolution for stats computation
        int maxDim = Math.max(dw, Math.max(dh, 2));
        // Example of the derived sizes: a maxDim of 800 gives a scale of min(0.5, 400/800) = 0.5.
        // A 450x800 frame then gets a 224x400 half target, a 56x100 stats target and 112x200 blur
        // targets.
        faceTracker.faceSizePx = maxDim;
        double statsScale = Math.min(0.5, 400.0 / maxDim);
        halfWidth = Math.max((int) (frameWidth * statsScale) & ~1, 96);
        halfHeight = Math.max((int) (frameHeight * statsScale) & ~1, 96);
        // Quarter of the half resolution
        statsWidth = Math.max(halfWidth / 4 & ~1, 32);
        statsHeight = Math.max(halfHeight / 4 & ~1, 32);
        // Create offscreen FBO at full crop resolution
        fallbackTexture = GlHelper.createTexture(frameWidth, frameHeight);
        fallbackFbo = GlHelper.createFramebuffer(fallbackTexture);

        // Set up the frame FBO ring
        for (int i = 0; i < 9; i++) {
            frameTextures[i] = GlHelper.createTexture(frameWidth, frameHeight);
            frameFramebuffers[i] = GlHelper.createFramebuffer(frameTextures[i]);
            slotTimestamps[i] = -1L;
        }
        ringIndex = 0;

        // Set up stats-resolution FBO
        guidedTexture = GlHelper.createTexture(statsWidth, statsHeight);
        statsFbo = GlHelper.createFramebuffer(guidedTexture);

        // Set up half-resolution FBO for half-res pass
        halfTexture = GlHelper.createTexture(halfWidth, halfHeight);
        halfFramebuffer = GlHelper.createFramebuffer(halfTexture);

        // Set up two FBOs at half of the half resolution
        blurWidth = Math.max(halfWidth / 2 & ~1, 32);
        blurHeight = Math.max(halfHeight / 2 & ~1, 32);
        for (int i = 0; i < 2; i++) {
            pixelBuffer[i] = GlHelper.createTexture(blurWidth, blurHeight);
            colorBuffer[i] = GlHelper.createFramebuffer(pixelBuffer[i]);
        }
        // Two half-resolution textures for the spot stats FBO
        for (int i = 0; i < 2; i++) {
            blurTextures[i] = GlHelper.createTexture(halfWidth, halfHeight);
        }

        // Spot stats FBO rendering into both textures
        GLES20.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mainFramebuffer = GlHelper.createFramebuffer(blurTextures[0]));
        // The spot stats target writes into both half-size textures at once through two color
        // attachments. An incomplete framebuffer is reported, and the layout stops before the
        // composite and final targets with fboReady left false.
        GLES20.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT1, GLES30.GL_TEXTURE_2D, blurTextures[1], 0);
        GLES30.glDrawBuffers(2, new int[]{GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_COLOR_ATTACHMENT1}, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER);
        if (status != GLES30.GL_FRAMEBUFFER_COMPLETE) {
            AssetErrors.report("spot stats FBO incomplete");
            return;
        }
        GLES20.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        // Set up composite FBO
        compositeFbo = GlHelper.createFramebuffer(compositeTexture = GlHelper.createTexture(frameWidth, frameHeight));
        // Set up final FBO
        finalFbo = GlHelper.createFramebuffer(finalTexture = GlHelper.createTexture(frameWidth, frameHeight));

        // fboReady lets the next rebuild, or releaseGl, free these targets.
        fboReady = true;

        // Log layout info
        String layout2 = "crop(u0=%.4f v0=%.4f ku=%.4f kv=%.4f) half="
                + halfWidth + "x" + halfHeight
                + " stats=" + statsWidth + "x" + statsHeight
                + " ";
        CommonUtils.formatArgs(new Object[]{u0, v0, ku, kv}, 4, layout2);
        if (label == null) label = "unset(portrait-front)";
        if (!needsReset) CommonUtils.formatArgs(new Object[]{baseMatrix[0], baseMatrix[4], baseMatrix[1], baseMatrix[5]}, 4, "[%.0f %.0f; %.0f %.0f]");
        label.toString();
    }

    /**
     * Returns the ring slot with the earliest timestamp after the given time that lies within
     * the budget, or -1 if there is none.
     */
    public final int findNearestSpot(long deadline) {
        long maxFenceTime = budgetNs;
        int bestSlot = -1;
        long bestFence = Long.MAX_VALUE;

        for (int i = 0; i < 9; i++) {
            long fence = slotTimestamps[i];
            // Slots must lie strictly after the deadline and less than budgetNs later. With budget
            // 37 and deadline 1000, slot times 1010 and 1030 give 1010, and 1037 is out.
            if (fence >= 0 && fence > deadline &&
                fence - deadline < maxFenceTime &&
                fence < bestFence) {
                bestSlot = i;
                bestFence = fence;
            }
        }
        return bestSlot;
    }


    public boolean wasTracked;
    /**
     * Running open-eye ratio baseline, 0 until the first valid ratio; the blink tests compare
     * against it.
     */
    public double smoothedRatio;
    /**
     * Cooldown frames left after a blink lock ends. It blocks baseline updates and keeps the pose
     * hold active.
     */
    public int eyeLockFramesMax;
    public int eyeLockFrames;
    /**
     * True while the pose is held for a blink.
     */
    public boolean eyeLockActive;
    public volatile boolean running;
    public volatile long lastResultTimestamp;
    public double previousRatio;
    public long frameNumber;
    public double previousRatio2;
    /**
     * Write index of the three-entry pose history (lastFrameX, lastFrameY, prevPositions).
     */
    public int historyIndex;
    /**
     * How many history entries back to restore when a hold starts; 0 once restored.
     */
    public int restoreLookback;
    public int sourceWidthUsed;
    /**
     * Frames left to blend from the held pose back to the live pose; -1 after head motion
     * cancelled a hold.
     */
    public int recoveryFrames;
    public boolean isInitialized;
    public int sourceHeightUsed;
    public float previewScaleX;
    public float previewScaleY;
    public boolean hasPrevPose;
    public boolean openBaselineValid;
    public volatile boolean previewFlipped;
    public final FaceTracker projection;
    public final ModelRenderer meshRenderer;
    public final float[] transformMatrix;
    public volatile float horizontalOffset;
    public volatile float verticalOffset;
    public long frameStartNanos;
    public int frameCount;
    public volatile boolean solverEnabled;
    public final int[] keyPointIndices;
    public final double[] poseBufX;
    public final double[] poseBufY;
    public final double[][] lastFrameX;
    public final double[][] lastFrameY;
    public final double[][] prevPositions;
    public final double[] heldQuaternion;
    public final double[] currentQuaternion;
    public final double[] smoothingPos;
    public final double[] previousSmoothingPos;
    public final double[] eyeLockEntryX;
    public double poseMovement;
    public double previousPoseDelta;
    public volatile boolean blinkHoldEnabled;
    public final float[] meshXY;
    public final float[] projectedPoint;
    /**
     * Maximum age for findLatestSlotBefore; while it is 0 that search finds nothing.
     */
    public long frameMatchWindow;

    /**
     * Turns one landmark set into screen key points and fits a head pose with the active
     * estimator, optionally refining it. It also detects blinks, smooths the pose, and holds or
     * restores it around blinks. Writes faceDetected, the active estimator's rotation and
     * translation, and previewFlipped. renderFrame calls it once per handled landmark set.
     */
    public final void updateFace(float[] landmarks) {
        FaceTracker projector = this.projection;
        float viewWidth = this.sourceWidthUsed;
        float viewHeight = this.sourceHeightUsed;
        // Landmark 4 (offset 12) anchors the depth scale: its projected pixel shift for one unit
        // in x gives the factor applied to every z.
        float centerX = landmarks[12];
        float centerY = landmarks[13];
        projector.projectPoint(centerX, centerY, this.projectedPoint);
        float centerScreenX = projectedPoint[0] * viewWidth;
        float centerScreenY = projectedPoint[1] * viewHeight;
        projector.projectPoint(centerX + 1.0F, centerY, projectedPoint);
        float unitDeltaX = projectedPoint[0] * viewWidth - centerScreenX;
        float unitDeltaY = projectedPoint[1] * viewHeight - centerScreenY;
        projector.projectPoint(centerX, centerY + 1.0F, projectedPoint);
        float depthScale = (float) Math.sqrt(unitDeltaY * unitDeltaY + unitDeltaX * unitDeltaX);
        projector.projectPoint(landmarks[99], landmarks[100], projectedPoint);
        float leftScreenX = projectedPoint[0];
        projector.projectPoint(landmarks[789], landmarks[790], projectedPoint);
        // The preview is flipped when landmark 33 projects to the right of landmark 263, the same
        // eye corners the iris code uses.
        boolean shouldFlipPreview = leftScreenX > projectedPoint[0];
        for (int pointIndex : keyPointIndices) {
            int sourceOffset = pointIndex * 3;
            projector.projectPoint(landmarks[sourceOffset], landmarks[sourceOffset + 1], projectedPoint);
            // x is mirrored when flipped, and y is turned upward (1 - v) before scaling to the
            // source size. Only the keyPointIndices entries are filled.
            meshXY[sourceOffset] = (shouldFlipPreview ? 1.0F - projectedPoint[0] : projectedPoint[0]) * viewWidth;
            meshXY[sourceOffset + 1] = (1.0F - projectedPoint[1]) * viewHeight;
            meshXY[sourceOffset + 2] = landmarks[sourceOffset + 2] * depthScale;
        }
        // The full 468-point copy is made only when model primitives exist.
        if (landmarkOutput.primitives.size() > 0) {
            for (int pointIndex = 0; pointIndex < 468; pointIndex++) {
                int sourceOffset = pointIndex * 3;
                projector.projectPoint(landmarks[sourceOffset], landmarks[sourceOffset + 1], projectedPoint);
                meshCopy[sourceOffset] = (shouldFlipPreview ? 1.0F - projectedPoint[0] : projectedPoint[0]) * viewWidth;
                meshCopy[sourceOffset + 1] = (1.0F - projectedPoint[1]) * viewHeight;
                meshCopy[sourceOffset + 2] = landmarks[sourceOffset + 2] * depthScale;
            }
        }

        // Convert the key points to camera space and fit the pose.
        PoseEstimator solve = getActiveSink();
        int meshWidth = this.sourceWidthUsed;
        int meshHeight = this.sourceHeightUsed;
        double[] worldZs = solve.offsets;
        double[] worldYs = solve.scaleY;
        double[] worldXs = solve.scaleX;
        // Camera-plane spans at unit depth for a 63 degree vertical field: 2 tan 31.5 degrees,
        // about 1.2256, high. A 720x1280 source is then 0.689 wide.
        double verticalSpan = Math.tan(Math.toRadians(63.0) / 2.0) * 2.0;
        double widthAsDouble = meshWidth;
        double horizontalSpan = verticalSpan * widthAsDouble / meshHeight;
        int count = solve.pointCount;
        double depthSum = 0.0;
        for (int i = 0; i < count; i++) {
            int sourceOffset = solve.indices[i] * 3;
            // Pixels become centered camera-plane coordinates, and depth uses the same scale as x.
            worldXs[i] = meshXY[sourceOffset] / meshWidth * horizontalSpan - horizontalSpan / 2.0;
            worldYs[i] = (1.0 - meshXY[sourceOffset + 1] / meshHeight) * verticalSpan - verticalSpan / 2.0;
            depthSum += worldZs[i] = meshXY[sourceOffset + 2] / widthAsDouble * horizontalSpan;
        }
        // Mean depth of the key points, used as the reference depth in the later solves.
        double refDepth = depthSum / count;
        for (int i = 0; i < count; i++) {
            int row0 = i * 3;
            solve.jacobian[row0] = worldXs[i];
            solve.jacobian[row0 + 1] = worldYs[i];
            // The jacobian receives the points with z negated.
            solve.jacobian[row0 + 2] = -worldZs[i];
        }
        boolean detected;
        // Three solves in a row. The first fit yields a scale, the second refits with it and the
        // reference depth, and the third uses the product of both scales. Any failure marks the
        // face as not detected.
        if (solve.solvePose()) {
            double detectScale = solve.scale;
            solve.computeJacobian(detectScale, refDepth);
            if (solve.solvePose()) {
                solve.residual = refDepth;
                solve.computeJacobian(solve.sumNorm = detectScale * solve.scale, refDepth);
                detected = solve.solvePose();
            } else {
                detected = false;
            }
        } else {
            detected = false;
        }
        faceDetected = detected;

        // Gauss-Newton refinement of the pose against the reprojected key points.
        if (faceDetected && solverEnabled) {
            PoseSolver refine = poseSolver;
            PoseEstimator seed = getActiveSink();
            float[] imageXY = this.meshXY;
            int imageWidth = this.sourceWidthUsed;
            int imageHeight = this.sourceHeightUsed;
            double[] rhs = refine.rhs;
            double[] residuals = refine.residualVec;
            double[] jacobianCols = refine.jacobianCols;
            int residualPoints = refine.count;
            double[] delta = refine.delta;
            double[] normal = refine.normal;
            // Focal length in pixels for the same 63 degree field.
            double reprojFocalPx = imageHeight / 2.0 / Math.tan(Math.toRadians(31.5));
            double scale = seed.scale;
            double[] rRot = seed.rotation;
            double[] tRot = seed.translation;
            // Four Gauss-Newton iterations over three rotation and three translation parameters.
            // The labelled break ends all iterations on a singular system.
            refinement:
            for (int iteration = 0; iteration < 4; iteration++) {
                refine.evaluateResiduals(rRot, tRot, scale, reprojFocalPx, imageWidth, imageHeight, imageXY,
                        refine.residualVec, 0);
                for (int p = 0; p < 6; p++) {
                    System.arraycopy(rRot, 0, refine.paramsA, 0, rRot.length);
                    System.arraycopy(tRot, 0, refine.paramsB, 0, tRot.length);
                    // Forward differences use steps of 0.0001 for rotation and 0.001 for
                    // translation. Each parameter's residuals fill their own block of 2 x count
                    // values.
                    double step = p < 3 ? 0.0001 : 0.001;
                    if (p < 3) {
                        PoseSolver.applyStep(p, step, refine.paramsA);
                    } else {
                        refine.paramsB[p - 3] += step;
                    }
                    refine.evaluateResiduals(refine.paramsA, refine.paramsB, scale, reprojFocalPx, imageWidth,
                            imageHeight, imageXY, refine.jacobianCols, p * 2 * residualPoints);
                }
                Arrays.fill(refine.normal, 0);
                Arrays.fill(refine.rhs, 0);
                int totalResiduals = residualPoints * 2;
                for (int paramIndex = 0; paramIndex < 6; paramIndex++) {
                    double stepAmount = paramIndex < 3 ? 0.0001 : 0.001;
                    for (int residualIndex = 0; residualIndex < totalResiduals; residualIndex++) {
                        int idx = paramIndex * 2 * residualPoints + residualIndex;
                        // Turns the perturbed residuals into derivatives by subtracting the base
                        // residuals and dividing by the step.
                        jacobianCols[idx] = (jacobianCols[idx] - residuals[residualIndex]) / stepAmount;
                    }
                }
                // Builds the 6x6 normal matrix J transposed times J, and a right-hand side of
                // minus J transposed times the residuals.
                for (int row = 0; row < 6; row++) {
                    for (int col = 0; col < 6; col++) {
                        double accum = 0.0;
                        for (int residualIndex = 0; residualIndex < totalResiduals; residualIndex++) {
                            accum = jacobianCols[row * 2 * residualPoints + residualIndex]
                                    * jacobianCols[col * 2 * residualPoints + residualIndex] + accum;
                        }
                        normal[row * 6 + col] = accum;
                    }
                }
                for (int row = 0; row < 6; row++) {
                    double sum = 0.0;
                    for (int residualIndex = 0; residualIndex < totalResiduals; residualIndex++) {
                        sum = jacobianCols[row * 2 * residualPoints + residualIndex] * residuals[residualIndex] + sum;
                    }
                    rhs[row] = -sum;
                }
                for (int diagRow = 0; diagRow < 6; diagRow++) {
                    int diagIdx = diagRow * 6 + diagRow;
                    double diagValue = normal[diagIdx];
                    // Damping: each diagonal d becomes d + (1 + d) x 1e-6, a small relative plus
                    // absolute term that keeps a flat direction solvable.
                    normal[diagIdx] = (1.0 + diagValue) * 1e-06 + diagValue;
                }
                for (int copyIdx = 0; copyIdx < 6; copyIdx++) {
                    delta[copyIdx] = rhs[copyIdx];
                }
                // Gaussian elimination with partial pivoting; a singular system ends the refinement.
                for (int col = 0; col < 6; col++) {
                    int pivot = col;
                    for (int scanRow = col + 1; scanRow < 6; scanRow++) {
                        if (Math.abs(normal[scanRow * 6 + col]) > Math.abs(normal[pivot * 6 + col])) {
                            pivot = scanRow;
                        }
                    }
                    int pivotRowStart = pivot * 6;
                    // A pivot under 1e-12 stops the refinement; the pose keeps the updates of
                    // earlier iterations.
                    if (Math.abs(normal[pivotRowStart + col]) < 1e-12) {
                        break refinement;
                    }
                    if (pivot != col) {
                        for (int swapC = 0; swapC < 6; swapC++) {
                            int aIdx = col * 6 + swapC;
                            double aVal = normal[aIdx];
                            int bIdx = pivotRowStart + swapC;
                            normal[aIdx] = normal[bIdx];
                            normal[bIdx] = aVal;
                        }
                        double rhsTmp = delta[col];
                        delta[col] = delta[pivot];
                        delta[pivot] = rhsTmp;
                    }
                    for (int elimRow = col + 1; elimRow < 6; elimRow++) {
                        int targetRowStart = elimRow * 6;
                        int sourceRowStart = col * 6;
                        double factor = normal[targetRowStart + col] / normal[sourceRowStart + col];
                        for (int elimCol = col; elimCol < 6; elimCol++) {
                            normal[targetRowStart + elimCol] -= normal[sourceRowStart + elimCol] * factor;
                        }
                        delta[elimRow] -= factor * delta[col];
                    }
                }
                // Back substitution leaves the step in delta.
                for (int backRow = 5; -1 < backRow; backRow--) {
                    double value = delta[backRow];
                    for (int backCol = backRow + 1; backCol < 6; backCol++) {
                        value -= normal[backRow * 6 + backCol] * delta[backCol];
                    }
                    delta[backRow] = value / normal[backRow * 6 + backRow];
                }
                // Rotation steps go through applyStep and zero steps are skipped; translation
                // steps are added directly.
                for (int rot = 0; rot < 3; rot++) {
                    double step = delta[rot];
                    if (step != 0.0) {
                        PoseSolver.applyStep(rot, step, rRot);
                    }
                }
                for (int trans = 0; trans < 3; trans++) {
                    tRot[trans] += delta[trans + 3];
                }
            }
        }

        // Blink detection from the eye opening ratios.
        long now = System.nanoTime();
        // Eye opening ratio: lid distance over corner distance for each eye, averaged over both
        // eyes.
        double left = landmarkDistance(159, 145, landmarks) / landmarkDistance(33, 133, landmarks);
        double ratio = (landmarkDistance(386, 374, landmarks) / landmarkDistance(263, 362, landmarks) + left) / 2.0;
        // Only a finite, positive ratio counts as valid.
        boolean validRatio = !Double.isInfinite(ratio) && !Double.isNaN(ratio) && ratio > 0.0;
        double referenceRatio = smoothedRatio;
        // Ratios are normalized to the baseline; with no baseline yet, each counts as 1.
        double currentNorm = referenceRatio > 0.0 ? ratio / referenceRatio : 1.0;
        double lastNorm = referenceRatio > 0.0 ? this.previousRatio / referenceRatio : 1.0;
        double prevLastNorm = referenceRatio > 0.0 ? this.previousRatio2 / referenceRatio : 1.0;
        // Fast close: below 75 % of the baseline and more than 20 % under the more open of the
        // last two ratios. With baseline 0.3, previous ratios 0.3 and current 0.2, the normalized
        // value is 0.67 and 0.2 < 0.24, so this counts as a close.
        boolean eyesRapidlyClosed = currentNorm < 0.75 && this.previousRatio2 > 0.0
                && ratio < Math.max(this.previousRatio, this.previousRatio2) * 0.8;
        // Gradual close: below 92 % of the baseline, with a drop of at least 0.1 in one frame or
        // 0.18 over two, in normalized units.
        boolean stablePair = this.previousRatio2 > 0.0 && currentNorm < 0.92
                && (lastNorm - currentNorm >= 0.1 || prevLastNorm - currentNorm >= 0.18);
        // No new close is detected during a lock.
        boolean eyesClosing = validRatio && !eyeLockActive && (eyesRapidlyClosed || stablePair);

        // Reference point on the face in camera space, used to detect head movement.
        boolean poseMotionAvailable;
        if (faceDetected) {
            PoseEstimator ps = getActiveSink();
            double[] outPos = this.smoothingPos;
            double[] rot = ps.rotation;
            double[] trans = ps.translation;
            double sscale = ps.scale;
            // A fixed model point, rotated, scaled and translated by the fitted pose. Finite
            // coordinates mean motion can be measured.
            double fx = PoseMath.multiplyAddScale(rot[2], -6.0887, rot[1] * 24.7618 + rot[0] * 0.0, sscale) + trans[0];
            outPos[0] = fx;
            outPos[1] = PoseMath.multiplyAddScale(rot[5], -6.0887, rot[4] * 24.7618 + rot[3] * 0.0, sscale) + trans[1];
            outPos[2] = PoseMath.multiplyAddScale(rot[8], -6.0887, rot[7] * 24.7618 + rot[6] * 0.0, sscale) + trans[2];
            poseMotionAvailable = !Double.isInfinite(fx) && !Double.isNaN(fx)
                    && !Double.isInfinite(outPos[1]) && !Double.isNaN(outPos[1])
                    && !Double.isInfinite(outPos[2]) && !Double.isNaN(outPos[2]);
        } else {
            poseMotionAvailable = false;
        }
        // Movement is the projected pixel distance since the last frame, or 999 when it cannot be
        // measured.
        double movement = poseMotionAvailable && hasPrevPose ? pixelDistance(this.smoothingPos, previousSmoothingPos) : 999.0;
        double lastMovement = this.poseMovement;
        // The head counts as still when the last two movements were both under 8 px; a close
        // detected while the head moves is ignored.
        boolean poseStable = lastMovement < 8.0 && previousPoseDelta < 8.0;
        previousPoseDelta = lastMovement;
        this.poseMovement = movement;
        if (poseMotionAvailable) {
            System.arraycopy(this.smoothingPos, 0, previousSmoothingPos, 0, this.smoothingPos.length);
            hasPrevPose = true;
        } else {
            hasPrevPose = false;
        }
        if (eyesClosing && !poseStable) {
            eyesClosing = false;
        }
        // A new lock restarts its frame count and restores the pose from one history entry back.
        if (eyesClosing) {
            eyeLockActive = true;
            eyeLockFrames = 0;
            this.restoreLookback = 1;
        }
        // A hold is cancelled when the head moves more than 45 px from where the hold began.
        if ((eyeLockActive || eyeLockFramesMax > 0) && openBaselineValid && poseMotionAvailable
                && pixelDistance(this.smoothingPos, eyeLockEntryX) > 45.0) {
            eyeLockActive = false;
            eyeLockFramesMax = 0;
            this.recoveryFrames = -1;
        }
        if (eyeLockActive) {
            int lockedFrames = eyeLockFrames + 1;
            eyeLockFrames = lockedFrames;
            boolean definitelyOpen = !(currentNorm < 0.92);
            // The lock ends after more than 3 frames once the eyes read open (at least 92 % of the
            // baseline), or after more than 12 frames in any case. Ending on open eyes adds 2
            // cooldown frames.
            if (definitelyOpen && lockedFrames > 3 || lockedFrames > 12) {
                eyeLockActive = false;
                eyeLockFramesMax = definitelyOpen ? 2 : 0;
            }
        } else {
            // The cooldown counts down outside locks.
            int cooldown = eyeLockFramesMax;
            if (cooldown > 0 && !eyesClosing) {
                cooldown--;
                eyeLockFramesMax = cooldown;
            }
        }
        // The baseline learns only outside locks and cooldowns, with a weight of 0.03; the first
        // valid ratio sets it directly.
        if (validRatio && !eyeLockActive && eyeLockFramesMax == 0) {
            double prevSmoothed = smoothedRatio;
            smoothedRatio = !(prevSmoothed > 0.0) ? ratio : (ratio - prevSmoothed) * 0.03 + prevSmoothed;
        }
        // The two-ratio history advances with every valid ratio.
        if (validRatio) {
            this.previousRatio2 = this.previousRatio;
            this.previousRatio = ratio;
        }

        // Speed-adaptive smoothing of rotation and translation.
        if (faceDetected && smoothingEnabled) {
            PoseFilter filter = poseFilter;
            double[] rotation = getActiveSink().rotation;
            double[] translation = getActiveSink().translation;
            // dt is the time in seconds since the previous call, clamped to 1..250 ms below.
            double dt = (now - lastFrameNanos) / 1E09;
            double[] previousPosition = filter.previousPosition;
            double[] smoothedQ = filter.smoothedQuaternion;
            double[] rawQ = filter.rawQuaternion;
            // The rotation becomes a quaternion. The first frame seeds both quaternions and both
            // positions without smoothing.
            PoseMath.normalizeInto(rotation, rawQ);
            if (!filter.initialized) {
                System.arraycopy(filter.rawQuaternion, 0, filter.previousRawQuaternion, 0, filter.rawQuaternion.length);
                System.arraycopy(filter.rawQuaternion, 0, filter.smoothedQuaternion, 0, filter.rawQuaternion.length);
                System.arraycopy(translation, 0, filter.smoothedPosition, 0, translation.length);
                System.arraycopy(translation, 0, filter.previousPosition, 0, translation.length);
                filter.initialized = true;
            } else {
                double alignment = rawQ[0] * smoothedQ[0];
                alignment = rawQ[1] * smoothedQ[1] + alignment;
                alignment = rawQ[2] * smoothedQ[2] + alignment;
                // A sign flip keeps the new quaternion in the same hemisphere as the smoothed one.
                if (rawQ[3] * smoothedQ[3] + alignment < 0.0) {
                    for (int i = 0; i < 4; i++) {
                        rawQ[i] = -rawQ[i];
                    }
                }
                double fdt = RangesKt.coerceIn(dt, 0.001, 0.25);
                double[] prevQ = filter.previousRawQuaternion;
                double similarity = rawQ[0] * prevQ[0];
                similarity = rawQ[1] * prevQ[1] + similarity;
                similarity = rawQ[2] * prevQ[2] + similarity;
                double dq = Math.abs(rawQ[3] * prevQ[3] + similarity);
                // Angular speed in degrees per second, from the angle between this raw quaternion
                // and the previous one.
                double angVelDeg = Math.toDegrees(Math.acos(dq > 1.0 ? 1.0 : dq) * 2.0) / fdt;
                double speedAlpha = PoseMath.scaleAlpha(4.0, fdt);
                // The orientation blend factor uses half the filtered angular speed plus 1 as its
                // rate, so fast turns are followed quickly while a still head stays steady.
                double alpOri = PoseMath.scaleAlpha(
                        0.5 * (filter.angularSpeed = (1.0 - speedAlpha) * filter.angularSpeed + angVelDeg * speedAlpha) + 1.0,
                        fdt);
                double normSquared = 0.0;
                for (int k = 0; k < 4; k++) {
                    double mixed = (1.0 - alpOri) * smoothedQ[k] + rawQ[k] * alpOri;
                    smoothedQ[k] = mixed;
                    normSquared = mixed * mixed + normSquared;
                }
                // Renormalized after the linear blend.
                double norm = Math.sqrt(normSquared);
                for (int k = 0; k < 4; k++) {
                    smoothedQ[k] /= norm;
                }
                System.arraycopy(filter.rawQuaternion, 0, filter.previousRawQuaternion, 0, filter.rawQuaternion.length);
                // The smoothed rotation overwrites the estimator's rotation.
                PoseMath.quaternionToRotation(smoothedQ, rotation);
                double dx = translation[0] - previousPosition[0];
                double dy = translation[1] - previousPosition[1];
                double dz = translation[2] - previousPosition[2];
                double positionAlpha = PoseMath.scaleAlpha(4.0, fdt);
                double linearSpeed = Math.sqrt(dz * dz + (dy * dy + dx * dx)) / fdt * positionAlpha;
                // Translation gets the same treatment with its own speed, at a rate of 1.1 x speed
                // + 1.
                double alpha = PoseMath.scaleAlpha(
                        (filter.linearSpeed = (1.0 - positionAlpha) * filter.linearSpeed + linearSpeed) * 1.1 + 1.0,
                        fdt);
                for (int k = 0; k < 3; k++) {
                    previousPosition[k] = translation[k];
                    double[] smoothedPosition = filter.smoothedPosition;
                    double weighted = translation[k] * alpha;
                    // The smoothed position replaces the translation, while previousPosition keeps
                    // the raw value.
                    translation[k] = smoothedPosition[k] = (1.0 - alpha) * smoothedPosition[k] + weighted;
                }
            }
        } else {
            // With no face or smoothing off, the filter reseeds on the next detected frame.
            PoseFilter filter = poseFilter;
            filter.initialized = false;
            filter.angularSpeed = 0.0;
            filter.linearSpeed = 0.0;
        }

        // While a blink holds the pose, reuse the pose from before the blink; afterwards blend back.
        if (faceDetected && blinkHoldEnabled && (eyeLockActive || eyeLockFramesMax > 0) && wasTracked) {
            int lookback = this.restoreLookback;
            if (lookback > 0) {
                // Restores the pose from restoreLookback entries back in the ring: index 0 with
                // lookback 1 gives entry 2. The restored head point marks where the hold began.
                int delayIdx = (historyIndex - lookback + 3) % 3;
                ArraysKt.copyInto(this.lastFrameX[delayIdx], poseBufX, 0, 0, this.lastFrameX[delayIdx].length);
                ArraysKt.copyInto(this.lastFrameY[delayIdx], poseBufY, 0, 0, this.lastFrameY[delayIdx].length);
                ArraysKt.copyInto(prevPositions[delayIdx], eyeLockEntryX, 0, 0, prevPositions[delayIdx].length);
                openBaselineValid = true;
                this.restoreLookback = 0;
            }
            // While holding, the held pose overwrites the fitted one every frame, and six recovery
            // frames follow.
            ArraysKt.copyInto(poseBufX, getActiveSink().rotation, 0, 0, poseBufX.length);
            ArraysKt.copyInto(poseBufY, getActiveSink().translation, 0, 0, poseBufY.length);
            this.recoveryFrames = 6;
        } else {
            this.restoreLookback = 0;
            openBaselineValid = false;
            int remaining;
            if (faceDetected && (remaining = this.recoveryFrames) > 0 && wasTracked) {
                // Recovery weights go 6/7, 5/7 and so on down to 1/7 toward the held pose, so the
                // live pose returns over six frames.
                double t = remaining / 7.0;
                remaining--;
                this.recoveryFrames = remaining;
                PoseMath.normalizeInto(getActiveSink().rotation, this.currentQuaternion);
                PoseMath.normalizeInto(poseBufX, this.heldQuaternion);
                double dot = 0.0;
                for (int i = 0; i < 4; i++) {
                    dot += this.heldQuaternion[i] * this.currentQuaternion[i];
                }
                // Flipping the held quaternion's sign when needed makes the blend take the short
                // way round.
                double dotSign = dot < 0.0 ? -1.0 : 1.0;
                double lenSquared = 0.0;
                for (int i = 0; i < 4; i++) {
                    double[] current = this.currentQuaternion;
                    double kept = (1.0 - t) * current[i];
                    double mixedVal = t * dotSign * this.heldQuaternion[i] + kept;
                    current[i] = mixedVal;
                    lenSquared = mixedVal * mixedVal + lenSquared;
                }
                double len = Math.sqrt(lenSquared);
                for (int i = 0; i < 4; i++) {
                    this.currentQuaternion[i] /= len;
                }
                PoseMath.quaternionToRotation(this.currentQuaternion, getActiveSink().rotation);
                for (int i = 0; i < 3; i++) {
                    double[] translation = getActiveSink().translation;
                    double kept = (1.0 - t) * getActiveSink().translation[i];
                    translation[i] = poseBufY[i] * t + kept;
                }
            } else {
                this.recoveryFrames = 0;
            }
            // Detected frames are pushed into the three-entry history. The first tracked frame
            // fills all three entries, so a lookback never reads older data.
            if (faceDetected) {
                ArraysKt.copyInto(getActiveSink().rotation, poseBufX, 0, 0, getActiveSink().rotation.length);
                ArraysKt.copyInto(getActiveSink().translation, poseBufY, 0, 0, getActiveSink().translation.length);
                historyIndex = (historyIndex + 1) % 3;
                ArraysKt.copyInto(getActiveSink().rotation, this.lastFrameX[historyIndex], 0, 0, getActiveSink().rotation.length);
                ArraysKt.copyInto(getActiveSink().translation, this.lastFrameY[historyIndex], 0, 0, getActiveSink().translation.length);
                ArraysKt.copyInto(this.smoothingPos, prevPositions[historyIndex], 0, 0, this.smoothingPos.length);
                if (!wasTracked) {
                    for (int i = 0; i < 3; i++) {
                        ArraysKt.copyInto(getActiveSink().rotation, this.lastFrameX[i], 0, 0, getActiveSink().rotation.length);
                        ArraysKt.copyInto(getActiveSink().translation, this.lastFrameY[i], 0, 0, getActiveSink().translation.length);
                        ArraysKt.copyInto(this.smoothingPos, prevPositions[i], 0, 0, this.smoothingPos.length);
                    }
                }
            }
            // wasTracked changes only outside holds.
            wasTracked = faceDetected;
        }
        lastFrameNanos = now;
        previewFlipped = shouldFlipPreview;
    }

    /**
     * Returns the newest slot at or before the time that is younger than frameMatchWindow, or -1.
     */
    public final int findLatestSlotBefore(long timestampNs) {
        long maxAge = frameMatchWindow;
        int bestSlot = -1;
        long bestTs = Long.MIN_VALUE;
        for (int i = 0; i < 9; i++) {
            long ts = slotTimestamps[i];
            if (ts >= 0L && ts <= timestampNs && timestampNs - ts < maxAge && ts > bestTs) {
                bestSlot = i;
                bestTs = ts;
            }
        }
        return bestSlot;
    }

    /**
     * True when any of the six preset scores is positive; negative and NaN scores count as not
     * positive.
     */
    public final boolean hasActiveBlendshapes() {
        return Math.max(0.0F, blendshapes.scores.score0) > 0.0F
                || Math.max(0.0F, blendshapes.scores.score1) > 0.0F
                || Math.max(0.0F, blendshapes.scores.score2) > 0.0F
                || Math.max(0.0F, blendshapes.scores.score3) > 0.0F
                || Math.max(0.0F, blendshapes.scores.score4) > 0.0F
                || Math.max(0.0F, blendshapes.scores.score5) > 0.0F;
    }

    /**
     * Returns the first slot holding exactly this time, or -1. A time of -1 matches an empty slot.
     */
    public final int findExactSlot(long timestampNs) {
        for (int i = 0; i < 9; i++) {
            if (slotTimestamps[i] == timestampNs) {
                return i;
            }
        }
        return -1;
    }

    public int stageFramebufferC;
    public boolean slotsAllocated;
    public int prepassProgram;
    public int postpassProgram;
    public int auxTexture;
    public int pingPongFramebuffer;
    public int auxMaskTexture;
    public int convertProgram;
    public int copyProgram;
    public int blurProgram;
    public int quadBufferId;
    public int presentProgram;
    public int scratchTexture0;
    public int scratchFramebuffer0;
    public boolean storesAllocated;
    public int scratchTexture1;
    public int scratchFramebuffer1;
    public int scratchTexture2;
    public int overlayProgram;
    public int scratchFramebuffer2;
    public int lastHeight;
    public int sourceFramebuffer;
    public int inputTexture;
    public int meshProgram;
    public int frameWidth2;
    public boolean started;
    public int indexBufferId;
    public int warpProgram;
    public int frameHeight2;
    public int handleTexture;
    public int frameIndex;
    public float currentScale;
    public int stageTextureA;
    public int stageFramebufferA;
    public int indexVbo;
    public int outputTexture;
    public int extraTexture;
    public int primaryMode;
    public int stageTextureB;
    public boolean updatePending;
    public int stageFramebufferB;
    public boolean drawPending;
    public int stageTextureC;
    public final FrameHistory modelMatrix2;
    public PresetRequest blendshapes = new PresetRequest();
    public final AtomicBoolean frameRequested;
    public final float[] tempMatrix;
    public RenderProgramState baseShader;
    public final int[] swapTextures;
    public final int[] swapFramebuffers;
    public int cachedIndex;
    public final FaceMeshRenderer layerStack;
    public final BlurChain blurChain;
    public final OffscreenTarget offscreenTarget;
    public final EventSink camera2;
    public RenderProgramState warpShader;
    public final FloatBuffer handleBuffer;
    /**
     * Mode selector read by updateSaverMode.
     */
    public volatile int indexHolder;
    /**
     * Start of sustained high latency in automatic saver mode; -1 when not timing.
     */
    public long saverHighStart = -1L;
    /**
     * Start of sustained low latency while the saver is on; -1 when not timing.
     */
    public long qualityLowStart = -1L;
    public SessionHolder readbackPipeline;
    public int pendingReadbacks;
    public final GpuBuffer vertexStore;
    public final GpuBuffer normalStore;
    public final GpuBuffer colorStore;
    public final GpuBuffer uvStore;
    public final GpuBuffer indexStore;
    public final GpuBuffer weightStore;
    public final int[] slotFramebuffers;
    public final Long[] slotFences;

    /**
     * Uploads handle data into row 0 and anchor data into row 1 of handleTexture as float RGBA
     * texels. It then draws the warp grid into the primaryMode framebuffer at frameWidth2 by
     * frameHeight2, sampling the lastHeight texture. Counts must fit in handleBuffer's 256 floats,
     * which is 64 texels per row.
     */
    public final void drawHandles() {
        RenderProgramState program = warpShader;
        EventSink mesh = this.camera2;
        int count = mesh.handleCount;
        this.handleBuffer.position(0);
        // Four floats per handle.
        this.handleBuffer.put(mesh.handleData, 0, count * 4);
        this.handleBuffer.position(0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.handleTexture);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, count, 1, GLES20.GL_RGBA, GLES20.GL_FLOAT, this.handleBuffer);
        int count2 = mesh.anchorCount;
        this.handleBuffer.position(0);
        this.handleBuffer.put(mesh.anchorData, 0, count2 * 4);
        this.handleBuffer.position(0);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 1, count2, 1, GLES20.GL_RGBA, GLES20.GL_FLOAT, this.handleBuffer);
        GLES20.glUseProgram(warpProgram);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.primaryMode);
        GLES20.glViewport(0, 0, frameWidth2, frameHeight2);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer2);
        int location = program.getAttribLocation("aPosition");
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glUniform1i(program.getUniformLocation("uHandles"), 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lastHeight);
        GLES20.glUniform1i(program.getUniformLocation("uSrcTex"), 0);
        GLES20.glUniform1i(program.getUniformLocation("uHandleCount"), count);
        GLES20.glUniform2f(program.getUniformLocation("uFramePx"), mesh.frameWidth, mesh.frameHeight);
        GLES20.glUniform4f(program.getUniformLocation("uFade"), mesh.fade[0], mesh.fade[1], mesh.fade[2], mesh.fade[3]);
        // Fixed tuning uniforms of the warp shader.
        GLES20.glUniform2f(program.getUniformLocation("uFadeRange"), 1.3f, 1.6f);
        GLES20.glUniform1f(program.getUniformLocation("uScale"), mesh.scale);
        GLES20.glUniform1f(program.getUniformLocation("uWeightEps"), 0.25f);
        GLES20.glUniform1f(program.getUniformLocation("uRadius"), mesh.radius);
        GLES20.glUniform1f(program.getUniformLocation("uRotReg"), 1.0f);
        GLES20.glUniform1f(program.getUniformLocation("uIdPrior"), 0.5f);
        GLES20.glUniform2i(program.getUniformLocation("uGrid"), mesh.gridColumns, mesh.gridRows);
        ZoomState projection = faceTracker.filter;
        // uCrop reuses the crop values recomputeLayout stored in the zoom state.
        GLES20.glUniform4f(program.getUniformLocation("uCrop"), projection.zoomRatio, projection.maxZoom, projection.minZoom, projection.linearZoom);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexVbo);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.indices.length, GLES20.GL_UNSIGNED_INT, 0);
        GLES20.glDisableVertexAttribArray(location);
    }

    /**
     * A negative strength reads as 0.
     */
    public final float getScaleFactor() {
        return Math.max(0.0F, blendshapes.current.strength);
    }

    /** Returns the slot whose timestamp is nearest to the given one within twice the budget, or -1. */
    public final int findClosestSlot(long timestamp) {
        long tolerance = budgetNs * 2L;
        int closest = -1;
        long bestDistance = Long.MAX_VALUE;
        for (int slot = 0; slot < 9; slot++) {
            long slotTime = slotTimestamps[slot];
            // Example: budget 37 gives a tolerance of 74. With time 1000, slots 930 and 1060 give
            // 1060 (60 away), and 926 is out of range.
            if (slotTime >= 0L) {
                long distance = Math.abs(slotTime - timestamp);
                if (distance < tolerance && distance < bestDistance) {
                    closest = slot;
                    bestDistance = distance;
                }
            }
        }
        return closest;
    }

    public final void updateSaverMode(long now) {
        // The detector's average latency in ms.
        float latency = faceTracker.avgLatencyMs;
        int mode = this.indexHolder;
        boolean enable;
        // The table maps the mode's ordinal to case 1 (always off), case 2 (always on) or case 3
        // (automatic).
        switch (new int[]{3, 1, 2}[CompatUtils.ordinal(mode)]) {
            case 1:
                enable = false;
                break;
            case 2:
                enable = true;
                break;
            case 3:
                // Automatic mode: switch on after sustained high latency, off after sustained low latency.
                enable = ready;
                // Without a latency measurement the current state stays.
                if (latency <= 0.0F) {
                    break;
                }
                if (!enable) {
                    // While off, latency above 110 ms for 3 s turns the saver on; any lower
                    // reading restarts the timer.
                    if (latency > 110.0F) {
                        if (saverHighStart < 0L) {
                            saverHighStart = now;
                        }
                        if (now - saverHighStart >= 3000L) {
                            enable = true;
                            break;
                        }
                        enable = false;
                        break;
                    }
                    saverHighStart = -1L;
                    enable = false;
                    break;
                }
                // While on, latency under 80 ms for 20 s turns it off; a reading of 80 or more
                // restarts that timer.
                if (latency < 80.0F) {
                    if (qualityLowStart < 0L) {
                        qualityLowStart = now;
                    }
                    if (now - qualityLowStart < 20000L) {
                        enable = true;
                        break;
                    }
                    enable = false;
                    break;
                }
                qualityLowStart = -1L;
                enable = true;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        // A change resets both timers.
        if (enable != ready) {
            ready = enable;
            saverHighStart = -1L;
            qualityLowStart = -1L;
            // The smoothing radius follows the saver state: 12 px when on, 0 when off.
            faceTracker.smoothingRadius = enable ? 12.0F : 0.0F;
            String state = enable ? "on" : "off";
            int currentMode = this.indexHolder;
            String.format(new StringBuilder("R63_SAVER ").append(state).append(" mode=")
                    .append(currentMode != 1 ? currentMode != 2 ? currentMode != 3 ? "null" : "SAVER" : "QUALITY" : "AUTO")
                    .append(" latencyEmaMs=%.0f").toString(), Arrays.copyOf(new Object[]{Float.valueOf(latency)}, 1));
        }
    }

    /** Percentage of hits over the last given number of seconds (1..60), or -1 when nothing was counted. */
    public final float getRecentHitPercent(int seconds) {
        FaceTracker config = this.faceTracker;
        long now = SystemClock.elapsedRealtime();
        // The window is clamped to 1..60 s, and buckets whose second lies 0 to window - 1 seconds
        // ago are counted; 30 hits out of 40 give 75.0.
        int window = RangesKt.coerceIn(seconds, 1, 60);
        long nowSeconds = now / 1000L;
        int total;
        int hits;
        synchronized (faceTracker.statLock) {
            total = 0;
            hits = 0;
            for (int slot = 0; slot < 60; slot++) {
                long second = faceTracker.statSecond[slot];
                if (second >= 0L) {
                    long age = nowSeconds - second;
                    if (0L <= age && age < window) {
                        total += faceTracker.statTotal[slot];
                        hits += faceTracker.statSuccess[slot];
                    }
                }
            }
        }
        if (total == 0) {
            return -1.0F;
        }
        return hits * 100.0F / total;
    }

    /**
     * Frees GL objects and must run on the thread that has the context current. The readback
     * thread is stopped before its buffers are unmapped and deleted. GL ignores names that are 0,
     * so members that were never created pass through the deletes with no effect. Ends by
     * releasing the SurfaceTexture and quitting the GL thread without waiting.
     */
    public final void releaseGl() throws InterruptedException {
        SessionHolder pipeline = readbackPipeline;
        java.util.concurrent.Future task = pipeline.pendingTask;
        if (task != null) {
            pipeline.pendingTask = null;
            // cancel(false) lets a running readback finish but keeps a queued one from starting.
            task.cancel(false);
        }
        TimingTracker reader = pipeline.tracker;
        HandlerThread readerThread = reader.thread;
        if (readerThread != null) {
            readerThread.quitSafely();
            // Waits at most 2 s for the reader thread.
            readerThread.join(2000L);
        }
        reader.thread = null;
        for (int i = 0; i < 3; i++) {
            long fence = reader.fences[i];
            if (fence != 0L) {
                GLES30.glDeleteSync(fence);
                reader.fences[i] = 0L;
            }
            int state = reader.states.get(i);
            // States 2 and 3 are treated as mapped, so those buffers are unmapped before deletion.
            if (state == 2 || state == 3) {
                int buffer = reader.buffers[i];
                if (buffer != 0) {
                    GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, buffer);
                    GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
                    GLES20.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
                    reader.mappedBuffers[i] = null;
                    reader.states.set(i, 0);
                }
            }
            reader.states.set(i, 0);
            reader.mappedBuffers[i] = null;
        }
        int[] readerBuffers = reader.buffers;
        // All three pixel pack buffers are deleted together when the first one exists.
        if (readerBuffers[0] != 0) {
            GLES20.glDeleteBuffers(3, readerBuffers, 0);
            for (int i = 0; i < 3; i++) {
                reader.buffers[i] = 0;
            }
        }
        int readerFramebuffer = reader.framebuffer;
        if (readerFramebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{readerFramebuffer}, 0);
            reader.framebuffer = 0;
        }
        int readerTexture = reader.texture;
        if (readerTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{readerTexture}, 0);
            reader.texture = 0;
        }
        int readerProgram = reader.program;
        if (readerProgram != 0) {
            GLES20.glDeleteProgram(readerProgram);
            reader.program = 0;
        }
        // Up to eight pending fences of the output pipeline are taken atomically and deleted.
        for (int i = 0; i < 8; i++) {
            long fence = pipeline.pendingSyncs.getAndSet(i, 0L);
            if (fence != 0L) {
                GLES30.glDeleteSync(fence);
            }
        }
        pipeline.releaseBuffers();
        int pipelineProgram = pipeline.program;
        if (pipelineProgram != 0) {
            GLES20.glDeleteProgram(pipelineProgram);
            pipeline.program = 0;
        }
        GLES20.glDeleteProgram(convertProgram);
        GLES20.glDeleteProgram(copyProgram);
        GLES20.glDeleteProgram(blurProgram);
        GLES20.glDeleteProgram(maskProgram);
        GLES20.glDeleteProgram(compositeProgram);
        GLES20.glDeleteProgram(presentProgram);
        GLES20.glDeleteProgram(prepassProgram);
        GLES20.glDeleteProgram(postpassProgram);
        GLES20.glDeleteProgram(this.warpProgram);
        GLES20.glDeleteTextures(1, new int[]{handleTexture}, 0);
        GLES20.glDeleteProgram(meshProgram);
        GLES20.glDeleteProgram(overlayProgram);
        GLES20.glDeleteTextures(1, new int[]{this.inputTexture}, 0);
        GLES20.glDeleteBuffers(1, new int[]{quadBufferId}, 0);
        GLES20.glDeleteBuffers(1, new int[]{meshVertexBuffer}, 0);
        GLES20.glDeleteBuffers(2, new int[]{vertexBuffer2, indexVbo}, 0);
        GLES20.glDeleteBuffers(1, new int[]{indexBufferId}, 0);
        GLES20.glDeleteTextures(1, new int[]{extraTexture}, 0);
        GLES20.glDeleteTextures(3, new int[]{scratchTexture0, scratchTexture1, scratchTexture2}, 0);
        GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
        GLES20.glDeleteFramebuffers(3, new int[]{scratchFramebuffer0, scratchFramebuffer1, scratchFramebuffer2}, 0);
        GLES20.glDeleteFramebuffers(1, new int[]{maskFramebuffer}, 0);
        int[] lookupIds = new int[1];
        int[] bufferIds = new int[3];
        int[] framebufferIds = new int[1];
        int[] renderbufferIds = new int[1];
        int[] colorIds = new int[1];
        OffscreenTarget target = offscreenTarget;
        GLES20.glDeleteProgram(target.program);
        colorIds[0] = target.colorTexture;
        GLES20.glDeleteTextures(1, colorIds, 0);
        renderbufferIds[0] = target.depthRenderbuffer;
        GLES20.glDeleteRenderbuffers(1, renderbufferIds, 0);
        framebufferIds[0] = target.framebuffer;
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
        bufferIds[0] = target.positionBuffer;
        bufferIds[1] = target.texCoordBuffer;
        bufferIds[2] = target.indexBuffer;
        GLES20.glDeleteBuffers(3, bufferIds, 0);
        lookupIds[0] = target.lookupTexture;
        GLES20.glDeleteTextures(1, lookupIds, 0);
        int cachedCount = target.cachedCount;
        for (int i = 0; i < cachedCount; i++) {
            int texture = target.cachedTextures[i];
            if (texture != 0) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            }
        }
        target.cachedCount = 0;
        int aux = auxTexture;
        if (aux != 0) {
            GLES20.glDeleteTextures(1, new int[]{aux}, 0);
            auxTexture = 0;
        }
        int auxMask = auxMaskTexture;
        if (auxMask != 0) {
            GLES20.glDeleteTextures(1, new int[]{auxMask}, 0);
            auxMaskTexture = 0;
        }
        int[] layerBufferIds = new int[1];
        FaceMeshRenderer layers = this.layerStack;
        int layerProgram = layers.program;
        int[] layerTextures = layers.layerTextures;
        GLES20.glDeleteProgram(layerProgram);
        layerBufferIds[0] = layers.vertexBufferId;
        GLES20.glDeleteBuffers(1, layerBufferIds, 0);
        int layerFramebuffer = layers.framebuffer;
        if (layerFramebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{layerFramebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{layers.textureId}, 0);
        }
        int layerCount = layers.layers.size();
        for (int i = 0; i < layerCount; i++) {
            int texture = layerTextures[i];
            if (texture != 0) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            }
        }
        layers.framebuffer = 0;
        layers.textureId = 0;
        // One empty list replaces both the layer list and the renderer's lists.
        List empty = CollectionsKt.emptyList();
        layers.layers = empty;
        Arrays.fill(layerTextures, 0);
        ModelRenderer renderer = this.meshRenderer;
        renderer.releaseFramebuffer();
        Iterator iterator = renderer.primitives.iterator();
        while (iterator.hasNext()) {
            int[] meshBufferIds = new int[2];
            MeshPrimitive mesh = (MeshPrimitive) iterator.next();
            meshBufferIds[0] = mesh.vertexBuffer;
            meshBufferIds[1] = mesh.indexBuffer;
            GLES20.glDeleteBuffers(2, meshBufferIds, 0);
            int meshTexture = mesh.textureId;
            if (meshTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{meshTexture}, 0);
            }
            int meshMask = mesh.morphTextureId;
            if (meshMask != 0) {
                GLES20.glDeleteTextures(1, new int[]{meshMask}, 0);
            }
        }
        renderer.primitives = empty;
        renderer.nodes = empty;
        int atlas = renderer.defaultTexture;
        if (atlas != 0) {
            GLES20.glDeleteTextures(1, new int[]{atlas}, 0);
        }
        renderer.defaultTexture = 0;
        int rendererProgram = renderer.program;
        if (rendererProgram != 0) {
            GLES20.glDeleteProgram(rendererProgram);
        }
        int outline = renderer.texturedProgram;
        if (outline != 0) {
            GLES20.glDeleteProgram(outline);
        }
        renderer.texturedProgram = 0;
        int pick = renderer.skinProgram;
        if (pick != 0) {
            GLES20.glDeleteProgram(pick);
        }
        renderer.skinProgram = 0;
        GLES20.glDeleteBuffers(4, new int[]{renderer.landmarkVertexBuffer, renderer.landmarkIndexBuffer, renderer.meshVertexBuffer, renderer.meshIndexBuffer}, 0);
        renderer.program = 0;
        int[] blurPrograms = new int[4];
        BlurChain chain = blurChain;
        blurPrograms[0] = chain.downProgram;
        blurPrograms[1] = chain.upProgram;
        blurPrograms[2] = chain.combineProgram;
        blurPrograms[3] = chain.copyProgram;
        for (int i = 0; i < 4; i++) {
            int program = blurPrograms[i];
            if (program != 0) {
                GLES20.glDeleteProgram(program);
            }
        }
        GLES20.glDeleteTextures(2, chain.pingTextures, 0);
        GLES20.glDeleteFramebuffers(2, chain.pingFramebuffers, 0);
        GLES20.glDeleteTextures(3, new int[]{chain.levelTexture0, chain.levelTexture1, chain.levelTexture2}, 0);
        GLES20.glDeleteFramebuffers(3, new int[]{chain.levelFramebuffer0, chain.levelFramebuffer1, chain.levelFramebuffer2}, 0);
        GLES20.glDeleteBuffers(1, new int[]{chain.quadBuffer}, 0);
        // GPU stores are released only if they were allocated.
        if (storesAllocated) {
            indexStore.release();
            weightStore.release();
            colorStore.release();
            uvStore.release();
            vertexStore.release();
            normalStore.release();
            storesAllocated = false;
        }
        cachedIndex = -1;
        // Slot resources are deleted only if they were allocated.
        if (slotsAllocated) {
            GLES20.glDeleteTextures(1, new int[]{stageTextureA}, 0);
            GLES20.glDeleteTextures(1, new int[]{stageTextureB}, 0);
            GLES20.glDeleteTextures(1, new int[]{stageTextureC}, 0);
            GLES20.glDeleteTextures(2, swapTextures, 0);
            GLES20.glDeleteFramebuffers(2, swapFramebuffers, 0);
            GLES20.glDeleteTextures(2, pingPongTextures, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{pingPongFramebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{this.lastHeight}, 0);
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{stageFramebufferA}, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{stageFramebufferB}, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{stageFramebufferC}, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{sourceFramebuffer}, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{this.primaryMode}, 0);
            GLES20.glDeleteTextures(9, frameTextures, 0);
            GLES20.glDeleteFramebuffers(9, slotFramebuffers, 0);
            for (int i = 0; i < 9; i++) {
                Long[] fences = this.slotFences;
                Long fence = fences[i];
                if (fence != null) {
                    GLES30.glDeleteSync(fence.longValue());
                }
                fences[i] = null;
            }
        }
        // The frame-sized targets from recomputeLayout are freed with the same batch of 14 used
        // there. Setting fboReady to false makes the next layout recreate them.
        if (fboReady) {
            int[] allTexs = new int[14];
            int[] allFbos = new int[14];
            allTexs[0] = fallbackTexture; allFbos[0] = fallbackFbo;
            allTexs[1] = guidedTexture; allFbos[1] = statsFbo;
            allTexs[2] = halfTexture; allFbos[2] = halfFramebuffer;
            allTexs[3] = compositeTexture; allFbos[3] = compositeFbo;
            allTexs[4] = finalTexture; allFbos[4] = finalFbo;
            for (int i = 0; i < 9; i++) {
                allTexs[5 + i] = frameTextures[i];
                allFbos[5 + i] = frameFramebuffers[i];
            }
            GLES20.glDeleteFramebuffers(14, allFbos, 0);
            GLES20.glDeleteTextures(14, allTexs, 0);
            GLES20.glDeleteFramebuffers(2, colorBuffer, 0);
            GLES20.glDeleteTextures(2, pixelBuffer, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{mainFramebuffer}, 0);
            GLES20.glDeleteTextures(2, blurTextures, 0);
            fboReady = false;
        }
        // Slot fences from insertFence are deleted and cleared.
        for (int i = 0; i < 9; i++) {
            Long fence = this.fences[i];
            if (fence != null) {
                GLES30.glDeleteSync(fence.longValue());
            }
            this.fences[i] = null;
        }
        if (lutTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
            lutTexture = 0;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        // Unlike stopGlThread, this does not wait for the thread to end.
        HandlerThread thread = this.glThread;
        if (thread != null) {
            thread.quitSafely();
        }
        this.glThread = null;
        slotsAllocated = false;
    }

    public final ArrayList getFrameList() {
        return modelMatrix2.entries;
    }

    /** Always zero: no readback timing is tracked. */
    public final double getReadbackAverageMs() {
        if (0L > 0L) {
            return 0L / 1E06 / 0L;
        }
        return 0.0;
    }

    public final long getQueuedNanos() {
        return 0L;
    }
}
