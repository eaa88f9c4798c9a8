/*
 * Turns camera bitmaps into a smoothed single-face landmark mesh, fed by one of three detection
 * paths: an asynchronous live-stream landmarker, a video-mode landmarker drained on a
 * single-thread executor through three reusable frame slots, or a direct engine whose busy worker
 * keeps only the newest waiting frame. Landmark results come in through updateLandmarks, which
 * scales them to frame pixels and hands them to processLandmarks for bounds, filtering, velocity,
 * sample history and key points. Rendering callers then use mapLandmarks, buildOutlineMesh and
 * buildHeadMesh, which project that mesh and normalize vertices against a padded face box. State
 * crosses threads through volatile fields and separate lock objects for bounds, samples,
 * statistics, pending frames and timestamps.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.vision.core.BaseVisionTaskApi;
import com.google.mediapipe.tasks.vision.core.ImageProcessingOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.ranges.RangesKt;

/**
 * One instance serves one camera stream; almost every field is per-frame working state, so the
 * mapping methods read whatever processLandmarks last wrote into frameMesh and the frame geometry
 * fields.
 */
public final class FaceTracker {
	/**
	 * Together with directWidth, directCachedMode and directCachedImageMode, this records what the
	 * current direct engine was built for; any mismatch with the incoming frame makes processFrame
	 * build a new engine.
	 */
	public int directHeight;
	/**
	 * Set by handleFailure when no fallback step is left; from then on processFrame returns at
	 * once for every frame.
	 */
	public volatile boolean failed;
	public long lastReportTime;
	public volatile String lastError;
	public volatile int directCreateCount;
	public volatile ErrorCallback errorListener;
	public volatile boolean debugOverlay;
	public int sampleHead;
	/**
	 * Each positive count makes the next landmarker or direct engine start-up throw on purpose,
	 * and is decremented once per forced throw, so handleFailure can be exercised on demand.
	 */
	public volatile int forcedFailures;
	public volatile float debugLevel;
	/**
	 * When true, processLandmarks stores no samples and instead measures jitter against an already
	 * stored sample with the same timestamp; setReplayMode clears the history whenever this flips.
	 */
	public volatile boolean replayMode;
	public int debugCounter;
	public int debugMode;
	/**
	 * Together with packMissingMode and packMissingConfig, this remembers the conditions under
	 * which the pack was missing, so processFrame drops frames cheaply until the config version,
	 * track mode or config snapshot changes.
	 */
	public volatile boolean packMissing;
	public long lastDebugTime;
	public int debugIndex;
	public boolean packMissingReported;
	public int debugCount;
	public boolean hasPose;
	public ConfigSnapshot packMissingConfig;
	public long debugStart;
	public long debugEnd;
	/**
	 * When true, lookupSample refuses to blend two samples whose mouth or eye measurements differ
	 * beyond small thresholds and falls back to the nearest one.
	 */
	public volatile boolean gateShape;
	public long debugDuration;
	public volatile long extrapolatedCount;
	/**
	 * Reusable pixel buffer for the direct path; it is reallocated only when a frame has more
	 * pixels than it holds, so it may be longer than width times height.
	 */
	public int[] directPixels;
	/**
	 * Next write position in the 16-entry timestamp ring used by markStart and elapsedSince.
	 */
	public int timestampIndex;
	public volatile int overlayLevel;
	public volatile boolean hasVelocity;
	public int directCachedMode;
	/**
	 * elapsedRealtime of the previous processLandmarks call; zero until the first call, which
	 * keeps velocity from being computed against an empty prevMesh.
	 */
	public volatile long prevElapsed;
	/**
	 * Video-mode landmarker, created lazily on the executor thread by drainResultQueue and
	 * touched only there.
	 */
	public FaceLandmarkDetector videoLandmarker;
	public int directCachedImageMode;
	public volatile long lastLandmarkTimestamp;
	public int packMissingMode;
	public int debugFlags;
	public boolean sampleHasPose;
	/**
	 * Frame rate cap applied while a face is tracked; zero or below leaves that cap out of the
	 * rate choice in processFrame.
	 */
	public volatile float inferenceHz;
	public volatile float avgLatencyMs;
	public volatile boolean fallbackHasPose;
	/**
	 * A positive value replaces both the tracking and the wobble rate in processFrame.
	 */
	public volatile float rateOverride;
	public String[] blendshapeNames;
	/**
	 * faceMinX, faceMinY, faceMaxX and faceMaxY hold the landmark bounds normalized to the bitmap;
	 * boundsVersion is bumped on every update so the wobble check only compares luminance grids
	 * sampled from the same bounds.
	 */
	public volatile float faceMinX;
	public boolean debugEnabled;
	public volatile float faceMinY;
	public volatile float faceMaxX;
	public boolean inputHasPose;
	public volatile float faceMaxY;
	public volatile int boundsVersion;
	/**
	 * Frame size after rotation, with width and height swapped for 90 and 270 degrees; while
	 * either is zero the mapping methods return null and updateLandmarks does nothing.
	 */
	public volatile float frameWidthF;
	public volatile float frameHeightF;
	/**
	 * faceAlpha and trackAlpha are fade factors from 0 to 1 maintained by updateSmoothing over 200
	 * ms windows.
	 */
	public volatile float faceAlpha;
	public volatile float sourceWidth;
	public volatile float trackAlpha;
	public volatile float cropOffset;
	/**
	 * Until this timestamp the 7 fps wobble cap is lifted; updateMotion and the wobble check only
	 * ever push it later.
	 */
	public volatile long nextBoostTime;
	public volatile boolean tracking;
	public volatile int bitmapWidth;
	/**
	 * True from the first present frame until 200 ms pass without a face; drainResultQueue
	 * also uses its prior value to request a filter reset.
	 */
	public boolean active;
	public volatile int bitmapHeight;
	/**
	 * prevCenterX, prevCenterY, prevMouthOpen, prevLeftEye and prevRightEye hold the previous
	 * stored sample's measurements so updateMotion can tell how fast the face or expression
	 * changed.
	 */
	public float prevCenterX;
	public boolean wasPresent;
	public volatile int rotation;
	public float prevCenterY;
	public int debugFrameCount;
	public float prevMouthOpen;
	public long faceStartTime;
	public float prevLeftEye;
	public float fadeFaceAlpha;
	public float prevRightEye;
	public long trackStartTime;
	public volatile int processedFrames;
	public float fadeTrackAlpha;
	/**
	 * Live-stream landmarker guarded by statsLock in getLandmarker; it is rebuilt when the
	 * blendshape request changes.
	 */
	public volatile FaceLandmarkDetector liveLandmarker;
	/**
	 * Newest frame kept while the direct worker is busy, sized by pendingWidth and pendingHeight;
	 * pendingTimestamp of -1 means nothing is waiting.
	 */
	public int[] pendingPixels;
	public volatile boolean blendshapesRequested;
	public int pendingWidth;
	public boolean blendshapesEnabled;
	public int pendingHeight;
	public volatile int pendingRequests;
	/**
	 * Smoothing radius in frame pixels; processLandmarks divides it by the larger frame side to
	 * set the filter cutoff and the replay jitter scale.
	 */
	public volatile float smoothingRadius;
	/** The longer side of the engine's processing frame in pixels (FaceMeshTracker.recomputeLayout). */
	public volatile int faceSizePx;
	public int directWidth;
	public final Context context;
	public final FaceTrackerStats stats;
	public final LookLoader2 loader;
	public volatile boolean mirrored;
	public volatile int sensorOrientation;
	public final Object boundsLock;
	/**
	 * Latest face bounds as minX, minY, maxX, maxY, normalized to the full source frame and
	 * clamped to 0..1, written under boundsLock with lastUpdateTime.
	 */
	public final float[] boundsBuf;
	public final MeshSmoother meshSmoother;
	public volatile long lastUpdateTime;
	/**
	 * 58 key points, two floats each, normalized to the bitmap and stamped with lastKeyPointTime.
	 */
	public final float[] keyPointsBuf;
	public volatile long lastKeyPointTime;
	public long lastSeenTime;
	public final MotionSmoother2 motion;
	/**
	 * 478 landmarks with three floats each; x and z are in frame-width pixels and y in
	 * frame-height pixels.
	 */
	public final float[] rawLandmarks;
	/**
	 * The mesh every projection reads: the filtered copy when trackMode is 2, otherwise the raw
	 * one.
	 */
	public final float[] frameMesh;
	public final float[] smoothedMesh;
	/**
	 * -1 so the first positive smoothing scale always differs and sets the filter cutoffs.
	 */
	public float smoothedScale;
	public final FaceMesh faceMesh;
	public final ZoomState filter;
	/**
	 * Ring of 12 recent meshes with their timestamps and measurements; sampleHead is the next slot
	 * to overwrite and lastSampleTime keeps stores strictly increasing.
	 */
	public final SampleSlot[] samples;
	public long lastSampleTime;
	public final Object sampleLock;
	public final float[] meshBuffer;
	public final BoxCalc boxCalc;
	public final float[] poseBuffer;
	/**
	 * NaN until a sample or scale hint supplies a value; lookupSample overwrites it on every call.
	 */
	public float poseScale;
	public volatile boolean extrapolationEnabled;
	public final FaceOverlayMeshBuilder pixelModel;
	/**
	 * prevMesh is the last frameMesh and velocity the per-landmark x and y change in pixels per
	 * millisecond between the last two calls.
	 */
	public final float[] prevMesh;
	public final float[] velocity;
	public volatile float fallbackScale;
	public float sampleScale;
	public final float[] samplePose;
	public final float[] fallbackPose;
	public final int[] ovalIndices;
	public final float[] inputPose;
	/**
	 * Projected positions of landmarks 4, 152, 473 and 468 as four x,y pairs, initialized to -1
	 * until the first frame.
	 */
	public final float[] keyPoints;
	public final float[] noseUnmirrored;
	public final float[] noseMirrored;
	public final Object statsLock;
	/**
	 * trackMode 2 enables the landmark filter and dead zone; imageMode together with it picks lip
	 * seam thresholds; handleFailure moves these to 1 and 2 when falling back.
	 */
	public volatile int trackMode;
	public volatile int imageMode;
	public final DirectWorker directWorker;
	public volatile int directMode;
	public final AtomicLong inputCount;
	public final AtomicLong outputCount;
	public int configVersion;
	/**
	 * 60 one-second buckets indexed by second modulo 60; each bucket stores the second it was last
	 * reset for, so stale buckets are cleared on reuse.
	 */
	public final long[] statSecond;
	public final int[] statTotal;
	public final int[] statSuccess;
	public final Object statLock;
	public final LandmarkResult latencyStats;
	/**
	 * Three bitmap slots for the video path; state 0 is free, 1 is queued and 2 is being detected.
	 */
	public final FrameSlot[] frameSlots;
	/**
	 * Holds at most one queued slot; a newer frame replaces it through getAndSet.
	 */
	public final AtomicReference pendingFrame;
	public final Lazy executorSupplier;
	/**
	 * Starts at Long.MIN_VALUE so the first queued frame is never treated as out of order.
	 */
	public long lastDispatchTime;
	/**
	 * True while a drain task is scheduled or running, so at most one TrackerTask drains
	 * pendingFrame at a time.
	 */
	public final AtomicBoolean processing;
	public final float[] videoLandmarks;
	public final float[] pointScratch;
	public long lastAcceptedTime;
	public volatile int wobbleMode;
	public int lastHistFrame;
	/**
	 * histogram and prevHistogram hold a 16 by 16 luminance grid of the face area for the current
	 * and previous frame, not a value histogram.
	 */
	public final int[] prevHistogram;
	public final int[] histogram;
	public long lastPoseTime;
	public final Object pendingLock;
	public long pendingTimestamp;
	public final FrameCounters directCounters;
	public final FramePipeline pipeline;
	public final RateMonitor frameStats;
	public final PerfStats perfStats;
	/**
	 * timestamps and timestampNanos form a 16-entry ring pairing a frame timestamp with the
	 * nanosecond clock at its start; -1 marks an empty or consumed entry.
	 */
	public final long[] timestamps;
	public final long[] timestampNanos;
	public final Object timestampLock;
	/**
	 * Direct-path load control and evaluation statistics kept by FrameProcessingTask: pendingState
	 * is the base lip interval (0 turns load control off), statsEnabled runs the warp evaluation
	 * into resultBuffer, and the totals cover the current stats window.
	 */
	public volatile int pendingState;
	public int failureCount;
	public int appliedGeneration;
	public volatile boolean statsEnabled;
	public long windowStartNanos;
	public volatile float evalRate;
	public int frameTotal;
	public int evalCount;
	public int framesSinceEval;
	public long stageOneNanosTotal;
	public long stageTwoNanosTotal;
	public long evalNanosTotal;
	public final FrameRing resultBuffer = new FrameRing();
	/**
	 * Set while the session is paused: the engine's camera frame path skips detection.
	 */
	public volatile boolean paused;
	/**
	 * Per quarter-turn image options for the live landmarker, built on first use.
	 */
	public final ImageProcessingOptions[] rotationOptions = new ImageProcessingOptions[4];
	/**
	 * Frames with a face in the current second, as counted by recordFrameStat.
	 */
	public volatile float detectionRate;
	/**
	 * Caps the extrapolation look-ahead of lookupSample at 100 ms; off lets it run to the query
	 * time. The debug receiver switches it.
	 */
	public volatile boolean clampPrediction = true;
	/**
	 * Hears each tracker error message (a missing pack, a failed start-up step) that errorListener
	 * gets, when it is set to a StateForward.
	 */
	public volatile ValueMapper onStateChanged;

