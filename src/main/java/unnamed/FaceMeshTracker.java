package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FaceMeshTracker {
    public boolean overlayVisible;
    public float smoothingAlpha;
    public boolean mirrorPreview;
    public int lastRotation;
    public volatile int pendingFrames;
    public long startTimeMs;
    public volatile PendingRecording pendingRecording;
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
    public OutputTarget outputTarget;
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
    public boolean frameAvailable;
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
    public int frameCounter;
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
    public volatile FrameTask pendingTask;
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
    public final FrameStats frameStats;
    public final RenderConfig renderConfig;
    public final FaceTracker faceTracker;
    public final CacheEntry presetIndex;
    public final AtomicReference pendingResult;
    public Preset preset;
    public final ScratchPool scratchPool;
    public final float[] cropOffsets;
    public final float[] landmarkBuffer;
    public final float[] viewScale;
    public final FrameSink frameSink;
    public final AtomicBoolean renderReady;
    public final float[] sourceTexMatrix;
    public final float[] cropTexMatrix;
    public ShaderProgram ingestShader;
    public ShaderProgram stageShader;
    public ShaderProgram cameraShader;
    public ShaderProgram screenShader;
    public ShaderProgram meshShader;
    public ShaderProgram blurShader;
    public ShaderProgram spotBlurShader;
    public ShaderProgram spotSmoothShader;
    public final int[] blurTextures;
    public final int[] pixelBuffers;
    public final int[] blurFramebuffers;
    public int blurWidth;
    public int blurHeight;
    public ShaderProgram primaryShader;
    public ShaderProgram blendShader;
    public int selectedSlot;
    public final OverlayRenderer stickerRenderer;
    public final OverlayRenderer lutRenderer;
    public final LandmarkRunner landmarkRunner;
    public final FrameSink outputSink;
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
    public final FaceState faceState;
    public ShaderProgram overlayShader;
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
    public final GpuTimer frameTimer;
    public final GpuTimer stickerTimer;
    public final GpuTimer smoothTimer;
    public final GpuTimer spotTimer;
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
    public final GpuTimer meshTimer;
    public final GpuTimer readbackTimer;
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

    public FaceMeshTracker(Context context) {
        try {
            this.context = context;
            frameStats = new FrameStats();
            RenderConfig config = new RenderConfig(21);
            new Handler(Looper.getMainLooper());
            this.renderConfig = config;
            faceTracker = new FaceTracker(context, frameStats, this.renderConfig);
            this.presetIndex = GlUtil.loadPresetIndex(context);
            Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
            pendingResult = new AtomicReference<>(null);
            String presetName = (String) this.presetIndex.value;
            ImageLoader result = GlUtil.loadPreset(context, presetName);
            // Only a successful preset load builds the tracker; every other result throws below,
            // so all final fields are assigned only on this path.
            if (result instanceof PresetSuccess) {
                preset = ((PresetSuccess) result).preset;
                scratchPool = new ScratchPool();
                cropOffsets = new float[2];
                // Flat per-landmark coordinate buffer; 1434 = 478 x 3, more entries than the
                // 468-vertex mesh.
                this.landmarkBuffer = new float[1434];
                this.viewScale = new float[2];
                frameSink = new FrameSink(this);
                this.renderReady = new AtomicBoolean(false);
                sourceTexMatrix = new float[16];
                cropTexMatrix = new float[4];
                ingestShader = new ShaderProgram(0);
                stageShader = new ShaderProgram(0);
                cameraShader = new ShaderProgram(0);
                screenShader = new ShaderProgram(0);
                meshShader = new ShaderProgram(0);
                blurShader = new ShaderProgram(0);
                spotBlurShader = new ShaderProgram(0);
                spotSmoothShader = new ShaderProgram(0);
                blurTextures = new int[2];
                pixelBuffers = new int[2];
                blurFramebuffers = new int[2];
                blurWidth = 32;
                blurHeight = 32;
                primaryShader = new ShaderProgram(0);
                blendShader = new ShaderProgram(0);
                selectedSlot = -1;
                stickerRenderer = new OverlayRenderer();
                lutRenderer = new OverlayRenderer();
                LandmarkCallback callback = new LandmarkCallback(this, 1);
                landmarkRunner = new LandmarkRunner(callback);
                outputSink = new FrameSink(this);
                landmarkSmoother = new LandmarkSmoother();
                latestLandmarks = new AtomicReference<>(null);
                // 1404 = 468 mesh vertices x 3 coordinates.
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
                InputStream stream = context.getAssets().open("face_mesh_canonical.json");
                Charset charset = TextEncodings.DEFAULT;
                InputStreamReader reader = new InputStreamReader(stream, charset);
                BufferedReader bufferedReader = new BufferedReader(reader, 8192);
                String meshJson;
                try {
                    meshJson = GlUtil.readAll(bufferedReader);
                } catch (Throwable readError) {
                    try {
                        // Rethrows the read failure after closeFinally closes the reader, so the
                        // stream is released without the close masking the original error.
                        throw readError;
                    } finally {
                        GlUtil.closeFinally(bufferedReader, readError);
                    }
                }
                // Closed only on the success path; the failure path closes through closeFinally
                // above.
                bufferedReader.close();
                JSONObject object = new JSONObject(meshJson);
                // The asset must describe exactly 468 vertices; the buffers sized 1404 (468 x 3)
                // and 1434 below depend on that count, so any other mesh aborts construction.
                if (object.getInt("vertexCount") != 468) {
                    ErrorUtil.fail("face mesh: expected 468 vertices");
                    // Not reached when fail throws; the throw keeps the compiler satisfied that
                    // this branch never falls through.
                    throw null;
                }
                JSONArray uvArray = object.getJSONArray("uv");
                JSONArray triArray = object.getJSONArray("tri");
                int uvLength = uvArray.length();
                float[] uvs = new float[uvLength];
                for (int index = 0; index < uvLength; index++) {
                    uvs[index] = (float) uvArray.getDouble(index);
                }
                int triLength = triArray.length();
                short[] triangles = new short[triLength];
                for (int index = 0; index < triLength; index++) {
                    triangles[index] = (short) triArray.getInt(index);
                }
                CacheEntry model = new CacheEntry(12, uvs, triangles);
                maskMesh = new FaceUvMesh(model);
                effectParams = new float[]{0.5F, 0.5F, 0.5F, 0.5F};
                // Capacity is vertexCapacity x 24 bytes, i.e. six floats per vertex, in native
                // byte order as OpenGL buffers require.
                FloatBuffer buffer = ByteBuffer.allocateDirect(((Number) SeekBarConfig.vertexCapacity.getValue()).intValue() * 24)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
                warpBuffer = buffer;
                // NaN marks each override as unset, so a real value, zero included, can be told
                // apart from no override.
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
                faceState = new FaceState();
                overlayShader = new ShaderProgram(0);
                // 16384 bytes = 4096 floats.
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
                shaderSources = new SessionHolder(new MethodRef(1, this, FaceMeshTracker.class, "readAsset",
                        "readAsset(Ljava/lang/String;)Ljava/lang/String;", 0, 0, 1));
                previewEnabled = true;
                // Long.MIN_VALUE guarantees the first config timestamp compares as newer.
                this.lastConfigTimestamp = Long.MIN_VALUE;
                baseMatrix = new float[16];
                mvpMatrix = new float[16];
                needsReset = true;
                // 10080 floats; matrixBuffer below is 40320 bytes, exactly 10080 four-byte floats,
                // so the two stay the same size.
                matrixOut = new float[10080];
                matrixBuffer = ByteBuffer.allocateDirect(40320).order(ByteOrder.nativeOrder()).asFloatBuffer();
                lastFaceIndex = -1;
                // Four bytes per int index, so the buffer fits every entry of
                // faceState.triangleIndices.
                indexBuffer = ByteBuffer.allocateDirect(faceState.triangleIndices.length * 4).order(ByteOrder.nativeOrder())
                        .asIntBuffer();
                frameTimer = new GpuTimer(new ShaderSourceLookup(this, 4));
                stickerTimer = new GpuTimer(new ShaderSourceLookup(this, 3));
                smoothTimer = new GpuTimer(new ShaderSourceLookup(this, 2));
                this.spotTimer = new GpuTimer(new ShaderSourceLookup(this, 5));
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
                meshTimer = new GpuTimer(new ShaderSourceLookup(this, 0));
                readbackTimer = new GpuTimer(new ShaderSourceLookup(this, 6));
                // 2400 bytes = 600 floats.
                FloatBuffer textureData = ByteBuffer.allocateDirect(2400).order(ByteOrder.nativeOrder()).asFloatBuffer();
                textureBuffer = textureData;
                activeStage = -1;
                stageCounts = new int[9];
                stageTotals = new int[9];
                long[] startTimes = new long[9];
                // -1 marks a stage that has no start time yet.
                for (int index = 0; index < 9; index++) {
                    startTimes[index] = -1L;
                }
                stageStartTimes = startTimes;
                stageDurations = new Long[9];
                stagesEnabled = true;
                stageInterval = 1;
                InputStream stream3d = this.context.getAssets().open("face_mesh_canonical_3d.json");
                Charset charset3d = TextEncodings.DEFAULT;
                InputStreamReader reader3d = new InputStreamReader(stream3d, charset3d);
                BufferedReader bufferedReader3d = new BufferedReader(reader3d, 8192);
                String json3d;
                try {
                    json3d = GlUtil.readAll(bufferedReader3d);
                } catch (Throwable readError) {
                    try {
                        // Same pattern as the 2D mesh read: the original error propagates and the
                        // reader is still closed.
                        throw readError;
                    } finally {
                        GlUtil.closeFinally(bufferedReader3d, readError);
                    }
                }
                bufferedReader3d.close();
                canonical3dJson = json3d;
                basisEstimator = DebugFlags.parseBasis(canonical3dJson);
                JSONArray xyzArray = new JSONObject(canonical3dJson).getJSONArray("xyz");
                float[] vertices = new float[1404];
                // 1404 = 468 vertices x 3 coordinates; a shorter "xyz" array makes get throw and
                // the whole constructor fails.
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
                int[] contourIndices = PoseEstimator.indices;
                JSONArray contourXyz = new JSONObject(basisJson).getJSONArray("xyz");
                // 19 contour landmarks x 3 axes = 57; each point is read from the flat "xyz"
                // layout at landmark index * 3 + axis, so this path expects the flat form only.
                double[] contourPoints = new double[57];
                for (int index = 0; index < 19; index++) {
                    for (int axis = 0; axis < 3; axis++) {
                        contourPoints[index * 3 + axis] = contourXyz.getDouble(contourIndices[index] * 3 + axis);
                    }
                }
                // Every contour landmark is weighted equally at 1.0.
                double[] contourWeights = new double[19];
                for (int index = 0; index < 19; index++) {
                    contourWeights[index] = 1.0;
                }
                contourEstimator = new PoseEstimator(contourIndices, contourWeights, contourPoints);
                contourReady = true;
                poseSolver = new PoseSolver(canonical3dJson, contourIndices);
                solverReady = true;
                // Union of the basis and contour landmark indices plus two extra landmarks.
                meshExtraIndices = IntCollections.toIntArray(SetOps.plus(SetOps.plus(IntArrays.toSet(basisEstimator.landmarkIndices),
                        IntArrays.toSet(contourIndices)), SetOps.of(new Integer[]{133, 362})));
                rotationFilter = new QuaternionFilter();
                poseMode = "hybrid";
                rotationMatrix = new double[9];
                translation = new double[3];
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
                // 999.0 is an initial error larger than any expected fit, so the first real error
                // replaces it.
                lastPoseError = 999.0;
                bestPoseError = 999.0;
                poseDirty = true;
                drawEnabled = true;
                projectedVertices = new float[1404];
                projectionCenter = new float[2];
                long[] timestamps = new long[16];
                // -1 marks a timing slot that has never held a frame.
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
                // 33 ms per frame is about 30 fps.
                frameIntervalMs = 33L;
                maxFrameIntervalMs = 34L;
                contentionDetected = new AtomicBoolean(false);
                recovering = new AtomicBoolean(false);
                recoveryCount = new AtomicInteger(0);
                contentionCount = new AtomicInteger(0);
                resetPending = new AtomicBoolean(false);
                // The early return keeps the success path from reaching the failure throws after
                // this block.
                return;
            }
            // A load error reports both the preset name and the reason with detail in the
            // exception message.
            if (result instanceof ErrorResult2) {
                ErrorResult2 failed;
                throw new IllegalStateException("built-in preset \"" + presetName + "\" failed to load: "
                        + (failed = (ErrorResult2) result).reason + ": " + failed.detail);
            }
            // Any result that is neither success nor the known error type is treated as an
            // unexpected state.
            throw new IllegalModeException();
        } catch (Throwable error) {
            // Checked exceptions from asset I/O and JSON parsing are rethrown unwrapped, so
            // callers see the original type even though the constructor declares none.
            throw sneakyThrow(error);
        }
    }

    // Copies the latest face box into the given array; true when it is fresh (at most 500 ms old) and non-empty.
    public static boolean hasRecentSample(FaceMeshTracker tracker, float[] box) {
        // Written as a negated comparison so a NaN score also passes on to the box check rather
        // than being rejected here.
        if (!(tracker.faceTracker.faceScore < 0.5F)) {
            FaceTracker faceTracker = tracker.faceTracker;
            long lastBoxTimeMs;
            // The box and its timestamp are copied under the same lock so they describe the same
            // detection.
            synchronized (faceTracker.frameLock) {
                float[] boundingBox = faceTracker.boundingBox;
                box[0] = boundingBox[0];
                box[1] = boundingBox[1];
                box[2] = boundingBox[2];
                box[3] = boundingBox[3];
                lastBoxTimeMs = faceTracker.lastBoxTimeMs;
            }
            // A negative timestamp means no box yet; the width and height checks reject empty or
            // inverted boxes, e.g. left 0.4 with right 0.3.
            if (lastBoxTimeMs >= 0L && SystemClock.elapsedRealtime() - lastBoxTimeMs <= 500L && box[2] > box[0]
                    && box[3] > box[1]) {
                return true;
            }
        }
        return false;
    }
}