	/**
	 * Allocates every buffer up front so per-frame work reuses them; the mesh arrays are sized
	 * 1434 for 478 three-component landmarks.
	 */
	public FaceTracker(Context context, FaceTrackerStats stats, LookLoader2 loader) {
		this.context = context;
		this.stats = stats;
		this.loader = loader;
		this.mirrored = true;
		// Defaults to a mirrored view with a 270 degree sensor until the caller changes these
		// fields.
		sensorOrientation = 270;
		boundsLock = new Object();
		boundsBuf = new float[4];
		meshSmoother = new MeshSmoother();
		lastUpdateTime = -1L;
		keyPointsBuf = new float[116];
		lastKeyPointTime = -1L;
		EffectsPackLoader.INSTANCE.isModelAvailable();
		AtomicBoolean hookInstalled = EffectsPackLoader.flag;
		int i = 0;
		// compareAndSet makes only the first tracker in the process wrap GlobalState.callback, so creating
		// more trackers does not stack wrappers.
		if (hookInstalled.compareAndSet(false, true)) {
			SwitchCallable chain = GlobalState.callback;
			GlobalState.callback = new SwitchCallable(chain, 5);
		}
		lastSeenTime = -1L;
		motion = new MotionSmoother2();
		rawLandmarks = new float[1434];
		frameMesh = new float[1434];
		smoothedMesh = new float[1434];
		smoothedScale = -1.0F;
		faceMesh = new FaceMesh(9);
		filter = new ZoomState();
		SampleSlot[] slots = new SampleSlot[12];
		for (int k = 0; k < 12; k++) {
			slots[k] = new SampleSlot();
		}
		samples = slots;
		lastSampleTime = -1L;
		sampleLock = new Object();
		meshBuffer = new float[1434];
		boxCalc = new BoxCalc();
		poseBuffer = new float[18];
		poseScale = Float.NaN;
		extrapolationEnabled = true;
		pixelModel = new FaceOverlayMeshBuilder();
		prevMesh = new float[1434];
		velocity = new float[1434];
		fallbackScale = Float.NaN;
		sampleScale = Float.NaN;
		samplePose = new float[18];
		fallbackPose = new float[18];
		ovalIndices = new int[36];
		inputPose = new float[18];
		float[] points = new float[8];
		for (int k = 0; k < 8; k++) {
			points[k] = -1.0F;
		}
		keyPoints = points;
		noseUnmirrored = new float[2];
		noseMirrored = new float[2];
		statsLock = new Object();
		trackMode = 2;
		imageMode = 1;
		directWorker = new DirectWorker();
		directMode = 1;
		inputCount = new AtomicLong();
		outputCount = new AtomicLong();
		// Snapshot of the config version; processFrame compares it to decide whether a missing
		// pack should be checked again.
		configVersion = EffectsPackLoader.counter.get();
		long[] seconds = new long[60];
		for (int k = 0; k < 60; k++) {
			seconds[k] = -1L;
		}
		statSecond = seconds;
		statTotal = new int[60];
		statSuccess = new int[60];
		statLock = new Object();
		latencyStats = new LandmarkResult();
		FrameSlot[] frames = new FrameSlot[3];
		for (int k = 0; k < 3; k++) {
			frames[k] = new FrameSlot();
		}
		frameSlots = frames;
		pendingFrame = new AtomicReference<>(null);
		SharedResourceFactory factory = SharedResourceFactory.SINGLE_THREAD_EXECUTOR;
		executorSupplier = LazyKt.lazy(factory);
		lastDispatchTime = Long.MIN_VALUE;
		processing = new AtomicBoolean(false);
		videoLandmarks = new float[1434];
		pointScratch = new float[2];
		lastAcceptedTime = -1L;
		wobbleMode = 1;
		lastHistFrame = -1;
		prevHistogram = new int[256];
		histogram = new int[256];
		lastPoseTime = -1L;
		pendingLock = new Object();
		pendingTimestamp = -1L;
		directCounters = new FrameCounters();
		pipeline = new FramePipeline(directWorker, directCounters);
		frameStats = new RateMonitor();
		perfStats = new PerfStats();
		long[] stamps = new long[16];
		for (; i < 16; i++) {
			stamps[i] = -1L;
		}
		timestamps = stamps;
		timestampNanos = new long[16];
		timestampLock = new Object();
	}

	/**
	 * Builds a VIDEO-mode landmarker for one face with blendshapes and transform matrices switched
	 * off; it throws PackMissingException when the tasks module is absent, so callers must expect
	 * that exception before any detector exists.
	 */
	public static FaceLandmarkDetector createLandmarker(Context context) {
		EffectsPackLoader.INSTANCE.isModelAvailable();
		if (GfxSchemaReader.cachedInstance == null) {
			throw new EffectsPackException("effects pack not installed: ".concat("MediaPipe Tasks (sdk-android-pack)"));
		}
		FaceLandmarkDetector detector = new FaceLandmarkDetector();
		FaceLandmarker.FaceLandmarkerOptions.Builder builder = FaceLandmarker.FaceLandmarkerOptions.builder()
				.setBaseOptions(FaceLandmarkerConfig.createOptions(context)).setRunningMode(RunningMode.VIDEO).setNumFaces(1);
		FaceLandmarkerConfig.applyThresholds(builder);
		FaceLandmarker landmarker = FaceLandmarker.createFromOptions(context,
				builder.setOutputFaceBlendshapes(false).setOutputFacialTransformationMatrixes(false).build());
		detector.landmarker = landmarker;
		return detector;
	}

	/**
	 * Updates the cumulative counters and a per-second bucket; for example at elapsedRealtime
	 * 125000 ms the second is 125 and the bucket 5, and a bucket last used for second 65 also maps
	 * to 5 but is reset first because its stored second differs.
	 */
	public final void recordFrameStat(boolean detected) {
		FaceTrackerStats stats = this.stats;
		if (detected) {
			stats.detectedFrames.incrementAndGet();
			outputCount.incrementAndGet();
		} else {
			stats.missedFrames.incrementAndGet();
		}
		inputCount.incrementAndGet();
		// rolling 60-second success rate
		long nowSec = SystemClock.elapsedRealtime() / 1000L;
		int idx = (int) (nowSec % 60L);
		// Both bucket arrays and the second stamps change together under statLock so a reader
		// never sees a reset stamp with old counts.
		synchronized (statLock) {
			long[] seconds = statSecond;
			if (seconds[idx] != nowSec) {
				seconds[idx] = nowSec;
				statTotal[idx] = 0;
				statSuccess[idx] = 0;
			}
			statTotal[idx]++;
			if (detected) {
				statSuccess[idx]++;
			}
			detectionRate = statSuccess[idx];
		}
	}

	/**
	 * Expects normalized points in pts, three floats per landmark; x and z are scaled by frame
	 * width and y by frame height, so x 0.5 with width 480 becomes 240.
	 */
	public final void updateLandmarks(float[] pts, int size, long timestamp, boolean reset, float scaleHint) {
		float fw = this.frameWidthF;
		float fh = frameHeightF;
		if (!(fw <= 0.0F) && !(fh <= 0.0F)) {
			float source = this.sourceWidth;
			float crop = this.cropOffset;
			// Caps the count at 478 so a larger size can never write past the 1434-float buffer.
			int limit = Math.min(size, 478);
			for (int i = 0; i < limit; i++) {
				float[] raw = this.rawLandmarks;
				int j = i * 3;
				raw[j] = pts[j] * fw;
				int j1 = j + 1;
				raw[j1] = pts[j1] * fh;
				int j2 = j + 2;
				raw[j2] = pts[j2] * fw;
			}
			// The reset flag and scale hint pass straight through; processLandmarks does the
			// actual bounds, filtering and sample work on rawLandmarks.
			processLandmarks(limit, timestamp, reset, scaleHint);
			// diagnostic values every 15 frames; the results are not used further
			if (++debugFrameCount % 15 == 0) {
				float noseX = pts[12];
				float noseY = pts[13];
				float irisAX = pts[1419];
				float irisAY = pts[1420];
				float irisBX = pts[1404];
				float irisBY = pts[1405];
				LandmarkIndex.projectLandmark(this.frameMesh, 4, fw, fh, false, sensorOrientation, crop, source, this.noseUnmirrored, filter);
				LandmarkIndex.projectLandmark(this.frameMesh, 4, fw, fh, true, sensorOrientation, crop, source, this.noseMirrored, filter);
				Math.abs(irisAX - irisBX);
				Math.abs(irisAY - irisBY);
				float[] raw = this.rawLandmarks;
				float rawNoseX = raw[12];
				float rawNoseY = raw[13];
				float[] mesh = this.frameMesh;
				float meshNoseX = mesh[12];
				float meshNoseY = mesh[13];
				float[] unmirrored = this.noseUnmirrored;
				float unmirroredX = unmirrored[0];
				float unmirroredY = unmirrored[1];
				float[] mirroredNose = this.noseMirrored;
				float mirroredX = mirroredNose[0];
				float mirroredY = mirroredNose[1];
				float[] points = this.keyPoints;
				float pointNoseX = points[0];
				float pointNoseY = points[1];
				float irisLeftX = points[4];
				float irisLeftY = points[5];
				float irisRightX = points[6];
				float irisRightY = points[7];
				Math.abs(irisLeftX - irisRightX);
				int[] oval = LandmarkIndex.OVAL;
				float maxY = Float.NEGATIVE_INFINITY;
				float maxX = Float.NEGATIVE_INFINITY;
				float minY = Float.POSITIVE_INFINITY;
				float minX = Float.POSITIVE_INFINITY;
				for (int i = 0; i < 36; i++) {
					int index = oval[i];
					LandmarkIndex.projectLandmark(this.frameMesh, index, fw, fh, mirrored, sensorOrientation, crop, source, pointScratch, filter);
					float[] point = pointScratch;
					float x = point[0];
					if (x < minX) {
						minX = x;
					}
					if (x > maxX) {
						maxX = x;
					}
					float y = point[1];
					if (y < minY) {
						minY = y;
					}
					if (y > maxY) {
						maxY = y;
					}
				}
				float[] points2 = this.keyPoints;
				Math.abs(points2[4] - points2[6]);
			}
		}
	}

	/**
	 * Precondition is that processLandmarks has built the outline layout once (faceMesh.parts set)
	 * and frame dimensions are known; otherwise head.valid becomes false and no head field is
	 * touched.
	 */
	public final void buildHeadMesh(float[] mesh, float[] box, HeadMesh head) {
		int[] outline = HeadRegionIndex.OUTLINE;
		if (faceMesh.parts != null && !(this.frameWidthF <= 0.0F) && !(frameHeightF <= 0.0F)) {
			float fw = this.frameWidthF;
			float fh = frameHeightF;
			boolean mirrored = this.mirrored;
			int orientation = this.sensorOrientation;
			float crop = this.cropOffset;
			float source = this.sourceWidth;
			ZoomState zoom = filter;
			LandmarkIndex.projectLandmark(mesh, 10, fw, fh, mirrored, orientation, crop, source, head.pointA, zoom);
			LandmarkIndex.projectLandmark(mesh, 152, fw, fh, mirrored, orientation, crop, source, head.pointB, zoom);
			// axis from chin to forehead
			float[] axis = head.axis;
			// The axis runs from landmark 152 to landmark 10 in projected coordinates; outline
			// points are later shifted along it.
			float[] top = head.pointA;
			float topX = top[0];
			float[] bottom = head.pointB;
			axis[0] = topX - bottom[0];
			axis[1] = top[1] - bottom[1];
			float maxY = Float.NEGATIVE_INFINITY;
			float minY = Float.POSITIVE_INFINITY;
			float minX = Float.POSITIVE_INFINITY;
			float maxX = Float.NEGATIVE_INFINITY;
			// Each of the 11 outline points contributes two shifted copies, half an axis toward
			// the chin and 0.62 of an axis the other way, and the box grows to cover all 22.
			for (int i = 0; i < 11; i++) {
				LandmarkIndex.projectLandmark(mesh, outline[i], fw, fh, mirrored, orientation, crop, source, head.pointA, zoom);
				for (int k = 0; k < 2; k++) {
					float along;
					if (k == 0) {
						along = -0.5F;
					} else {
						along = 0.62F;
					}
					float[] point = head.pointA;
					float pointX = point[0];
					float[] headAxis = head.axis;
					float x = headAxis[0] * along + pointX;
					float pointY = point[1];
					float y = headAxis[1] * along + pointY;
					if (x < minX) {
						minX = x;
					}
					if (x > maxX) {
						maxX = x;
					}
					if (y < minY) {
						minY = y;
					}
					if (y > maxY) {
						maxY = y;
					}
				}
			}
			// 6 percent padding, and the 0.001 floor keeps the later divisions finite for a
			// degenerate face; a 200-pixel-wide spread gives halfW 106.
			float halfW = Math.max((maxX - minX) * 0.5F * 1.06F, 0.001F);
			float halfH = Math.max((maxY - minY) * 0.5F * 1.06F, 0.001F);
			float centerX = (minX + maxX) * 0.5F;
			float centerY = (minY + maxY) * 0.5F;
			float[] bounds = head.bounds;
			bounds[0] = centerX;
			bounds[1] = centerY;
			bounds[2] = halfW;
			bounds[3] = halfH;
			// Re-expresses the caller's face box in head units: a box half-width of 160 against
			// halfW 100 gives params[0] of 1.6, and offsets are center differences over the same
			// half sizes.
			float[] params = head.boxParams;
			params[0] = box[2] / halfW;
			params[1] = box[3] / halfH;
			params[2] = (box[0] - centerX) / halfW;
			params[3] = (box[1] - centerY) / halfH;
			float[] axisNorm = head.axisNorm;
			float[] headAxis = head.axis;
			axisNorm[0] = headAxis[0] / halfW;
			axisNorm[1] = headAxis[1] / halfH;
			// Side and cheek points stay in projected pixels while the ring vertices below are
			// normalized to the head box.
			for (int i = 0; i < 9; i++) {
				LandmarkIndex.projectLandmark(mesh, HeadRegionIndex.SIDE_A[i], fw, fh, mirrored, orientation, crop, source, head.pointA, zoom);
				float[] sideA = head.sideA;
				int k = i * 2;
				float[] point = head.pointA;
				sideA[k] = point[0];
				int k1 = k + 1;
				sideA[k1] = point[1];
				LandmarkIndex.projectLandmark(mesh, HeadRegionIndex.SIDE_B[i], fw, fh, mirrored, orientation, crop, source, point, zoom);
				float[] sideB = head.sideB;
				float[] point2 = head.pointA;
				sideB[k] = point2[0];
				sideB[k1] = point2[1];
			}
			LandmarkIndex.projectLandmark(mesh, 205, fw, fh, mirrored, orientation, crop, source, head.pointA, zoom);
			float[] cheeks = head.cheeks;
			float[] point = head.pointA;
			cheeks[0] = point[0];
			cheeks[1] = point[1];
			LandmarkIndex.projectLandmark(mesh, 425, fw, fh, mirrored, orientation, crop, source, point, zoom);
			float[] cheeks2 = head.cheeks;
			float[] point2 = head.pointA;
			cheeks2[2] = point2[0];
			cheeks2[3] = point2[1];
			for (int i = 0; i < 11; i++) {
				LandmarkIndex.projectLandmark(mesh, outline[i], fw, fh, mirrored, orientation, crop, source, head.pointA, zoom);
				float[] outer = head.pointA;
				float outerX = (outer[0] - centerX) / halfW;
				float outerY = (outer[1] - centerY) / halfH;
				LandmarkIndex.projectLandmark(mesh, HeadRegionIndex.INNER[i], fw, fh, mirrored, orientation, crop, source, head.pointB, zoom);
				float[] inner = head.pointB;
				float innerX = (inner[0] - centerX) / halfW;
				float innerY = (inner[1] - centerY) / halfH;
				float[] norm = head.axisNorm;
				float insetX = innerX - norm[0] * 0.05F;
				float insetY = innerY - norm[1] * 0.05F;
				for (int ring = 0; ring < 5; ring++) {
					for (int side = 0; side < 2; side++) {
						// Vertices form 5 rings of 11 outline points with two sides each and four
						// floats per vertex; ring 1, point 3, side 0 starts at ((11+3)*2+0)*4 =
						// 112.
						int v = ((ring * 11 + i) * 2 + side) * 4;
						float[] vertices = head.vertices;
						// the fourth component selects which anchor the vertex follows
						float kind = vertices[v + 3];
						// Only x and y are rewritten; the fourth component is kept, so the anchor
						// choice persists from whoever filled head.vertices.
						float x;
						if (!(kind < -2.5F)) {
							if (kind < -1.5F) {
								x = insetX;
							} else if (kind < -0.5F) {
								x = innerX;
							} else {
								x = outerX;
							}
						} else {
							x = outerX;
						}
						vertices[v] = x;
						v++;
						float y;
						if (!(kind < -2.5F)) {
							if (kind < -1.5F) {
								y = insetY;
							} else if (kind < -0.5F) {
								y = innerY;
							} else {
								y = outerY;
							}
						} else {
							y = outerY;
						}
						vertices[v] = y;
					}
				}
			}
			head.valid = true;
			return;
		}
		head.valid = false;
	}

	/**
	 * Returns the shared faceMesh vertex array, three floats per vertex, or null before the layout
	 * exists or frame size is known; box receives the padded face box.
	 */
	public final float[] buildOutlineMesh(float[] mesh, float[] box) {
		if (faceMesh.parts != null) {
			float fw = this.frameWidthF;
			float fh = frameHeightF;
			if (!(fw <= 0.0F) && !(fh <= 0.0F)) {
				FaceMesh outline = faceMesh;
				boolean mirrored = this.mirrored;
				int orientation = this.sensorOrientation;
				float crop = this.cropOffset;
				float source = this.sourceWidth;
				ZoomState zoom = filter;
				float[] vertices = (float[]) outline.vertices;
				ArrayList parts = outline.parts;
				LinkedHashMap regions = outline.regions;
				int[] oval = LandmarkIndex.OVAL;
				float[] point = (float[]) outline.scratch;
				float minY = Float.POSITIVE_INFINITY;
				float sumY = 0.0F;
				float sumX = 0.0F;
				float minX = Float.POSITIVE_INFINITY;
				float maxY = Float.NEGATIVE_INFINITY;
				float maxX = Float.NEGATIVE_INFINITY;
				for (int i = 0; i < 36; i++) {
					LandmarkIndex.projectLandmark(mesh, oval[i], fw, fh, mirrored, orientation, crop, source, point, zoom);
					float x = point[0];
					float y = point[1];
					if (x < minX) {
						minX = x;
					}
					if (x > maxX) {
						maxX = x;
					}
					if (y < minY) {
						minY = y;
					}
					if (y > maxY) {
						maxY = y;
					}
					sumX += x;
					sumY += y;
				}
				// The fan center uses the mean of the oval points while normalization uses the box
				// center, so the center vertex is usually slightly off zero.
				float meanX = sumX / 36.0F;
				float meanY = sumY / 36.0F;
				float centerX = (minX + maxX) * 0.5F;
				float centerY = (minY + maxY) * 0.5F;
				// A 1.6 padding leaves room for the collar that extends beyond the jaw.
				float halfW = Math.max((maxX - minX) * 0.5F * 1.6F, 0.001F);
				float halfH = Math.max((maxY - minY) * 0.5F * 1.6F, 0.001F);
				box[0] = centerX;
				box[1] = centerY;
				box[2] = halfW;
				box[3] = halfH;
				int size = parts.size();
				for (int p = 0; p < size; p++) {
					MeshPart part = (MeshPart) parts.get(p);
					int start = part.start;
					String kind = part.kind;
					if (kind.equals("oval")) {
						// fan around the oval center, closing on the first point
						int c = start * 3;
						// Only x and y are written; the third float keeps the weight assigned when
						// processLandmarks built the layout.
						vertices[c] = (meanX - centerX) / halfW;
						vertices[c + 1] = (meanY - centerY) / halfH;
						int v = start + 1;
						// 37 rim points with k % 36 repeat the first point, which with the center
						// matches the 38 vertices reserved for the oval part.
						for (int k = 0; k <= 36; k++) {
							LandmarkIndex.projectLandmark(mesh, oval[k % 36], fw, fh, mirrored, orientation, crop, source, point, zoom);
							int j = v * 3;
							vertices[j] = (point[0] - centerX) / halfW;
							vertices[j + 1] = (point[1] - centerY) / halfH;
							v++;
						}
					} else if (kind.equals("collar")) {
						// Each jaw point writes two vertices, the point itself and an outer
						// companion, so the part spans JAW.length times 2 vertices as reserved.
						int[] jaw = LandmarkIndex.JAW;
						for (int index : jaw) {
							LandmarkIndex.projectLandmark(mesh, index, fw, fh, mirrored, orientation, crop, source, point, zoom);
							float x = point[0];
							float y = point[1];
							int j = start * 3;
							vertices[j] = (x - centerX) / halfW;
							vertices[j + 1] = (y - centerY) / halfH;
							// The outer companion is computed by Utils.scaleOffset with factor 1.35
							// relative to the oval mean; its weight was set to 0.35 at layout
							// time.
							float outerX = Utils.scaleOffset(x, meanX, 1.35F, meanX);
							float outerY = Utils.scaleOffset(y, meanY, 1.35F, meanY);
							int j2 = (start + 1) * 3;
							vertices[j2] = (outerX - centerX) / halfW;
							vertices[j2 + 1] = (outerY - centerY) / halfH;
							start += 2;
						}
					} else {
						// Any other part is a hole looked up by its region name; the region index
						// arrays come from the regions map filled with the layout.
						Object value = regions.get(part.region);
						int[] indices = (int[]) value;
						float regionSumY = 0.0F;
						float regionSumX = 0.0F;
						for (int index : indices) {
							LandmarkIndex.projectLandmark(mesh, index, fw, fh, mirrored, orientation, crop, source, point, zoom);
							regionSumX += point[0];
							regionSumY += point[1];
						}
						float regionX = regionSumX / indices.length;
						float regionY = regionSumY / indices.length;
						int c = start * 3;
						vertices[c] = (regionX - centerX) / halfW;
						vertices[c + 1] = (regionY - centerY) / halfH;
						int v = start + 1;
						int length = indices.length;
						// Center plus length + 1 rim points, the last repeating the first, fills
						// the length + 2 vertices reserved for the hole.
						if (length >= 0) {
							for (int k = 0; k <= length; k++) {
								LandmarkIndex.projectLandmark(mesh, indices[k % indices.length], fw, fh, mirrored, orientation, crop, source, point, zoom);
								int j = v * 3;
								vertices[j] = (point[0] - centerX) / halfW;
								vertices[j + 1] = (point[1] - centerY) / halfH;
								v++;
							}
						}
					}
				}
				return vertices;
			}
		}
		return null;
	}

	/**
	 * Returns 1 for an exact timestamp match, 2 for a blend of the neighbours on each side, 3 for
	 * the nearest sample within 120 ms (possibly shifted forward), and 4 when only the fallback
	 * pose and scale are left; out gets landmarks for cases 1 to 3.
	 */
	public final int lookupSample(long timestamp, float[] out) {
		SampleSlot before = null;
		SampleSlot after = null;
		for (int k = 0; k < 12; k++) {
			SampleSlot slot = samples[k];
			if (slot.valid) {
				long stamp = slot.timestamp;
				if (stamp == timestamp) {
					System.arraycopy(slot.landmarks, 0, out, 0, out.length);
					poseScale = slot.scale;
					if (hasPose = slot.hasPose) {
						System.arraycopy(slot.pose, 0, poseBuffer, 0, 18);
					}
					return 1;
				}
				if (stamp <= timestamp) {
					if (before == null || stamp > before.timestamp) {
						before = slot;
					}
				} else if (after == null || stamp < after.timestamp) {
					after = slot;
				}
			}
		}
		// Blending needs a sample on each side; it is refused when the expression changed or the
		// face boxes overlap by less than 0.3.
		if (before != null && after != null) {
			float mouthDelta = Math.abs(after.mouthOpen - before.mouthOpen);
			float leftDelta = Math.abs(after.leftEye - before.leftEye);
			float rightDelta = Math.abs(after.rightEye - before.rightEye);
			boolean expressionChanged = gateShape && (mouthDelta > 0.015F || leftDelta > 0.004F || rightDelta > 0.004F);
			// intersection over union of the two face boxes
			float left = Math.max(before.minX, after.minX);
			// Worked case: boxes 0..100 and 50..150 on both axes intersect in 2500 over a union of
			// 17500, an overlap of about 0.14, so they are not blended.
			float top = Math.max(before.minY, after.minY);
			float right = Math.min(before.maxX, after.maxX);
			float bottom = Math.min(before.maxY, after.maxY);
			float interW = Math.max(0.0F, right - left);
			float inter = Math.max(0.0F, bottom - top) * interW;
			float beforeW = Math.max(0.0F, before.maxX - before.minX);
			float beforeArea = Math.max(0.0F, before.maxY - before.minY) * beforeW;
			float afterW = Math.max(0.0F, after.maxX - after.minX);
			float union = Math.max(0.0F, after.maxY - after.minY) * afterW + beforeArea - inter;
			float overlap = union > 0.0F ? inter / union : 0.0F;
			Math.hypot(after.centerX - before.centerX, after.centerY - before.centerY);
			// The distance computed just above does not take part in this decision.
			if (!expressionChanged && !(overlap < 0.3F)) {
				long afterStamp = after.timestamp;
				long beforeStamp = before.timestamp;
				// With samples at 1000 and 1040 and a query at 1010, t is 10 / 40 = 0.25; a zero
				// span keeps t at 1.
				long span = afterStamp - beforeStamp;
				float t = 1.0F;
				if (span > 0L) {
					t = RangesKt.coerceIn((float) (timestamp - beforeStamp) / span, 0.0F, 1.0F);
				}
				int length = out.length;
				for (int i = 0; i < length; i++) {
					float from = before.landmarks[i];
					out[i] = Utils.scaleOffset(after.landmarks[i], from, t, from);
				}
				float fromScale = before.scale;
				poseScale = Utils.scaleOffset(after.scale, fromScale, t, fromScale);
				boolean both;
				if (before.hasPose && after.hasPose) {
					both = true;
				} else {
					both = false;
				}
				// Pose is blended only when both samples carry one; otherwise hasPose turns false
				// and poseBuffer keeps its old contents.
				hasPose = both;
				if (both) {
					for (int i = 0; i < 18; i++) {
						float[] pose = poseBuffer;
						float from = before.pose[i];
						pose[i] = Utils.scaleOffset(after.pose[i], from, t, from);
					}
				}
				return 2;
			}
		}
		// Ties go to the earlier sample; with no neighbour on either side the newest valid slot is
		// used, which can only happen when the loop above found no valid slots at all.
		SampleSlot nearest;
		if (before != null && after != null) {
			if (timestamp - before.timestamp <= after.timestamp - timestamp) {
				nearest = before;
			} else {
				nearest = after;
			}
		} else if (before != null) {
			nearest = before;
		} else if (after == null) {
			nearest = null;
			for (int k = 0; k < 12; k++) {
				SampleSlot slot = samples[k];
				if (slot.valid && (nearest == null || slot.timestamp > nearest.timestamp)) {
					nearest = slot;
				}
			}
		} else {
			nearest = after;
		}
		// Beyond 120 ms the nearest sample is considered too old and the fallback values are used
		// instead.
		if (nearest != null && Math.abs(timestamp - nearest.timestamp) <= 120L) {
			System.arraycopy(nearest.landmarks, 0, out, 0, out.length);
			poseScale = nearest.scale;
			if (hasPose = nearest.hasPose) {
				System.arraycopy(nearest.pose, 0, poseBuffer, 0, 18);
			}
			// extrapolate forward from the two newest samples when nothing newer exists
			if (extrapolationEnabled && after == null && nearest == before) {
				// Extrapolation applies only when the query lies after every stored sample, and
				// uses the newest sample before the one chosen.
				SampleSlot earlier = null;
				for (int k = 0; k < 12; k++) {
					SampleSlot slot = samples[k];
					if (slot.valid) {
						long stamp = slot.timestamp;
						if (stamp < before.timestamp && (earlier == null || stamp > earlier.timestamp)) {
							earlier = slot;
						}
					}
				}
				if (earlier != null) {
					long gap = before.timestamp - earlier.timestamp;
					// The two samples must be at most 200 ms apart and their boxes must overlap by
					// at least 0.3, else the nearest copy is returned unshifted.
					if (gap > 0L && gap <= 200L) {
						float left = Math.max(before.minX, earlier.minX);
						float top = Math.max(before.minY, earlier.minY);
						float right = Math.min(before.maxX, earlier.maxX);
						float bottom = Math.min(before.maxY, earlier.maxY);
						float interW = Math.max(0.0F, right - left);
						float inter = Math.max(0.0F, bottom - top) * interW;
						float beforeW = Math.max(0.0F, before.maxX - before.minX);
						float beforeArea = Math.max(0.0F, before.maxY - before.minY) * beforeW;
						float earlierW = Math.max(0.0F, earlier.maxX - earlier.minX);
						float union = Math.max(0.0F, earlier.maxY - earlier.minY) * earlierW + beforeArea - inter;
						if (!(union <= 0.0F) && !(inter / union < 0.3F)) {
							// With clampPrediction the look-ahead is capped at 100 ms; with samples at 967 and 1000 and
							// a query at 1050, step is 50 * 0.8 / 33, about 1.21 times the centre
							// shift between the two samples.
							float ahead = clampPrediction ? Math.min(timestamp - before.timestamp, 100L) : timestamp - before.timestamp;
							if (!(ahead <= 0.0F)) {
								float step = ahead * 0.8F / gap;
								float dx = (before.centerX - earlier.centerX) * step;
								float dy = (before.centerY - earlier.centerY) * step;
								for (int k = 0; k < 478; k++) {
									int j = k * 3;
									out[j] += dx;
									out[j + 1] += dy;
								}
								extrapolatedCount += 1L;
							}
						}
					}
				}
			}
			return 3;
		}
		// Fallback values were stored by processLandmarks from the latest scale hint and pose.
		poseScale = fallbackScale;
		hasPose = fallbackHasPose;
		if (fallbackHasPose) {
			System.arraycopy(fallbackPose, 0, poseBuffer, 0, 18);
		}
		return 4;
	}

	/**
	 * Feeds the cumulative latency statistics and an average kept in avgLatencyMs; the first
	 * sample seeds the average directly because it starts at zero.
	 */
	public final void recordLatency(long nanos) {
		FaceTrackerStats stats = this.stats;
		stats.latencyTotalNs.addAndGet(nanos);
		stats.latencyCount.incrementAndGet();
		stats.latencyPeakNs.updateAndGet(new LongOps(2, nanos));
		// Histogram buckets are 4 ms wide: 10 ms lands in bucket 2 and anything from 252 ms up is
		// clamped into bucket 63.
		stats.latencyHistogram.incrementAndGet(RangesKt.coerceIn((int) (nanos / 1000000L / 4L), 0, 63));
		float ms = nanos / 1E06F;
		// Later samples are blended into the average with factor 0.05 through Utils.scaleOffset.
		if (!(avgLatencyMs <= 0.0F)) {
			float previous = avgLatencyMs;
			ms = Utils.scaleOffset(ms, avgLatencyMs, 0.05F, previous);
		}
		avgLatencyMs = ms;
	}

	/**
	 * Fills the overlay builder's vertex array, six floats per vertex: x and y normalized to a 5
	 * percent padded face box, then per-part values at offsets 2 to 5; returns null until frame
	 * size is known.
	 */
	public final float[] mapLandmarks(float[] mesh, float[] box) {
		if (!(this.frameWidthF <= 0.0F) && !(frameHeightF <= 0.0F)) {
			int runMode = trackMode;
			int imgMode = imageMode;
			// The default mode pair uses a higher seam window (4.4 to 5.2) than the fallback modes
			// (3.0 to 4.0) for the lip seam fade computed further down.
			if (runMode == 2 && imgMode == 1) {
				FaceOverlayMeshBuilder builder = pixelModel;
				builder.seamStart = 4.4F;
				builder.seamEnd = 5.2F;
			} else {
				FaceOverlayMeshBuilder builder = pixelModel;
				builder.seamStart = 3.0F;
				builder.seamEnd = 4.0F;
			}
			pixelModel.level = overlayLevel;
			FaceOverlayMeshBuilder builder = pixelModel;
			float fw = this.frameWidthF;
			float fh = frameHeightF;
			boolean mirrored = this.mirrored;
			int orientation = this.sensorOrientation;
			float crop = this.cropOffset;
			float source = this.sourceWidth;
			ZoomState zoom = filter;
			// ensureBuilt must run before vertices and parts are read, since the builder creates
			// them on demand.
			builder.buildRegions();
			float[] vertices = builder.vertices;
			int[] oval = LandmarkIndex.OVAL;
			float minY = Float.POSITIVE_INFINITY;
			float minX = Float.POSITIVE_INFINITY;
			float maxY = Float.NEGATIVE_INFINITY;
			float maxX = Float.NEGATIVE_INFINITY;
			for (int i = 0; i < 36; i++) {
				LandmarkIndex.projectLandmark(mesh, oval[i], fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
				float[] point = builder.pointA;
				float x = point[0];
				if (x < minX) {
					minX = x;
				}
				if (x > maxX) {
					maxX = x;
				}
				float y = point[1];
				if (y < minY) {
					minY = y;
				}
				if (y > maxY) {
					maxY = y;
				}
			}
			float centerX = (minX + maxX) * 0.5F;
			float centerY = (minY + maxY) * 0.5F;
			float halfW = Math.max((maxX - minX) * 0.5F * 1.05F, 0.001F);
			float halfH = Math.max((maxY - minY) * 0.5F * 1.05F, 0.001F);
			box[0] = centerX;
			box[1] = centerY;
			box[2] = halfW;
			box[3] = halfH;
			// A fresh BoxCalc is used here rather than the shared boxCalc, which storeSample fills
			// under sampleLock.
			BoxCalc frame = new BoxCalc();
			FaceGeometry.computeFrame(mesh, frame);
			int[] outerLip = FeatureIndex.OUTER_LIP;
			float lipSumY = 0.0F;
			float lipSumX = 0.0F;
			for (int i = 0; i < 20; i++) {
				LandmarkIndex.projectLandmark(mesh, outerLip[i], fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
				float[] point = builder.pointA;
				lipSumX += point[0];
				lipSumY += point[1];
			}
			float lipCenterX = lipSumX / 20.0F;
			float lipCenterY = lipSumY / 20.0F;
			float rawSumY = 0.0F;
			float rawSumX = 0.0F;
			for (int i = 0; i < 20; i++) {
				int j = outerLip[i] * 3;
				rawSumX += mesh[j];
				rawSumY += mesh[j + 1];
			}
			float rawLipX = rawSumX / 20.0F;
			float rawLipY = rawSumY / 20.0F;
			// Mouth width is the distance between landmarks 61 and 291 and the gap between
			// landmarks 13 and 14, all in raw mesh pixels.
			float mouthWidth = (float) Math.hypot(mesh[183] - mesh[873], mesh[184] - mesh[874]);
			float lipGap = (float) Math.hypot(mesh[39] - mesh[42], mesh[40] - mesh[43]);
			float openness;
			// Openness is a smoothstep of gap over width between 0.05 and 0.1, so a 60-pixel mouth
			// with a 4.5-pixel gap sits at the middle of that window; level 0 keeps it at zero.
			if (builder.level >= 1 && mouthWidth > 0.0F) {
				openness = FaceGeometry.smoothstep(0.05F, 0.1F, lipGap / mouthWidth);
			} else {
				openness = 0.0F;
			}
			// Fully open mouths reduce the inner-fade value to 0.45.
			float innerFade = 1.0F - 0.55F * openness;
			// inner lip contour, pulled toward the shrunken outer contour while the mouth is open
			for (int i = 0; i <= 20; i++) {
				// 21 points with k % 20 close the lip loop so strips built from lipPoints wrap
				// around.
				int k = i % 20;
				int inner = FeatureIndex.INNER_LIP[k];
				int outer = FeatureIndex.OUTER_LIP[k];
				LandmarkIndex.projectLandmark(mesh, inner, fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
				float[] point = builder.pointA;
				float innerX = point[0];
				float innerY = point[1];
				LandmarkIndex.projectLandmark(mesh, outer, fw, fh, mirrored, orientation, crop, source, point, zoom);
				float[] point2 = builder.pointA;
				float outerX = point2[0];
				float shrunkX = outerX - (outerX - lipCenterX) * 0.14F;
				float outerY = point2[1];
				float shrunkY = outerY - (outerY - lipCenterY) * 0.14F;
				float t;
				// The pull t grows as the inner lip gets closer to the shrunken outer contour and
				// is capped at 0.6; a 60-pixel mouth with a 20-pixel distance gives 0.09 * 60 / 20
				// = 0.27.
				if (openness > 0.0F) {
					int j = outer * 3;
					float meshX = mesh[j];
					float meshY = mesh[j + 1];
					int j2 = inner * 3;
					float distance = (float) Math.hypot(meshX - (meshX - rawLipX) * 0.14F - mesh[j2],
							meshY - (meshY - rawLipY) * 0.14F - mesh[j2 + 1]);
					t = 0.6F;
					if (distance > 1e-06F) {
						t = Math.min(0.6F, 0.09F * mouthWidth / distance);
					}
				} else {
					t = 0.0F;
				}
				float[] lipPoints = builder.lipPoints;
				int v = i * 2;
				lipPoints[v] = Utils.scaleOffset(shrunkX, innerX, t, innerX);
				lipPoints[v + 1] = Utils.scaleOffset(shrunkY, innerY, t, innerY);
			}
			// Shadow offset is 12 percent of the face scale along the frame direction, or none
			// when the scale is unknown.
			float scale = frame.scale;
			float shadowX = scale > 0.0F ? scale * 0.12F * frame.dirX : 0.0F;
			float shadowY = scale > 0.0F ? scale * 0.12F * frame.dirY : 0.0F;
			// Eye widths are landmarks 33 to 133 and 263 to 362; an eye narrower than 58 percent
			// of the wider one gets scale 0 and above 75 percent gets 1, so a turned-away eye
			// fades out.
			float rightEyeWidth = (float) Math.hypot(mesh[99] - mesh[399], mesh[100] - mesh[400]);
			float leftEyeWidth = (float) Math.hypot(mesh[789] - mesh[1086], mesh[790] - mesh[1087]);
			float widest = Math.max(rightEyeWidth, leftEyeWidth);
			float rightEyeScale;
			if (widest > 0.0F) {
				rightEyeScale = FaceGeometry.smoothstep(0.58F, 0.75F, rightEyeWidth / widest);
			} else {
				rightEyeScale = 1.0F;
			}
			float leftEyeScale;
			if (widest > 0.0F) {
				leftEyeScale = FaceGeometry.smoothstep(0.58F, 0.75F, leftEyeWidth / widest);
			} else {
				leftEyeScale = 1.0F;
			}
			// Parts are matched by name; each writes vertices starting at its own start index and
			// unknown names are left untouched.
			ArrayList parts = builder.regions;
			int size = parts.size();
			for (int p = 0; p < size; p++) {
				OverlayPart part = (OverlayPart) parts.get(p);
				int start = part.start;
				String name = part.name;
				switch (name) {
					case "underEyeL":
					case "underEyeR": {
						// Each under-eye landmark yields a vertex and a second vertex at the
						// shadow offset, two vertices per index; only the first carries the eye
						// scale.
						int[] indices = part.name.equals("underEyeR") ? FeatureIndex.RIGHT_UNDER_EYE : FeatureIndex.LEFT_UNDER_EYE;
						float eyeScale = part.name.equals("underEyeR") ? rightEyeScale : leftEyeScale;
						for (int index : indices) {
							int j = index * 3;
							float x = mesh[j];
							float y = mesh[j + 1];
							LandmarkIndex.projectPoint(x, y, fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
							int v = start * 6;
							float[] point = builder.pointA;
							vertices[v] = (point[0] - centerX) / halfW;
							vertices[v + 1] = (point[1] - centerY) / halfH;
							vertices[v + 5] = eyeScale;
							LandmarkIndex.projectPoint(x + shadowX, y + shadowY, fw, fh, mirrored, orientation, crop, source, builder.pointB, zoom);
							int v2 = (start + 1) * 6;
							float[] point2 = builder.pointB;
							vertices[v2] = (point2[0] - centerX) / halfW;
							vertices[v2 + 1] = (point2[1] - centerY) / halfH;
							start += 2;
						}
						break;
					}
					case "teethFlat":
					case "teethFeather": {
						int[] innerLip = FeatureIndex.INNER_LIP;
						float sumX = 0.0F;
						float sumY = 0.0F;
						for (int i = 0; i < 20; i++) {
							LandmarkIndex.projectLandmark(mesh, innerLip[i], fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
							float[] point = builder.pointA;
							sumX += point[0];
							sumY += point[1];
						}
						float teethX = sumX / 20.0F;
						float teethY = sumY / 20.0F;
						// Teeth alpha rises from 0 to 1 as the lip gap goes from 6 to 8 percent of
						// the face scale.
						float gap = (float) Math.hypot(mesh[39] - mesh[42], mesh[40] - mesh[43]);
						float faceScale = frame.scale;
						float teethAlpha = FaceGeometry.smoothstep(0.06F, 0.08F, faceScale > 0.0F ? gap / faceScale : 0.0F);
						// The flat variant is a fan from the inner-lip centroid through 21
						// midpoints; the feather variant pairs each midpoint with the lip point
						// itself.
						if (part.name.equals("teethFlat")) {
							int c = start * 6;
							vertices[c] = (teethX - centerX) / halfW;
							vertices[c + 1] = (teethY - centerY) / halfH;
							vertices[c + 2] = teethAlpha;
							int v = start + 1;
							for (int i = 0; i <= 20; i++) {
								int index = FeatureIndex.INNER_LIP[i % 20];
								float[] mid = builder.pointB;
								LandmarkIndex.projectLandmark(mesh, index, fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
								float[] point = builder.pointA;
								mid[0] = Utils.scaleOffset(point[0], teethX, 0.5F, teethX);
								mid[1] = Utils.scaleOffset(point[1], teethY, 0.5F, teethY);
								int j = v * 6;
								float[] mid2 = builder.pointB;
								vertices[j] = (mid2[0] - centerX) / halfW;
								vertices[j + 1] = (mid2[1] - centerY) / halfH;
								vertices[j + 2] = teethAlpha;
								v++;
							}
						} else {
							for (int i = 0; i <= 20; i++) {
								int index = FeatureIndex.INNER_LIP[i % 20];
								float[] mid = builder.pointB;
								LandmarkIndex.projectLandmark(mesh, index, fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
								float[] point = builder.pointA;
								mid[0] = Utils.scaleOffset(point[0], teethX, 0.5F, teethX);
								mid[1] = Utils.scaleOffset(point[1], teethY, 0.5F, teethY);
								int j = start * 6;
								float[] mid2 = builder.pointB;
								vertices[j] = (mid2[0] - centerX) / halfW;
								vertices[j + 1] = (mid2[1] - centerY) / halfH;
								vertices[j + 2] = teethAlpha;
								LandmarkIndex.projectLandmark(mesh, index, fw, fh, mirrored, orientation, crop, source, point, zoom);
								int j2 = (start + 1) * 6;
								float[] point2 = builder.pointA;
								vertices[j2] = (point2[0] - centerX) / halfW;
								vertices[j2 + 1] = (point2[1] - centerY) / halfH;
								start += 2;
							}
						}
						break;
					}
					case "eyeBrightL":
					case "eyeBrightR": {
						int[] indices = part.name.equals("eyeBrightR") ? FeatureIndex.RIGHT_EYE : FeatureIndex.LEFT_EYE;
						int length = indices.length;
						float sumY = 0.0F;
						float sumX = 0.0F;
						for (int index : indices) {
							LandmarkIndex.projectLandmark(mesh, index, fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
							float[] point = builder.pointA;
							sumX += point[0];
							sumY += point[1];
						}
						// The centroid divides by the index count, so an empty index array would
						// produce NaN positions.
						float count = length;
						float eyeX = sumX / count;
						float eyeY = sumY / count;
						float minDistance;
						float maxDistance;
						// Glow depends on the eye's extent measured with
						// FaceGeometry.axisDistance: it ramps in between 0.048 and 0.058 and is
						// multiplied by the eye foreshortening scale.
						if (frame.scale > 0.0F) {
							minDistance = Float.POSITIVE_INFINITY;
							maxDistance = Float.NEGATIVE_INFINITY;
							for (int index : indices) {
								int j = index * 3;
								float distance = FaceGeometry.axisDistance(frame, mesh[j], mesh[j + 1]);
								if (distance < minDistance) {
									minDistance = distance;
								}
								if (distance > maxDistance) {
									maxDistance = distance;
								}
							}
						} else {
							minDistance = Float.POSITIVE_INFINITY;
							maxDistance = Float.NEGATIVE_INFINITY;
						}
						float glow = FaceGeometry.smoothstep(0.048F, 0.058F, frame.scale > 0.0F ? maxDistance - minDistance : 0.0F)
								* (part.name.equals("eyeBrightR") ? rightEyeScale : leftEyeScale);
						if (length >= 0) {
							for (int i = 0; i <= length; i++) {
								LandmarkIndex.projectLandmark(mesh, indices[i % length], fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
								float[] point = builder.pointA;
								float x = point[0];
								float y = point[1];
								// Inner ring vertices carry the glow and outer ring vertices zero,
								// so the effect fades toward the eye contour.
								float innerX = Utils.scaleOffset(x, eyeX, 0.45F, eyeX);
								float innerY = Utils.scaleOffset(y, eyeY, 0.45F, eyeY);
								int v = start * 6;
								vertices[v] = (innerX - centerX) / halfW;
								vertices[v + 1] = (innerY - centerY) / halfH;
								vertices[v + 4] = glow;
								int v2 = (start + 1) * 6;
								vertices[v2] = (x - centerX) / halfW;
								vertices[v2 + 1] = (y - centerY) / halfH;
								vertices[v2 + 4] = 0.0F;
								start += 2;
							}
						}
						break;
					}
					case "lipTintInnerFade": {
						// Pairs each inner-lip point with the matching pulled lip point from the
						// earlier loop; only the inner vertex gets innerFade.
						for (int i = 0; i <= 20; i++) {
							LandmarkIndex.projectLandmark(mesh, FeatureIndex.INNER_LIP[i % 20], fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
							int v = start * 6;
							float[] point = builder.pointA;
							vertices[v] = (point[0] - centerX) / halfW;
							vertices[v + 1] = (point[1] - centerY) / halfH;
							vertices[v + 3] = innerFade;
							int v2 = (start + 1) * 6;
							float[] lipPoints = builder.lipPoints;
							int j = i * 2;
							vertices[v2] = (lipPoints[j] - centerX) / halfW;
							vertices[v2 + 1] = (lipPoints[j + 1] - centerY) / halfH;
							start += 2;
						}
						break;
					}
					case "lipTintFlat": {
						// Strip between the pulled lip contour and the outer contour shrunk 14
						// percent toward the lip center, the same shrink used to build lipPoints.
						for (int i = 0; i <= 20; i++) {
							int v = start * 6;
							float[] lipPoints = builder.lipPoints;
							int j = i * 2;
							vertices[v] = (lipPoints[j] - centerX) / halfW;
							vertices[v + 1] = (lipPoints[j + 1] - centerY) / halfH;
							LandmarkIndex.projectLandmark(mesh, FeatureIndex.OUTER_LIP[i % 20], fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
							float[] point = builder.pointA;
							float x = point[0];
							float y = point[1];
							int v2 = (start + 1) * 6;
							vertices[v2] = (x - (x - lipCenterX) * 0.14F - centerX) / halfW;
							vertices[v2 + 1] = (y - (y - lipCenterY) * 0.14F - centerY) / halfH;
							start += 2;
						}
						break;
					}
					case "lipTintSeam": {
						int[] innerLip = FeatureIndex.INNER_LIP;
						LandmarkIndex.projectLandmark(mesh, 13, fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
						LandmarkIndex.projectLandmark(mesh, 14, fw, fh, mirrored, orientation, crop, source, builder.pointB, zoom);
						float[] upper = builder.pointA;
						float upperX = upper[0];
						float[] lower = builder.pointB;
						// The gap between landmarks 13 and 14 is measured in box units times 128;
						// a 0.03 gap gives 3.84, below the default 4.4 start, so seam stays 1 and
						// fades to 0 as the mouth opens past the window.
						float gap = (float) Math.hypot((upperX - lower[0]) / halfW, (upper[1] - lower[1]) / halfH) * 128.0F;
						float seam = 1.0F - FaceGeometry.smoothstep(builder.seamStart, builder.seamEnd, gap);
						builder.mouthGap = gap;
						builder.seamAlpha = seam;
						float sumY = 0.0F;
						float sumX = 0.0F;
						for (int i = 0; i < 20; i++) {
							LandmarkIndex.projectLandmark(mesh, innerLip[i], fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
							float[] point = builder.pointA;
							sumX += point[0];
							sumY += point[1];
						}
						// The centroid vertex and the 21 ring vertices all carry the seam value at
						// offset 3.
						int c = start * 6;
						vertices[c] = (sumX / 20.0F - centerX) / halfW;
						vertices[c + 1] = (sumY / 20.0F - centerY) / halfH;
						vertices[c + 3] = seam;
						int v = start + 1;
						for (int i = 0; i <= 20; i++) {
							LandmarkIndex.projectLandmark(mesh, FeatureIndex.INNER_LIP[i % 20], fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
							int j = v * 6;
							float[] point = builder.pointA;
							vertices[j] = (point[0] - centerX) / halfW;
							vertices[j + 1] = (point[1] - centerY) / halfH;
							vertices[j + 3] = seam;
							v++;
						}
						break;
					}
					case "lipTintFeather": {
						// Each outer lip point gives an inner vertex shrunk 14 percent toward the
						// lip center and an outer vertex pushed 4 percent away from it.
						for (int i = 0; i <= 20; i++) {
							int k = i % 20;
							int index = FeatureIndex.OUTER_LIP[k];
							LandmarkIndex.projectLandmark(mesh, index, fw, fh, mirrored, orientation, crop, source, builder.pointA, zoom);
							float[] point = builder.pointA;
							float x = point[0];
							float y = point[1];
							float dx = x - lipCenterX;
							float dy = y - lipCenterY;
							int v = start * 6;
							vertices[v] = (x - dx * 0.14F - centerX) / halfW;
							vertices[v + 1] = (y - dy * 0.14F - centerY) / halfH;
							int next = start + 1;
							// widen the feather near the lip center so it keeps a minimum width
							float boost;
							// Only points 1 to 9 of the contour can be widened, and only when the
							// frame scale is known; the boost makes the push reach 2 percent of
							// the face scale.
							if (1 <= k && k < 10 && frame.scale > 0.0F) {
								int j = index * 3;
								float distance = (float) Math.hypot(mesh[j] - rawLipX, mesh[j + 1] - rawLipY) * 0.04F;
								float minimum = frame.scale * 0.02F;
								if (distance > 1e-06F && distance < minimum) {
									boost = minimum / distance;
								} else {
									boost = 1.0F;
								}
							} else {
								boost = 1.0F;
							}
							// The push is capped at length 0.05: an offset of length 0.08 is
							// scaled by 0.625.
							float offsetX = dx * 0.04F * boost;
							float offsetY = dy * 0.04F * boost;
							float length = (float) Math.sqrt(offsetY * offsetY + offsetX * offsetX);
							float limit;
							if (length > 0.05F) {
								limit = 0.05F / length;
							} else {
								limit = 1.0F;
							}
							float featherY = offsetY * limit + y;
							int v2 = next * 6;
							vertices[v2] = (offsetX * limit + x - centerX) / halfW;
							vertices[v2 + 1] = (featherY - centerY) / halfH;
							start += 2;
						}
						break;
					}
					default:
						break;
				}
			}
			return vertices;
		}
		return null;
	}

	public final float getFrameHeight() {
		return frameHeightF;
	}

	/**
	 * Returns nanoseconds since markStart recorded the timestamp and clears the entry, so a second
	 * call for the same frame, or one after 16 newer starts overwrote it, returns -1.
	 */
	public final long elapsedSince(long timestamp) {
		synchronized (timestampLock) {
			for (int i = 0; i < 16; i++) {
				long[] stamps = timestamps;
				if (stamps[i] == timestamp) {
					stamps[i] = -1L;
					return SystemClock.elapsedRealtimeNanos() - timestampNanos[i];
				}
			}
			return -1L;
		}
	}

	public final void setOverlayLevel(int level) {
		overlayLevel = level;
	}

	/**
	 * Every slot is invalidated under sampleLock so samples from the other mode are never matched
	 * or blended after the switch.
	 */
	public final void setReplayMode(boolean enabled) {
		if (replayMode == enabled) {
			return;
		}
		synchronized (sampleLock) {
			SampleSlot[] slots = samples;
			int length = slots.length;
			for (int i = 0; i < length; i++) {
				slots[i].valid = false;
			}
			lastSampleTime = -1L;
			sampleHead = 0;
			replayMode = enabled;
		}
	}

	/**
	 * Writes the projected positions of landmarks 4, 152, 473 and 468 into out[0..7] through
	 * projectPoint, which uses the tracker's current frame geometry.
	 */
	public final void mapKeyPoints(float[] mesh, float[] out) {
		float x = mesh[12];
		float y = mesh[13];
		float[] point = pointScratch;
		projectPoint(x, y, point);
		out[0] = point[0];
		out[1] = point[1];
		projectPoint(mesh[456], mesh[457], point);
		out[2] = point[0];
		out[3] = point[1];
		projectPoint(mesh[1419], mesh[1420], point);
		out[4] = point[0];
		out[5] = point[1];
		projectPoint(mesh[1404], mesh[1405], point);
		out[6] = point[0];
		out[7] = point[1];
	}

	public final float getFrameWidth() {
		return frameWidthF;
	}

	/**
	 * Bitmap pixels per frame unit; for a 640 by 480 bitmap rotated 90 degrees the frame width is
	 * 480, giving 1.333, and 1 until sizes are known.
	 */
	public final float getScaleX() {
		if (frameWidthF > 0.0F && bitmapWidth > 0) {
			return bitmapWidth / frameWidthF;
		}
		return 1.0F;
	}

	public final float getScaleY() {
		if (frameHeightF > 0.0F && bitmapHeight > 0) {
			return bitmapHeight / frameHeightF;
		}
		return 1.0F;
	}

	public final int getRunMode() {
		return trackMode;
	}

	public final int getImageMode() {
		return imageMode;
	}

	public final float getFaceAlpha() {
		return faceAlpha;
	}

	public final float getCropOffset() {
		return cropOffset;
	}

	public final boolean hasVelocity() {
		return hasVelocity;
	}

	public final boolean isReplayMode() {
		return replayMode;
	}

	public final int getProcessedFrames() {
		return processedFrames;
	}

	public final ZoomState getFilter() {
		return filter;
	}

	public final float[] getPose() {
		return poseBuffer;
	}

	public final boolean hasPose() {
		return hasPose;
	}

	public final float getPoseScale() {
		return poseScale;
	}

	public final float getSourceWidth() {
		return sourceWidth;
	}

	public final float[] getVelocity() {
		return velocity;
	}

	public final float getTrackAlpha() {
		return trackAlpha;
	}

	public final float getSeamAlpha() {
		return pixelModel.seamAlpha;
	}

	public final float getMouthGap() {
		return pixelModel.mouthGap;
	}

	/**
	 * Null until processLandmarks has built the outline layout.
	 */
	public final ArrayList getMeshParts() {
		ArrayList list = faceMesh.parts;
		if (list != null) {
			return list;
		}
		return null;
	}

	public final ArrayList getOverlayParts() {
		FaceOverlayMeshBuilder builder = pixelModel;
		builder.buildRegions();
		ArrayList parts = builder.regions;
		return parts;
	}

	/**
	 * Runs on the executor: drains pendingFrame until empty, detecting each slot and feeding
	 * results into the landmark pipeline.
	 */
	public final void drainResultQueue() {
		try {
			while (true) {
				FrameSlot slot = (FrameSlot) pendingFrame.getAndSet(null);
				if (slot == null) {
					return;
				}
				// State 2 keeps processFrame from reusing this slot's bitmap while detection reads
				// it.
				slot.state = 2;
				try {
					long timestamp = slot.timestamp;
					// skip out-of-order or stale frames
					if (timestamp <= lastDispatchTime) {
						// Video mode needs strictly increasing timestamps, so older or repeated
						// frames are counted as dropped and their timing entry consumed.
						stats.droppedFrames.incrementAndGet();
						elapsedSince(slot.timestamp);
						stats.inFlightFrames.decrementAndGet();
					} else {
						lastDispatchTime = timestamp;
						int count;
						try {
							FaceLandmarkDetector detector = videoLandmarker;
							if (detector == null) {
								// Created on first use on this thread; a PackMissingException here is
								// caught below and the frame is lost.
								detector = createLandmarker(this.context);
								videoLandmarker = detector;
							}
							Bitmap bitmap = slot.bitmap;
							// The returned count is the number of landmarks written into
							// videoLandmarks; zero or less means no face.
							count = detector.detectVideoLandmarks(bitmap, slot.rotation, slot.timestamp, videoLandmarks);
						} finally {
							stats.inFlightFrames.decrementAndGet();
						}
						long latency = elapsedSince(slot.timestamp);
						if (latency >= 0L) {
							recordLatency(latency);
						}
						// Geometry is copied from the slot so projection matches the frame
						// actually detected, not a newer one submitted meanwhile.
						frameWidthF = slot.frameWidth;
						frameHeightF = slot.frameHeight;
						sourceWidth = slot.sourceWidth;
						cropOffset = slot.cropOffset;
						boolean detected;
						if (count > 0) {
							detected = true;
						} else {
							detected = false;
						}
						// The prior active flag is read before updateSmoothing changes it, so the
						// first detection after a face was lost resets the landmark filters.
						boolean wasActive = this.active;
						updateSmoothing(SystemClock.elapsedRealtime(), detected);
						if (detected) {
							updateLandmarks(videoLandmarks, count, slot.timestamp, !wasActive, Float.NaN);
							recordFrameStat(true);
						} else {
							recordFrameStat(false);
						}
					}
				} catch (Throwable e) {
					// Any failure for one frame is swallowed so the loop continues with the next
					// queued frame.
					e.getMessage();
				} finally {
					// The finally frees the slot even after a failure, so all three slots cannot
					// become stuck.
					slot.state = 0;
				}
			}
		} finally {
			// Clearing processing before checking again covers a frame queued after the last
			// getAndSet but while processing was still true, which would otherwise wait until the
			// next submission.
			processing.set(false);
			if (pendingFrame.get() != null && processing.compareAndSet(false, true)) {
				Object executor = executorSupplier.getValue();
				((ExecutorService) executor).execute(new ForwardingRunnable(this, 1));
			}
		}
	}

	public final void touchSeamEnd() {
		float seamEnd = pixelModel.seamEnd;
	}

	public final void touchSeamStart() {
		float seamStart = pixelModel.seamStart;
	}

	/**
	 * Returns the live landmarker, creating it on demand; statsLock serializes creation and
	 * closing across callers.
	 */
	public final LandmarkerHandle getLandmarker() {
		FaceLandmarkDetector detector;
		synchronized (statsLock) {
			boolean wanted = this.blendshapesRequested;
			FaceLandmarkDetector current = this.liveLandmarker;
			// a change of the blendshape setting needs a new landmarker
			if (current != null && blendshapesEnabled != wanted) {
				// The old landmarker is closed and dropped so the next block builds one matching
				// the new blendshape setting.
				BaseVisionTaskApi landmarker = current.landmarker;
				if (landmarker == null) {
					Checks.throwUninitializedProperty("landmarker");
					throw null;
				}
				landmarker.close();
				this.liveLandmarker = null;
			}
			// blendshapesEnabled must be updated before createLiveLandmarker, which reads it to
			// configure the outputs.
			blendshapesEnabled = wanted;
			detector = this.liveLandmarker;
			if (detector == null) {
				SystemClock.elapsedRealtime();
				detector = createLiveLandmarker(this.context);
				this.liveLandmarker = detector;
				SystemClock.elapsedRealtime();
			}
		}
		return detector;
	}

	/**
	 * Builds a LIVE_STREAM landmarker for one face whose results and errors arrive asynchronously
	 * through ResultDispatch and ErrorDispatch, bound to this tracker.
	 */
	public final FaceLandmarkDetector createLiveLandmarker(Context context) {
		EffectsPackLoader.INSTANCE.isModelAvailable();
		if (GfxSchemaReader.cachedInstance == null) {
			throw new EffectsPackException("effects pack not installed: ".concat("MediaPipe Tasks (sdk-android-pack)"));
		}
		ResultSink resultSink = new ResultSink(this);
		LiveErrorHandler errorHandler = new LiveErrorHandler(this);
		boolean blendshapes = this.blendshapesEnabled;
		FaceLandmarkDetector detector = new FaceLandmarkDetector();
		FaceLandmarker.FaceLandmarkerOptions.Builder builder = FaceLandmarker.FaceLandmarkerOptions.builder()
				.setBaseOptions(FaceLandmarkerConfig.createOptions(context)).setRunningMode(RunningMode.LIVE_STREAM).setNumFaces(1);
		FaceLandmarkerConfig.applyThresholds(builder);
		FaceLandmarker landmarker = FaceLandmarker.createFromOptions(context,
				builder.setOutputFaceBlendshapes(blendshapes).setOutputFacialTransformationMatrixes(false)
				.setResultListener(new ResultDispatch(detector, resultSink)).setErrorListener(new ErrorDispatch(errorHandler)).build());
		detector.landmarker = landmarker;
		return detector;
	}

	/**
	 * Uses the current frame geometry fields, so results change when processFrame or
	 * drainResultQueue update them.
	 */
	public final void projectPoint(float x, float y, float[] out) {
		LandmarkIndex.projectPoint(x, y, frameWidthF, frameHeightF, mirrored, sensorOrientation, cropOffset, sourceWidth, out, filter);
	}

	/**
	 * Core per-result step: stores pose data, publishes bounds and key points, filters the mesh,
	 * builds the outline layout once, tracks velocity, stores or replays samples and updates
	 * keyPoints.
	 */
	public final void processLandmarks(int count, long timestamp, boolean reset, float scaleHint) {
		sampleScale = scaleHint;
		fallbackScale = scaleHint;
		boolean withPose;
		// A pose is kept only when a scale hint is present and inputHasPose is set; the video path
		// passes NaN, so it never stores one.
		if (!Float.isNaN(scaleHint) && inputHasPose) {
			withPose = true;
		} else {
			withPose = false;
		}
		sampleHasPose = withPose;
		if (withPose) {
			System.arraycopy(inputPose, 0, samplePose, 0, 18);
			System.arraycopy(inputPose, 0, fallbackPose, 0, 18);
		}
		fallbackHasPose = withPose;
		float fw = this.frameWidthF;
		float fh = frameHeightF;
		float source = this.sourceWidth;
		float crop = this.cropOffset;
		// Bounds are taken over the first count landmarks divided back to 0..1 of the bitmap.
		if (fw > 0.0F && fh > 0.0F && count > 0) {
			float maxX = -3.4028235E38F;
			float maxY = -3.4028235E38F;
			float minX = Float.MAX_VALUE;
			float minY = Float.MAX_VALUE;
			for (int i = 0; i < count; i++) {
				float[] raw = this.rawLandmarks;
				int j = i * 3;
				float x = raw[j] / fw;
				float y = raw[j + 1] / fh;
				if (x < minX) {
					minX = x;
				}
				if (x > maxX) {
					maxX = x;
				}
				if (y < minY) {
					minY = y;
				}
				if (y > maxY) {
					maxY = y;
				}
			}
			faceMinX = minX;
			this.faceMinY = minY;
			faceMaxX = maxX;
			faceMaxY = maxY;
			this.boundsVersion++;
			// Key points and eye points need the full mesh, so shorter results skip them.
			if (count >= 468) {
				synchronized (this.boundsLock) {
					int[] indices = KeyPointIndex.POINTS;
					for (int i = 0; i < 58; i++) {
						float[] points = this.keyPointsBuf;
						int k = i * 2;
						float[] raw = this.rawLandmarks;
						int j = indices[i] * 3;
						points[k] = raw[j] / fw;
						points[k + 1] = raw[j + 1] / fh;
					}
					this.lastKeyPointTime = SystemClock.elapsedRealtime();
				}
			}
			// map the horizontal bounds from bitmap space into the full source frame
			float width = bitmapWidth;
			// Worked case: bitmap width 480, crop 80, source 640, minX 0.25 gives (120 + 80) / 640
			// = 0.3125.
			if (source > 0.0F && width > 0.0F) {
				minX = (minX * width + crop) / source;
				maxX = (maxX * width + crop) / source;
			}
			synchronized (this.boundsLock) {
				this.boundsBuf[0] = RangesKt.coerceIn(minX, 0.0F, 1.0F);
				this.boundsBuf[1] = RangesKt.coerceIn(minY, 0.0F, 1.0F);
				this.boundsBuf[2] = RangesKt.coerceIn(maxX, 0.0F, 1.0F);
				this.boundsBuf[3] = RangesKt.coerceIn(maxY, 0.0F, 1.0F);
				this.lastUpdateTime = SystemClock.elapsedRealtime();
			}
		}
		MeshSmoother eyes = this.meshSmoother;
		float[] raw = this.rawLandmarks;
		// Points 0 to 19 are midpoints of ten landmark pairs and points 20 to 39 ten single
		// landmarks, all normalized to the bitmap.
		if (count >= 468 && !(fw <= 0.0F) && !(fh <= 0.0F)) {
			synchronized (eyes.lock) {
				for (int i = 0; i < 10; i++) {
					int[] pairs = MeshSmoother.PAIR_INDICES;
					int k = i * 2;
					int first = pairs[k] * 3;
					int k1 = k + 1;
					int second = pairs[k1] * 3;
					int single = MeshSmoother.SINGLE_INDICES[i] * 3;
					float[] points = (float[]) eyes.points;
					points[k] = (raw[first] + raw[second]) * 0.5F / fw;
					points[k1] = (raw[first + 1] + raw[second + 1]) * 0.5F / fh;
					points[k + 20] = raw[single] / fw;
					points[k + 21] = raw[single + 1] / fh;
				}
				eyes.updatedAt = SystemClock.elapsedRealtime();
			}
		}
		// A reset clears every axis filter and the last timestamp so the next dt is zero and the
		// filters restart from this mesh.
		if (reset) {
			MotionSmoother2 smoother = this.motion;
			for (SmoothingFilter axis : smoother.filters) {
				axis.initialized = false;
				axis.lastOutput = 0.0F;
			}
			smoother.lastTimestamp = -1L;
		}
		// The cutoff follows the radius relative to the larger frame side: radius 6 on a 640-pixel
		// side gives scale 0.009375 and cutoff 0.001875; it is reapplied only when the scale
		// changes.
		if (this.smoothingRadius > 0.0F && fw > 0.0F) {
			float max = Math.max(fw, fh);
			float scale = this.smoothingRadius / max;
			if (scale != smoothedScale) {
				MotionSmoother2 smoother = this.motion;
				float cutoff = 0.2F * scale;
				SmoothingFilter[] filters = smoother.filters;
				int length = filters.length;
				for (int i = 0; i < length; i++) {
					filters[i].responsiveness = cutoff;
				}
				smoothedScale = scale;
			}
		}
		int runMode = trackMode;
		// The dead zone is 0.4 of the distance between landmarks 33 and 263, so a 100-pixel span
		// ignores movement under 40 pixels; other modes have no dead zone and a lower beta.
		if (runMode == 2) {
			float[] mesh = this.rawLandmarks;
			float dx = mesh[99] - mesh[789];
			float dy = mesh[100] - mesh[790];
			MotionSmoother2 smoother = this.motion;
			// dead zone relative to the distance between the outer eye corners
			float deadZone = 0.4F * (float) Math.sqrt(dy * dy + dx * dx);
			for (SmoothingFilter axis : smoother.filters) {
				axis.threshold = deadZone;
				axis.sensitivity = 1.5F;
			}
		} else {
			for (SmoothingFilter axis : this.motion.filters) {
				axis.threshold = 0.0F;
				axis.sensitivity = 0.5F;
			}
		}
		MotionSmoother2 smoother = this.motion;
		float[] mesh = this.rawLandmarks;
		float[] smoothed = this.smoothedMesh;
		SmoothingFilter[] filters = smoother.filters;
		// dt is in seconds from millisecond timestamps: 33 ms gives 0.033; a repeated or earlier
		// timestamp counts as a stall.
		long lastStamp = smoother.lastTimestamp;
		float dt;
		if (lastStamp < 0L) {
			dt = 0.0F;
		} else {
			dt = (timestamp - lastStamp) / 1000.0F;
		}
		boolean stalled = lastStamp >= 0L && !(dt > 0.0F);
		smoother.lastTimestamp = timestamp;
		smoother.frameCount += 1L;
		if (stalled) {
			smoother.stallCount += 1L;
		}
		// Filters are applied in groups of three, so the filter array length must be a multiple of
		// 3 and no longer than the mesh.
		for (int i = 0; i < filters.length; i += 3) {
			smoothed[i] = filters[i].filter(mesh[i], dt);
			int i1 = i + 1;
			smoothed[i1] = filters[i1].filter(mesh[i1], dt);
			int i2 = i + 2;
			smoothed[i2] = filters[i2].filter(mesh[i2], dt);
		}
		if (CameraUtil.tracingEnabled) {
			long frames = this.motion.frameCount;
		}
		// Consumers read frameMesh; filtering only reaches them in trackMode 2.
		int mode = trackMode;
		if (mode == 2) {
			float[] source2 = this.smoothedMesh;
			System.arraycopy(source2, 0, this.frameMesh, 0, source2.length);
		} else {
			float[] source2 = this.rawLandmarks;
			System.arraycopy(source2, 0, this.frameMesh, 0, source2.length);
		}
		FaceMesh outline = faceMesh;
		float[] frame = this.frameMesh;
		Float zero = 0.0F;
		Float one = 1.0F;
		// build the outline mesh layout once
		if (outline.regions == null) {
			// Regions are computed from this first frame and inserted into a LinkedHashMap, whose
			// insertion order fixes the order of the hole parts.
			LinkedHashMap map = new LinkedHashMap<>();
			map.put("leftEye", LandmarkIndex.regionIndices(LandmarkIndex.LEFT_EYE, frame, fw, fh));
			map.put("rightEye", LandmarkIndex.regionIndices(LandmarkIndex.RIGHT_EYE, frame, fw, fh));
			map.put("leftEyebrow", LandmarkIndex.regionIndices(LandmarkIndex.LEFT_EYEBROW, frame, fw, fh));
			map.put("rightEyebrow", LandmarkIndex.regionIndices(LandmarkIndex.RIGHT_EYEBROW, frame, fw, fh));
			map.put("lips", LandmarkIndex.regionIndices(LandmarkIndex.LIPS, frame, fw, fh));
			outline.regions = map;
			ArrayList parts = new ArrayList<>();
			ArrayList weights = new ArrayList<>();
			// The oval part reserves 38 vertices, a center, 36 rim points and a closing point, all
			// weight 1, matching buildOutlineMesh.
			int ovalStart = weights.size();
			weights.add(one);
			for (int i = 0; i < 36; i++) {
				weights.add(one);
			}
			weights.add(one);
			parts.add(new MeshPart(6, "oval", "oval", ovalStart, 38));
			// Each jaw point reserves an inner vertex with weight 1 and an outer one with weight
			// 0.35.
			int collarStart = weights.size();
			int jawLength = LandmarkIndex.JAW.length;
			for (int i = 0; i < jawLength; i++) {
				weights.add(one);
				weights.add(Float.valueOf(0.35F));
			}
			int collarCount = LandmarkIndex.JAW.length * 2;
			parts.add(new MeshPart(5, "collar", "jaw", collarStart, collarCount));
			// Every region becomes a weight-0 hole with a center, one vertex per index and a
			// closing vertex.
			for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
				String key = (String) entry.getKey();
				int[] value = (int[]) entry.getValue();
				int holeStart = weights.size();
				weights.add(zero);
				int valueLength = value.length;
				for (int i = 0; i < valueLength; i++) {
					weights.add(zero);
				}
				weights.add(zero);
				int holeCount = value.length + 2;
				parts.add(new MeshPart(6, "hole", key, holeStart, holeCount));
			}
			// The third float of each vertex holds its weight; buildOutlineMesh never writes it
			// again.
			int total = weights.size();
			float[] vertices = new float[total * 3];
			for (int i = 0; i < total; i++) {
				vertices[i * 3 + 2] = ((Number) weights.get(i)).floatValue();
			}
			outline.vertices = vertices;
			outline.parts = parts;
		}
		long elapsedRealtime = SystemClock.elapsedRealtime();
		// Velocity uses wall-clock elapsedRealtime rather than frame timestamps, and covers only x
		// and y of the first count landmarks.
		if (reset) {
			hasVelocity = false;
		} else if (hasVelocity || prevElapsed > 0L) {
			long elapsed = elapsedRealtime - prevElapsed;
			if (elapsed > 0L) {
				for (int i = 0; i < count; i++) {
					float[] speed = velocity;
					int j = i * 3;
					float[] current = this.frameMesh;
					float currentX = current[j];
					float[] previous = prevMesh;
					float deltaX = currentX - previous[j];
					float interval = elapsed;
					speed[j] = deltaX / interval;
					int j1 = j + 1;
					speed[j1] = (current[j1] - previous[j1]) / interval;
				}
				hasVelocity = true;
				float[] current = this.frameMesh;
				float noseX = current[12];
				float[] previous = prevMesh;
				float prevNoseX = previous[12];
				float noseY = current[13];
				float prevNoseY = previous[13];
				float[] speed = velocity;
				float speedX = speed[12];
				float speedY = speed[13];
			}
		}
		float[] current = this.frameMesh;
		System.arraycopy(current, 0, prevMesh, 0, current.length);
		prevElapsed = elapsedRealtime;
		lastLandmarkTimestamp = timestamp;
		// Outside replay the mesh goes into sample history; inside replay it is compared with the
		// stored one instead.
		if (!replayMode) {
			storeSample(timestamp, this.frameMesh);
		}
		if (replayMode) {
			// compare against the stored sample of the same timestamp
			float[] stored = meshBuffer;
			// The stored mesh is copied out under sampleLock so the comparison below runs without
			// holding it.
			float[] match = null;
			synchronized (sampleLock) {
				for (int i = 0; i < 12; i++) {
					SampleSlot slot = samples[i];
					if (slot.valid && slot.timestamp == timestamp) {
						System.arraycopy(slot.landmarks, 0, stored, 0, stored.length);
						match = meshBuffer;
						break;
					}
				}
			}
			if (match != null) {
				// Mean per-landmark distance in pixels between the new raw mesh and the stored
				// mesh; a mean of 1.1 falls in histogram bucket 4 with 0.25-pixel buckets.
				float sum = 0.0F;
				for (int i = 0; i < 478; i++) {
					int j = i * 3;
					float[] rawMesh = this.rawLandmarks;
					float dx = rawMesh[j] - match[j];
					int j1 = j + 1;
					float dy = rawMesh[j1] - match[j1];
					sum += (float) Math.sqrt(dy * dy + dx * dx);
				}
				float mean = sum / 478.0F;
				float pixelScale = this.frameWidthF > 0.0F && this.smoothingRadius > 0.0F ? this.smoothingRadius / Math.max(this.frameWidthF, frameHeightF) : 0.0F;
				FaceTrackerStats stats = this.stats;
				// The total is scaled by radius over the larger frame side and by 1000 so it fits
				// a long counter.
				stats.jitterHistogram.incrementAndGet(RangesKt.coerceIn((int) (mean / 0.25F), 0, 63));
				stats.jitterTotal.addAndGet((long) (pixelScale * mean * 1000.0F));
				stats.jitterCount.incrementAndGet();
			}
		}
		// Key points are projected from frameMesh, so they follow the filtered mesh in trackMode
		// 2.
		LandmarkIndex.projectLandmark(this.frameMesh, 4, fw, fh, mirrored, sensorOrientation, crop, source, pointScratch, filter);
		float[] points = this.keyPoints;
		float[] point = pointScratch;
		points[0] = point[0];
		points[1] = point[1];
		LandmarkIndex.projectLandmark(this.frameMesh, 152, fw, fh, mirrored, sensorOrientation, crop, source, pointScratch, filter);
		float[] points1 = this.keyPoints;
		float[] point1 = pointScratch;
		points1[2] = point1[0];
		points1[3] = point1[1];
		LandmarkIndex.projectLandmark(this.frameMesh, 473, fw, fh, mirrored, sensorOrientation, crop, source, pointScratch, filter);
		float[] points2 = this.keyPoints;
		float[] point2 = pointScratch;
		points2[4] = point2[0];
		points2[5] = point2[1];
		LandmarkIndex.projectLandmark(this.frameMesh, 468, fw, fh, mirrored, sensorOrientation, crop, source, pointScratch, filter);
		float[] points3 = this.keyPoints;
		float[] point3 = pointScratch;
		points3[6] = point3[0];
		points3[7] = point3[1];
		processedFrames++;
	}

	/**
	 * Overwrites the oldest ring entry, so only the 16 most recent frames can be timed, and counts
	 * one more frame in flight.
	 */
	public final void markStart(long timestamp) {
		synchronized (timestampLock) {
			long[] stamps = timestamps;
			int index = timestampIndex;
			stamps[index] = timestamp;
			timestampNanos[index] = SystemClock.elapsedRealtimeNanos();
			timestampIndex = (timestampIndex + 1) % 16;
		}
		stats.inFlightFrames.incrementAndGet();
	}

	/**
	 * Drives faceAlpha and trackAlpha: both ramp up over 200 ms after a face appears and fade
	 * linearly over 200 ms after it disappears.
	 */
	public final void updateSmoothing(long now, boolean present) {
		float fadedFace = 0.0F;
		if (present) {
			boolean active = this.active;
			float enter;
			// The very first sighting backdates faceStartTime by 200 ms so faceAlpha is 1 at once,
			// while trackAlpha still ramps from 0.
			if (this.lastSeenTime < 0L) {
				this.faceStartTime = now - 200L;
				enter = 1.0F;
			} else {
				if (!active) {
					this.faceStartTime = now;
				}
				enter = RangesKt.coerceIn((now - this.faceStartTime) / 200.0F, 0.0F, 1.0F);
			}
			this.faceAlpha = enter;
			if (!active) {
				trackStartTime = now;
			}
			trackAlpha = RangesKt.coerceIn((now - trackStartTime) / 200.0F, 0.0F, 1.0F);
			this.active = true;
			this.lastSeenTime = now;
		} else {
			long lastSeen = this.lastSeenTime;
			if (lastSeen < 0L) {
				trackAlpha = 0.0F;
			} else {
				long elapsed = now - lastSeen;
				// The first absent frame after a present one snapshots the current alphas as the
				// starting point of the fade.
				if (this.wasPresent) {
					fadeFaceAlpha = this.faceAlpha;
					fadeTrackAlpha = trackAlpha;
				}
				// 50 ms after the face is lost with trackAlpha 1, trackAlpha becomes 0.75; at 200
				// ms or more, or with a clock step backwards, tracking state is reset.
				if (0L <= elapsed && elapsed < 200L) {
					float fade = 1.0F - elapsed / 200.0F;
					trackAlpha = fadeTrackAlpha * fade;
					fadedFace = fadeFaceAlpha * fade;
				} else {
					this.active = false;
					this.faceStartTime = 0L;
					trackStartTime = 0L;
					trackAlpha = 0.0F;
				}
			}
			this.faceAlpha = fadedFace;
		}
		this.wasPresent = present;
		tracking = present;
	}

	/**
	 * Writes one ring slot per call under sampleLock; timestamps are compared with
	 * elapsedRealtime, so they must be on that millisecond clock.
	 */
	public final void storeSample(long timestamp, float[] mesh) {
		synchronized (sampleLock) {
			// Samples more than 30 seconds off the clock, or not newer than the last stored one,
			// are ignored.
			boolean recent = Math.abs(SystemClock.elapsedRealtime() - timestamp) <= 30000L;
			long last = lastSampleTime;
			if (!recent || (last >= 0L && timestamp <= last)) {
				return;
			}
			int head = sampleHead;
			SampleSlot slot = samples[head];
			System.arraycopy(mesh, 0, slot.landmarks, 0, mesh.length);
			slot.timestamp = timestamp;
			slot.scale = sampleScale;
			if (slot.hasPose = sampleHasPose) {
				System.arraycopy(samplePose, 0, slot.pose, 0, 18);
			}
			slot.valid = true;
			// The shared boxCalc is only touched here under sampleLock.
			FaceGeometry.computeFrame(mesh, boxCalc);
			BoxCalc frame = boxCalc;
			float size = slot.size = frame.scale;
			float sumY = 0.0F;
			if (size > 0.0F) {
				// Mouth opening and eye extents are divided by the face scale so later comparisons
				// do not depend on face size; an unknown scale stores zeros.
				slot.mouthOpen = (float) Math.hypot(mesh[39] - mesh[42], mesh[40] - mesh[43]) / frame.scale;
				int[] leftEye = FeatureIndex.LEFT_EYE;
				float leftMax = Float.NEGATIVE_INFINITY;
				float leftMin = Float.POSITIVE_INFINITY;
				for (int i = 0; i < 16; i++) {
					int j = leftEye[i] * 3;
					float distance = FaceGeometry.axisDistance(frame, mesh[j], mesh[j + 1]);
					if (distance < leftMin) {
						leftMin = distance;
					}
					if (distance > leftMax) {
						leftMax = distance;
					}
				}
				slot.leftEye = leftMax - leftMin;
				int[] rightEye = FeatureIndex.RIGHT_EYE;
				float rightMax = Float.NEGATIVE_INFINITY;
				float rightMin = Float.POSITIVE_INFINITY;
				for (int i = 0; i < 16; i++) {
					int j = rightEye[i] * 3;
					float distance = FaceGeometry.axisDistance(frame, mesh[j], mesh[j + 1]);
					if (distance < rightMin) {
						rightMin = distance;
					}
					if (distance > rightMax) {
						rightMax = distance;
					}
				}
				slot.rightEye = rightMax - rightMin;
			} else {
				slot.mouthOpen = 0.0F;
				slot.leftEye = 0.0F;
				slot.rightEye = 0.0F;
			}
			// Box and centroid come from the 36 oval points in frame pixels and feed the overlap
			// tests in lookupSample.
			int[] oval = LandmarkIndex.OVAL;
			float sumX = 0.0F;
			float maxY = Float.NEGATIVE_INFINITY;
			float maxX = Float.NEGATIVE_INFINITY;
			float minX = Float.POSITIVE_INFINITY;
			float minY = Float.POSITIVE_INFINITY;
			for (int i = 0; i < 36; i++) {
				int j = oval[i] * 3;
				float x = mesh[j];
				float y = mesh[j + 1];
				if (x < minX) {
					minX = x;
				}
				if (x > maxX) {
					maxX = x;
				}
				if (y < minY) {
					minY = y;
				}
				if (y > maxY) {
					maxY = y;
				}
				sumX += x;
				sumY += y;
			}
			slot.minX = minX;
			slot.maxX = maxX;
			slot.minY = minY;
			slot.maxY = maxY;
			slot.centerX = sumX / 36.0F;
			slot.centerY = sumY / 36.0F;
			slot.storedAt = SystemClock.elapsedRealtime();
			// updateMotion runs before lastSampleTime is updated and still under sampleLock.
			updateMotion(slot, timestamp);
			lastSampleTime = timestamp;
			head++;
			sampleHead = head % 12;
		}
	}

	/**
	 * Pushes nextBoostTime 400 ms past this timestamp when the face moves fast, the expression
	 * changes, the gap to the previous sample is 1 second or more, or there is no previous sample.
	 */
	public final void updateMotion(SampleSlot slot, long timestamp) {
		long last = this.lastPoseTime;
		if (last >= 0L && slot.size > 0.0F && timestamp > last) {
			long elapsed = timestamp - last;
			if (elapsed < 1000L) {
				// fast head movement or an expression change keeps effects quiet for a moment
				if ((float) Math.hypot(slot.centerX - prevCenterX, slot.centerY - prevCenterY) / slot.size / (elapsed / 1000.0F) > 0.25F
						|| Math.abs(slot.mouthOpen - prevMouthOpen) > 0.015F || Math.abs(slot.leftEye - prevLeftEye) > 0.008F || Math.abs(slot.rightEye - prevRightEye) > 0.008F) {
					// Speed is in face sizes per second: a 2-pixel move of a 200-pixel face in 33
					// ms is about 0.30, above 0.25; Math.max keeps an earlier later deadline.
					nextBoostTime = Math.max(nextBoostTime, 400L + timestamp);
				}
			} else {
				nextBoostTime = Math.max(nextBoostTime, 400L + timestamp);
			}
		} else {
			nextBoostTime = Math.max(nextBoostTime, 400L + timestamp);
		}
		// The current measurements become the baseline for the next sample even when no boost was
		// triggered.
		this.lastPoseTime = timestamp;
		prevCenterX = slot.centerX;
		prevCenterY = slot.centerY;
		prevMouthOpen = slot.mouthOpen;
		prevLeftEye = slot.leftEye;
		prevRightEye = slot.rightEye;
	}

	/**
	 * Entry point per camera frame: updates frame geometry, applies rate limiting, then hands the
	 * bitmap to the live, video or direct path chosen from trackMode.
	 */
	public final void processFrame(Bitmap bitmap, int rotation, int sourceWidth, int cropOffset, long timestamp) {
		if (!failed) {
			// While the pack is known missing, frames return here until the config version, track
			// mode or config snapshot differs; then the flags are cleared and one new attempt
			// follows.
			if (packMissing) {
				int version = EffectsPackLoader.counter.get();
				ConfigSnapshot config = Limits.currentConfig;
				if (version == configVersion && trackMode == packMissingMode && config == packMissingConfig) {
					return;
				}
				configVersion = version;
				packMissingConfig = config;
				packMissing = false;
				packMissingReported = false;
			}
			boolean swapped;
			if (rotation != 90 && rotation != 270) {
				swapped = false;
			} else {
				swapped = true;
			}
			frameWidthF = swapped ? bitmap.getHeight() : bitmap.getWidth();
			frameHeightF = swapped ? bitmap.getWidth() : bitmap.getHeight();
			this.sourceWidth = sourceWidth;
			this.cropOffset = cropOffset;
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			this.rotation = rotation;
			frameStats.submitted.incrementAndGet();
			boolean wobbleCheck;
			if (wobbleMode == 1 && (trackMode != 2 || imageMode != 1)) {
				wobbleCheck = true;
			} else {
				wobbleCheck = false;
			}
			// compare a downsampled luminance grid of the face with the previous frame
			if (wobbleCheck && this.tracking) {
				// boundsVersion is read before the bounds so the grid is tagged with the update it
				// was sampled from.
				int version = this.boundsVersion;
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				float minX = this.faceMinX;
				float minY = this.faceMinY;
				float maxX = this.faceMaxX;
				float maxY = this.faceMaxY;
				boolean moved;
				if (maxX > minX && maxY > minY && width > 0 && height > 0) {
					for (int gy = 0; gy < 16; gy++) {
						// Samples are taken at cell centers: bounds 0.2 to 0.6 with height 480 put
						// row 0 at (0.0125 + 0.2) * 480, pixel 102.
						int py = RangesKt.coerceIn((int) (((gy + 0.5F) * (maxY - minY) / 16.0F + minY) * height), 0, height - 1);
						for (int gx = 0; gx < 16; gx++) {
							int pixel = bitmap.getPixel(RangesKt.coerceIn((int) (((gx + 0.5F) * (maxX - minX) / 16.0F + minX) * width), 0,
									width - 1), py);
							// Luminance uses weights 77, 150 and 29 summing to 256 for red, green
							// and blue, then shifts right by 8.
							this.histogram[gy * 16 + gx] = (pixel & 0xff) * 29
									+ ((pixel >> 8 & 0xff) * 150 + (pixel >> 16 & 0xff) * 77) >> 8;
						}
					}
					// Grids are compared only when the bounds have not changed since the last
					// grid, so both sampled the same positions.
					if (version == lastHistFrame) {
						int length = this.histogram.length;
						int diff = 0;
						for (int i = 0; i < length; i++) {
							diff += Math.abs(this.histogram[i] - prevHistogram[i]);
						}
						// A mean absolute difference above 4 luminance levels per cell counts as
						// motion and lifts the wobble cap for 400 ms.
						if ((float) diff / this.histogram.length > 4.0F) {
							moved = true;
						} else {
							moved = false;
						}
					} else {
						moved = false;
					}
					int[] grid = this.histogram;
					System.arraycopy(grid, 0, prevHistogram, 0, grid.length);
					lastHistFrame = version;
				} else {
					moved = false;
				}
				if (moved) {
					nextBoostTime = Math.max(nextBoostTime, 400L + timestamp);
				}
			}
			float wobbleRate;
			// The 7 fps wobble cap applies only once the boost period has passed, so a still face
			// is throttled and a moving one is not.
			if (wobbleCheck && this.tracking && timestamp >= nextBoostTime) {
				wobbleRate = 7.0F;
			} else {
				wobbleRate = 0.0F;
			}
			float trackRate;
			if (this.tracking) {
				trackRate = this.inferenceHz;
			} else {
				trackRate = 0.0F;
			}
			// When both caps apply the lower wins: tracking at 15 and wobble at 7 give 7 fps, so
			// frames closer than 142 ms to the last accepted one are throttled.
			float rate;
			if (this.rateOverride > 0.0F) {
				rate = this.rateOverride;
			} else if (wobbleRate > 0.0F && trackRate > 0.0F) {
				rate = Math.min(wobbleRate, trackRate);
			} else {
				rate = Math.max(wobbleRate, trackRate);
			}
			if (rate > 0.0F) {
				long last = this.lastAcceptedTime;
				if (last >= 0L && timestamp - last < (long) (1000.0F / rate)) {
					this.stats.throttledFrames.incrementAndGet();
					return;
				}
			}
			this.lastAcceptedTime = timestamp;
			this.stats.acceptedFrames.incrementAndGet();
			int mode = trackMode;
			int branch = ModeMap.values[CompatUtils.ordinal(mode)];
			switch (branch) {
				case 1: {
					LandmarkerHandle handle;
					try {
						// A forced failure consumes one count and goes through handleFailure like
						// a real start-up error.
						boolean forced = true;
						if (forcedFailures <= 0) {
							forced = false;
						} else {
							forcedFailures--;
						}
						if (forced) {
							throw new IllegalStateException("R82 debug: forced TASKS start-up failure");
						}
						handle = getLandmarker();
					} catch (Throwable e) {
						handleFailure(e, 3);
						return;
					}
					markStart(timestamp);
					FaceLandmarkDetector detector = (FaceLandmarkDetector) handle;
					FaceLandmarker landmarker = detector.landmarker;
					if (landmarker == null) {
						Checks.throwUninitializedProperty("landmarker");
						throw null;
					}
					MPImage image = new BitmapImageBuilder(bitmap).build();
					// Rotation is cached by quarter turn: -90 maps to slot 3 via (-1 + 4) % 4.
					int slot = (rotation / 90 % 4 + 4) % 4;
					ImageProcessingOptions[] cache = detector.optionsPool;
					ImageProcessingOptions options = cache[slot];
					if (options == null) {
						options = ImageProcessingOptions.builder().setRotationDegrees(rotation).build();
						cache[slot] = options;
					}
					// Results for this timestamp arrive later through the listeners set in
					// createLiveLandmarker.
					landmarker.detectAsync(image, options, timestamp);
					return;
				}
				case 2: {
					if (!EffectsPackLoader.INSTANCE.isModelAvailable()) {
						reportMissingPack("MediaPipe Tasks (sdk-android-pack) for VIDEO");
						return;
					}
					// Only a free slot (state 0) is reused; when all three are queued or in
					// detection the frame is dropped.
					FrameSlot[] slots = frameSlots;
					int length = slots.length;
					int i = 0;
					FrameSlot free;
					while (true) {
						if (i >= length) {
							free = null;
							break;
						}
						free = slots[i];
						if (free.state == 0) {
							break;
						}
						i++;
					}
					if (free == null) {
						this.stats.droppedFrames.incrementAndGet();
						return;
					}
					Bitmap copy = free.bitmap;
					// The copy bitmap and its canvas are recreated only when the frame size
					// changes.
					if (copy == null || copy.getWidth() != bitmap.getWidth() || copy.getHeight() != bitmap.getHeight()) {
						Bitmap created = free.bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
						free.canvas = new Canvas(created);
					}
					Canvas canvas = free.canvas;
					canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
					free.rotation = rotation;
					free.timestamp = timestamp;
					free.sourceWidth = this.sourceWidth;
					free.cropOffset = this.cropOffset;
					free.frameWidth = frameWidthF;
					free.frameHeight = frameHeightF;
					free.state = 1;
					markStart(timestamp);
					// a newer frame replaces one that is still waiting
					FrameSlot replaced = (FrameSlot) pendingFrame.getAndSet(free);
					// A frame still waiting is freed and counted as dropped, and its timing entry
					// consumed, so only the newest frame is detected.
					if (replaced != null) {
						replaced.state = 0;
						elapsedSince(replaced.timestamp);
						this.stats.inFlightFrames.decrementAndGet();
						this.stats.droppedFrames.incrementAndGet();
					}
					// A drain task is scheduled only when none is running; a running one picks up
					// this slot in its loop.
					if (processing.compareAndSet(false, true)) {
						Object executor = executorSupplier.getValue();
						((ExecutorService) executor).execute(new ForwardingRunnable(this, 0));
					}
					break;
				}
				case 3: {
					FramePipeline frames = this.pipeline;
					((FrameCounters) frames.counters).frames.incrementAndGet();
					DirectWorker worker = (DirectWorker) frames.worker;
					// The direct path runs only when the worker is open and idle; otherwise the
					// frame falls through to the pending store below.
					if (!worker.closed && !worker.busy.get()) {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						int[] pixels = directPixels;
						if (pixels == null || pixels.length < width * height) {
							pixels = new int[width * height];
							directPixels = pixels;
						}
						bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
						int engineMode = directMode;
						int engineImageMode = imageMode;
						// Any change of frame size, direct mode or image mode forces a new engine.
						boolean changed = !(directWidth == width && directHeight == height && directCachedMode == engineMode && directCachedImageMode == engineImageMode);
						FaceLandmarker2 engine = null;
						try {
							DirectWorker directWorker = this.directWorker;
							create: {
								if (!directWorker.closed) {
									FaceLandmarker2 current = directWorker.engine;
									if (current != null && !changed) {
										engine = current;
									} else {
										if (forcedFailures > 0) {
											forcedFailures--;
											throw new IllegalStateException("R82 debug: forced DIRECT start-up failure");
										}
										FaceLandmarker2 created = new FaceLandmarker2(this.context, width, height, engineMode, engineImageMode);
										directCounters.engineReset.set(true);
										directCreateCount++;
										directWidth = width;
										directHeight = height;
										directCachedMode = engineMode;
										directCachedImageMode = engineImageMode;
										// The closed check is repeated under the worker lock so a
										// new engine is never installed into a closed worker; it
										// is released instead.
										synchronized (directWorker.lock) {
											if (directWorker.closed) {
												created.close();
												break create;
											}
											directWorker.engine = created;
										}
										// The replaced engine is released only after the new one
										// is installed.
										if (current != null) {
											current.close();
										}
										engine = created;
									}
								}
							}
							if (engine == null) {
								break;
							}
						} catch (Throwable e) {
							// Creation failures are reported with 1 or 2 depending on the image
							// mode, so handleFailure can pick the next fallback.
							handleFailure(e, engineImageMode == 1 ? 1 : 2);
							break;
						}
						// Any stored pending frame is discarded because this newer frame is sent
						// now.
						synchronized (pendingLock) {
							pendingTimestamp = -1L;
						}
						markStart(timestamp);
						DirectWorker directWorker = this.directWorker;
						FrameProcessingTask task = new FrameProcessingTask(timestamp, this, pixels, width, height);
						// busy is set under the lock before execution and cleared again if the
						// executor rejects the task, so a rejection does not leave the worker
						// blocked.
						synchronized (directWorker.lock) {
							if (!directWorker.closed && !directWorker.busy.get()) {
								directWorker.busy.set(true);
								try {
									((ExecutorService) directWorker.executorSupplier.getValue()).execute(new TrackerTaskRunner(task, engine, directWorker, 13));
								} catch (RejectedExecutionException e) {
									directWorker.busy.set(false);
								}
							}
							break;
						}
					}
					// the worker is busy: keep only the newest frame for later
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// Under pendingLock the newest pixels replace any earlier waiting frame, which
					// is counted as dropped.
					synchronized (pendingLock) {
						int[] pixels = this.pendingPixels;
						if (pixels == null || pixels.length < width * height) {
							pixels = new int[width * height];
							this.pendingPixels = pixels;
						}
						bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
						if (pendingTimestamp >= 0L) {
							this.stats.droppedFrames.incrementAndGet();
						}
						pendingTimestamp = timestamp;
						pendingWidth = width;
						pendingHeight = height;
					}
					return;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Marks the pack as missing for the current mode and config and reports once per episode;
	 * processFrame clears packMissingReported when the conditions change.
	 */
	public final void reportMissingPack(String what) {
		packMissingMode = trackMode;
		packMissingConfig = Limits.currentConfig;
		packMissing = true;
		// Callback failures are ignored so reporting never disturbs frame processing.
		if (!packMissingReported) {
			packMissingReported = true;
			try {
				ErrorCallback callback = errorListener;
				if (callback != null) {
					callback.report("not_installed: E_PACK_NOT_INSTALLED ".concat(what));
				}
			} catch (Throwable e) {}
		}
	}

	/**
	 * Chooses the next fallback step from the attempted mode, updates modes or the failed flag,
	 * and reports the stage with the error text.
	 */
	public final void handleFailure(Throwable cause, int attemptedMode) {
		// A missing pack is not a start-up failure, so it is only reported and the modes stay as
		// they are.
		if (cause instanceof EffectsPackException) {
			String message = cause.getMessage();
			reportMissingPack(message == null ? "effects pack" : message);
			return;
		}
		// When the next step would need the tasks pack and it is not installed, the ladder jumps
		// straight to failed.
		boolean tasksInstalled = EffectsPackLoader.INSTANCE.isModelAvailable();
		// failure ladder: direct -> other image mode -> tasks -> failed
		int ordinal = CompatUtils.ordinal(attemptedMode);
		int nextMode;
		if (ordinal != 0) {
			if (ordinal != 1) {
				if (ordinal != 2 && ordinal != 3 && ordinal != 4) {
					throw new NoWhenBranchMatchedException();
				}
				nextMode = 4;
			} else if (tasksInstalled) {
				nextMode = 3;
			} else {
				nextMode = 4;
			}
		} else {
			nextMode = 2;
		}
		// lastError keeps the exception class name and message for later inspection.
		String message = lastError = CompatUtils.concat(cause.getClass().getSimpleName(), ": ", cause.getMessage());
		int nextOrdinal = CompatUtils.ordinal(nextMode);
		if (nextOrdinal != 1) {
			if (nextOrdinal != 2) {
				failed = true;
			} else {
				trackMode = 1;
			}
		} else {
			imageMode = 2;
		}
		// The stage label follows nextMode: 2 reports direct-full, 3 tasks and 4 failed; callback
		// errors are ignored.
		try {
			ErrorCallback callback = errorListener;
			if (callback != null) {
				String stage;
				if (nextMode != 2) {
					if (nextMode != 3) {
						if (nextMode != 4) {
							throw null;
						}
						stage = "failed";
					} else {
						stage = "tasks";
					}
				} else {
					stage = "direct-full";
				}
				callback.report(stage + ": " + message);
			}
		} catch (Throwable ignored) {}
	}

	/**
	 * Copies mirror flag, orientation, crop and source width into state and clears upToDate only
	 * when something differs, so consumers rebuild projection data only after a real change.
	 */
	public final void syncProjection(ProjectionState state) {
		boolean mirrored = this.mirrored;
		int orientation = this.sensorOrientation;
		float crop = this.cropOffset;
		float source = this.sourceWidth;
		if (mirrored != state.mirrored || orientation != state.orientation || crop != state.cropOffset || source != state.sourceWidth) {
			state.mirrored = mirrored;
			state.orientation = orientation;
			state.cropOffset = crop;
			state.sourceWidth = source;
			state.upToDate = false;
		}
	}

	/** The name of a lookupSample result: 1 exact, 2 near, 3 held, anything else missed. */
	public static String lookupName(int result) {
		switch (result) {
			case 1:
				return "exact";
			case 2:
				return "near";
			case 3:
				return "held";
			default:
				return "missed";
		}
	}

	/**
	 * Texture coordinates of four reference points of the face (forehead 10, chin 152, right cheek
	 * 234, left cheek 454), as u, v pairs into out.
	 */
	public final void computeEvidenceUv(float[] mesh, float[] out) {
		int[] points = {10, 152, 234, 454};
		float[] point = new float[2];
		for (int i = 0; i < 4; i++) {
			int at = points[i] * 3;
			projectPoint(mesh[at], mesh[at + 1], point);
			out[i * 2] = point[0];
			out[i * 2 + 1] = point[1];
		}
	}

	/**
	 * The forehead highlight's reference points in texture coordinates: the start between the
	 * brows (9), the anchor at the forehead centre (151), the up point at the top (10) and a cheek
	 * point (234); valid while a face is tracked.
	 */
	public final void computeHighlightInput(float[] mesh, float[] rect, HighlightInput input) {
		int[] points = {9, 151, 10, 234};
		float[][] outs = {input.startUv, input.anchorUv, input.upUv, input.cheekUv};
		for (int i = 0; i < 4; i++) {
			int at = points[i] * 3;
			projectPoint(mesh[at], mesh[at + 1], outs[i]);
		}
		input.valid = tracking;
	}

	/** Sets the warp grid's orientation from the current frame. */
	public final void configureWarp(WarpMesh mesh) {
		mesh.setPortrait(frameHeightF >= frameWidthF);
	}

	/** The head roll in degrees: the slope of the line between the outer eye corners (33, 263). */
	public final float getFaceAngle() {
		float[] mesh = frameMesh;
		float dx = mesh[263 * 3] - mesh[33 * 3];
		float dy = mesh[263 * 3 + 1] - mesh[33 * 3 + 1];
		if (dx == 0.0F && dy == 0.0F) {
			return 0.0F;
		}
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}

	/** The centre of the latest face bounds (0..1 of the source frame). */
	public final float[] getFaceCenter() {
		synchronized (boundsLock) {
			return new float[]{(boundsBuf[0] + boundsBuf[2]) * 0.5F, (boundsBuf[1] + boundsBuf[3]) * 0.5F};
		}
	}

	/** Milliseconds since the face was first seen in this run of tracking (0 while none is). */
	public final float getTrackingAge() {
		return tracking && faceStartTime > 0L ? (float) (SystemClock.elapsedRealtime() - faceStartTime) : 0.0F;
	}

	/** The width of the latest face bounds (0..1 of the source frame). */
	public final float getFaceWidth() {
		synchronized (boundsLock) {
			return boundsBuf[2] - boundsBuf[0];
		}
	}

	/** The latest face bounds (0..1 of the source frame). */
	public final android.graphics.RectF getFaceBounds() {
		synchronized (boundsLock) {
			return new android.graphics.RectF(boundsBuf[0], boundsBuf[1], boundsBuf[2], boundsBuf[3]);
		}
	}

	/** Which detection path runs: tasks, video or direct, with the direct engine's image mode. */
	public final String describeModel() {
		return (trackMode == 1 ? "tasks" : trackMode == 3 ? "video" : "direct") + (imageMode == 2 ? "/full" : "/crop");
	}

	/** The tracker's run state: failed (with the last error), a missing pack, or running. */
	public final String describeRuntime() {
		if (failed) {
			return "failed: " + lastError;
		}
		return packMissing ? "pack-missing" : "running";
	}

	/** Frames that went through detection, with or without a face. */
	public final long frameCount() {
		return inputCount.get();
	}

	/** Frames in which a face was found. */
	public final long faceHitCount() {
		return outputCount.get();
	}

	/**
	 * The tracker's state as stats reports it: failed (no start-up step left), unavailable (the
	 * effects pack is missing), idle before any detection, then tracking or searching.
	 */
	public final String stateName() {
		if (failed) {
			return "failed";
		}
		if (packMissing) {
			return "unavailable";
		}
		if (inputCount.get() == 0L) {
			return "idle";
		}
		return tracking ? "tracking" : "searching";
	}

	public final String lastError() {
		return lastError;
	}

	/** Passes the tracker's error messages on to its onStateChanged listener. */
	public static final class StateForward implements ErrorCallback {
		public final FaceTracker tracker;

		public StateForward(FaceTracker tracker) {
			this.tracker = tracker;
		}

		@Override
		public void report(String message) {
			ValueMapper listener = tracker.onStateChanged;
			if (listener != null) {
				listener.convert(message);
			}
		}
	}

	/**
	 * Share of the detected frames of the last seconds (1..60) that held a face, 0..1; 0 without
	 * frames in the window. Reads the per-second buckets of recordFrameStat.
	 */
	public final double faceInViewRatio(int seconds) {
		int window = RangesKt.coerceIn(seconds, 1, 60);
		long nowSeconds = SystemClock.elapsedRealtime() / 1000L;
		int total = 0;
		int hits = 0;
		synchronized (statLock) {
			for (int slot = 0; slot < 60; slot++) {
				long second = statSecond[slot];
				long age = nowSeconds - second;
				if (second >= 0L && 0L <= age && age < window) {
					total += statTotal[slot];
					hits += statSuccess[slot];
				}
			}
		}
		return total == 0 ? 0.0 : (double) hits / total;
	}

	/**
	 * Copies the latest face box (left, top, right, bottom, 0..1 of the source frame) into box;
	 * true while a face is present (faceAlpha at least 0.5) and the box is at most 500 ms old and
	 * not empty.
	 */
	public final boolean copyRecentBox(float[] box) {
		if (faceAlpha < 0.5F) {
			return false;
		}
		long boxTime;
		synchronized (boundsLock) {
			System.arraycopy(boundsBuf, 0, box, 0, 4);
			boxTime = lastUpdateTime;
		}
		return boxTime >= 0L && SystemClock.elapsedRealtime() - boxTime <= 500L && box[2] > box[0] && box[3] > box[1];
	}
}
