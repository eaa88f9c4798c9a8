/*
 * Tracks one face per camera frame with TensorFlow Lite. The constructor unpacks a detector model
 * and a landmark model from a bundled archive, shifting the archive's stored offsets when other
 * bytes precede it, and builds interpreters on the chosen delegate. processFrame either runs the
 * SSD-style detector over the whole rotated frame or reuses the ROI kept in lastRect. It then
 * warps that ROI into the landmark model, decodes the mesh into frame pixels and derives the next
 * frame's ROI from it. With the lite model, a lazily built 256 model refines the mesh on demand,
 * at intervals or as a lip correction, while alignAndPush crops an eye-aligned patch for a second
 * model and publishes its output into a shared ring under the ring's lock. processFrame reads and
 * writes its tracking fields without locking, so it expects frames one at a time and in order;
 * close releases every interpreter.
 */
package unnamed;

import android.content.Context;

import com.gravix.effects.GravixGuard;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.nnapi.NnApiDelegate;

public final class FaceLandmarker2 {

	/**
	 * Compared byte by byte in findZipLocalHeader to find where the archive starts inside the
	 * asset.
	 */
	public static final byte[] ZIP_LOCAL_HEADER = new byte[]{80, 75, 3, 4};

	public final Interpreter detector;
	public final Interpreter landmarker;
	public Interpreter refiner;
	public final ByteBuffer refinerBytes;
	public NnApiDelegate nnapiDelegate;
	public final Context appContext;
	public final int frameWidth;
	public final int frameHeight;
	/**
	 * Anchor centers as interleaved normalized x,y pairs: 896 anchors in 1792 floats, in the same
	 * order as the detector's box rows.
	 */
	public final float[] anchors;
	public final ByteBuffer detectorInput;
	/**
	 * 16 floats per anchor: box center offset x,y, width, height, then six keypoint x,y pairs, all
	 * in 128-pixel input units relative to the anchor.
	 */
	public final ByteBuffer detectorBoxes;
	public final ByteBuffer detectorScores;
	public final boolean isLiteModel;
	/**
	 * Side of the square landmark input: 192 for the lite model and 256 otherwise; landmarkCount
	 * is 468 or 478 to match.
	 */
	public final int inputSize;
	public final int landmarkCount;
	public final ByteBuffer landmarkInput;
	public final ByteBuffer landmarkOutput;
	public final ByteBuffer presenceOutput;
	public final ByteBuffer refineInput;
	public final ByteBuffer refineOutput;
	public final ByteBuffer refineScore;
	/**
	 * Box corners and sigmoid scores per anchor, in the detection ROI's normalized [0,1] space;
	 * after NMS the best index holds the score-weighted average.
	 */
	public final float[] boxX1;
	public final float[] boxY1;
	public final float[] boxX2;
	public final float[] boxY2;
	public final float[] scores;
	public final float[][] keypointXs;
	public final float[][] keypointYs;
	/**
	 * Indices of anchors scoring at least 0.3, sorted by score; only the first nCand entries are
	 * valid in a frame.
	 */
	public final int[] candidateIdx;
	public final boolean[] suppressed;
	/**
	 * Created on the first alignAndPush call; warpFailed stops further attempts once its
	 * constructor has thrown.
	 */
	public VisibleFaceDetector warpRunner;
	public boolean warpFailed;
	/**
	 * ROI carried to the next frame; null makes processFrame run the detector.
	 */
	public RotatedRect lastRect;
	/**
	 * Previous frame's full 478-point mesh. It is averaged with the new one only to place the next
	 * ROI and is never written back to the output.
	 */
	public final float[] prevLandmarks;
	public final float[] blendLandmarks;
	public boolean smoothed;
	/**
	 * NaN until a face is tracked and again after it is lost, which disables the motion lead on
	 * the first tracked frame.
	 */
	public float lastCx;
	public float lastCy;
	/**
	 * Set after an accepted periodic 256 pass. refineDelta then holds that pass's per-coordinate
	 * offset for the first 468 points, and the offset is re-added to lite meshes until the next
	 * pass.
	 */
	public boolean hasRefineOffset;
	public int refineCounter;
	public final float[] refineDelta;
	public final float[] refineBase;
	/**
	 * Staging array for warpToBuffer, sized for the largest warp of 256x256 RGB; a larger size
	 * would overflow it.
	 */
	public final float[] warpedPixels;

	public final LipState lipState;
	/**
	 * Receives the decoded 256-model mesh for the lip store step, kept apart from the output mesh.
	 */
	public final float[] lipBuffer;
	/**
	 * Passed as the input array and output map whenever the refiner runs; each is built on first
	 * use by InputsSupplier.
	 */
	public final LazyValue refineInputs;
	public final LazyValue refineOutputs;

	public long preprocessNs;
	public long inferNs;
	public int statsFrames;
	public int timingFrames;
	public long detectNs;
	public int detectHits;
	/**
	 * Lowest presence since the last stats reset; it restarts at 1.
	 */
	public float minPresence;
	public float presenceSum;
	public int frameCount;
	public long guardTimeNs;      // время Gravix-guard (256-прогон + lip store)
	public int guardRuns;
	/**
	 * Read once per processFrame call, and only with the lite model when periodic refinement is
	 * off; zero or less disables the lip correction.
	 */
	public volatile int lipInterval;

	public FaceLandmarker2(final Context context, final int width, final int height, final int delegateType, final int modelType) {
		try {
			this.frameWidth = width;
			this.frameHeight = height;
			// SSD anchors of the 128x128 face detector: 2 per cell on the stride-8 grid, 6 per cell on the stride-16 grid.
			final int[] strides = {8, 16, 16, 16};
			final ArrayList<Float> triple = new ArrayList<>(1792);
			int next;
			// Consecutive layers with equal stride share one grid and add 2 anchors each. Stride 8
			// gives 16x16 cells x 2 = 512 anchors, and the three stride-16 layers give 8x8 cells x
			// 6 = 384, for 896 in total.
			for (int layer = 0; layer < 4; layer = next) {
				int count = 0;
				for (next = layer; next < 4 && strides[next] == strides[layer]; next++) {
					count += 2;
				}
				final int strideSize = (int) Math.ceil(128.0f / strides[layer]);
				for (int rowCount = 0; rowCount < strideSize; rowCount++) {
					for (int columnCount = 0; columnCount < strideSize; columnCount++) {
						for (int k = 0; k < count; k++) {
							final float gridSize = strideSize;
							triple.add(Float.valueOf((columnCount + 0.5f) / gridSize));
							triple.add(Float.valueOf((rowCount + 0.5f) / gridSize));
						}
					}
				}
			}
			// Any change to strides must keep the total at 896, since every detector buffer and
			// the box decoding assume that count.
			if (triple.size() != 1792) {
				ErrorLog.illegalState(Strings.concat("anchor count ", triple.size() / 2, " != 896"));
				throw null;
			}
			final float[] resultArray = new float[triple.size()];
			for (int l = 0; l < resultArray.length; l++) {
				resultArray[l] = ((Number) triple.get(l)).floatValue();
			}
			this.anchors = resultArray;
			this.detectorInput = ByteBuffer.allocateDirect(1 * 128 * 128 * 3 * 4).order(ByteOrder.nativeOrder());
			this.detectorBoxes = ByteBuffer.allocateDirect(1 * 896 * 16 * 4).order(ByteOrder.nativeOrder());
			this.detectorScores = ByteBuffer.allocateDirect(1 * 896 * 1 * 4).order(ByteOrder.nativeOrder());
			this.isLiteModel = (modelType == 1);
			this.inputSize = this.isLiteModel ? 192 : 256;
			this.landmarkCount = this.isLiteModel ? 468 : 478;
			this.landmarkInput = ByteBuffer.allocateDirect(1 * inputSize * inputSize * 3 * 4).order(ByteOrder.nativeOrder());
			this.landmarkOutput = ByteBuffer.allocateDirect(1 * landmarkCount * 3 * 4).order(ByteOrder.nativeOrder());
			this.presenceOutput = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
			// The 256 buffers exist only in lite mode, the only mode where ensureRefiner can
			// return an interpreter; in full mode they stay null and no path reaches them.
			this.refineInput = this.isLiteModel ? ByteBuffer.allocateDirect(1 * 256 * 256 * 3 * 4).order(ByteOrder.nativeOrder()) : null;
			this.refineOutput = (this.isLiteModel ? ByteBuffer.allocateDirect(1 * 478 * 3 * 4).order(ByteOrder.nativeOrder()) : null);
			this.refineScore = (this.isLiteModel ? ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()) : null);
			this.boxX1 = new float[896];
			this.boxY1 = new float[896];
			this.boxX2 = new float[896];
			this.boxY2 = new float[896];
			this.scores = new float[896];
			final float[][] keypointXs = new float[6][];
			for (int i = 0; i < 6; ++i) {
				keypointXs[i] = new float[896];
			}
			this.keypointXs = keypointXs;
			final float[][] keypointYs = new float[6][];
			for (int j = 0; j < 6; ++j) {
				keypointYs[j] = new float[896];
			}
			this.keypointYs = keypointYs;
			this.candidateIdx = new int[896];
			this.suppressed = new boolean[896];
			// Sized for 478 points even in lite mode, since decodeLandmarks fills the extra slots
			// and refinement writes all 478.
			this.prevLandmarks = new float[478 * 3];
			this.blendLandmarks = new float[478 * 3];
			this.refineDelta = new float[468 * 3];
			this.refineBase = new float[468 * 3];
			this.lipState = new LipState();
			this.lipBuffer = new float[478 * 3];
			this.refineInputs = new LazyValue(new InputsSupplier(this, 0));
			this.refineOutputs = new LazyValue(new InputsSupplier(this, 1));
			// NaN marks that no previous mesh center exists yet.
			this.lastCx = Float.NaN;
			this.lastCy = Float.NaN;
			EffectsPackLoader.INSTANCE.loadNativeLibrary();
			final File modelFile = new File(context.getCacheDir(), "face_landmarker_extracted.task");
			// The extracted copy in the cache is reused only when it exists with exactly the
			// expected length; otherwise it is rebuilt from the asset.
			if (!modelFile.exists() || modelFile.length() != 3758594L) {
				final byte[] compressedBytes = EffectsPackLoader.readAsset(context, "face_landmarker.task");
				final int start = findZipLocalHeader(compressedBytes);
				if (start < 0) {
					ErrorLog.illegalState("no ZIP local-header signature found in face_landmarker.task (corrupt asset?)");
					throw null;
				}
				if (start != 0) {
					// The archive is prefixed by other data: cut the prefix and shift every stored offset by its length.
					final int end = compressedBytes.length;
					Checks.checkToIndex(end, compressedBytes.length);
					final byte[] patched = Arrays.copyOfRange(compressedBytes, start, end);
					final byte[] EOCD_SIGNATURE = {80, 75, 5, 6};
					// The end-of-central-directory record is at least 22 bytes long, so the
					// backward scan starts 22 bytes before the end and stops at the last
					// signature, which also skips any trailing archive comment.
					int eocdStart = patched.length - 22;
					while (true) {
						if (eocdStart < 0) {
							eocdStart = -1;
							break;
						}
						if (patched[eocdStart] == EOCD_SIGNATURE[0] && patched[eocdStart + 1] == EOCD_SIGNATURE[1]
								&& patched[eocdStart + 2] == EOCD_SIGNATURE[2] && patched[eocdStart + 3] == EOCD_SIGNATURE[3]) {
							break;
						}
						--eocdStart;
					}
					if (eocdStart < 0) {
						ErrorLog.illegalState("no EOCD record found in face_landmarker.task (corrupt asset?)");
						throw null;
					}
					// The total entry count sits at offset 10 and the central-directory offset at
					// 16, both little-endian. The offset is reduced by the prefix length and
					// written back so ZipFile finds the directory in the trimmed copy; with a
					// 100-byte prefix, a stored 5000 becomes 4900.
					final int centralDirectoryCount = patched[eocdStart + 10] & 0xff | (patched[eocdStart + 11] & 0xff) << 8;
					final int cdOffsetField = eocdStart + 16;
					int entryOffset = ((patched[cdOffsetField] & 0xff)
						| (patched[eocdStart + 17] & 0xff) << 8
						| (patched[eocdStart + 18] & 0xff) << 16
						| (patched[eocdStart + 19] & 0xff) << 24) - start;
					Utils.writeIntLe(patched, cdOffsetField, entryOffset);
					for (int entry = 0; entry < centralDirectoryCount; entry++) {
						// A wrong signature means the shifted offsets do not land on a directory
						// entry, so the constructor fails instead of writing a broken file.
						if (patched[entryOffset] != 80 || patched[entryOffset + 1] != 75 || patched[entryOffset + 2] != 0x01 || patched[entryOffset + 3] != 0x02) {
							String s1 = "central directory entry " + entry + ": bad signature at " + entryOffset + " (offset patch math wrong)";
							throw new IllegalStateException(s1);
						}
						final int nameLength = (0xff & patched[entryOffset + 28]) | (0xff & patched[entryOffset + 29]) << 8;
						final int extraLength = (0xff & patched[entryOffset + 30]) | (0xff & patched[entryOffset + 31]) << 8;
						final int commentLength = (0xff & patched[entryOffset + 32]) | (0xff & patched[entryOffset + 33]) << 8;
						// Each entry's local-header offset at +42 gets the same shift. The next
						// entry starts after the 46-byte fixed part plus the name, extra and
						// comment fields.
						final int localHeaderField = entryOffset + 42;
						Utils.writeIntLe(patched, localHeaderField, (patched[localHeaderField] & 0xff | (patched[entryOffset + 43] & 0xff) << 8 | (patched[entryOffset + 44] & 0xff) << 16 | (patched[entryOffset + 45] & 0xff) << 24) - start);
						entryOffset += nameLength + 46 + extraLength + commentLength;
					}
					kotlin.io.FilesKt.writeBytes(modelFile, patched);
				} else {
					kotlin.io.FilesKt.writeBytes(modelFile, compressedBytes);
				}
			}
			// Both models are read fully into memory before the zip closes; closeFinally closes a
			// stream or the file while keeping the original error.
			final ZipFile zipFile = new ZipFile(modelFile);
			byte[] detectorBytes;
			byte[] lmBytes;
			try {
				final ZipEntry detEntry = zipFile.getEntry("face_detector.tflite");
				final ZipEntry lmEntry = zipFile.getEntry("face_landmarks_detector.tflite");
				if (detEntry == null) {
					detectorBytes = null;
				} else {
					final InputStream inputStream = zipFile.getInputStream(detEntry);
					try {
						detectorBytes = kotlin.io.ByteStreamsKt.readBytes(inputStream);
					} catch (Throwable error) {
						kotlin.io.CloseableKt.closeFinally(inputStream, error);
						throw error;
					}
					inputStream.close();
				}
				if (lmEntry == null) {
					lmBytes = null;
				} else {
					final InputStream inputStream3 = zipFile.getInputStream(lmEntry);
					try {
						lmBytes = kotlin.io.ByteStreamsKt.readBytes(inputStream3);
					} catch (Throwable error) {
						kotlin.io.CloseableKt.closeFinally(inputStream3, error);
						throw error;
					}
					inputStream3.close();
				}
			} catch (Throwable error) {
				kotlin.io.CloseableKt.closeFinally(zipFile, error);
				throw error;
			}
			zipFile.close();
			if (detectorBytes == null) {
				ErrorLog.illegalState("face_detector.tflite not found in face_landmarker.task");
				throw null;
			}
			if (lmBytes == null) {
				ErrorLog.illegalState("face_landmarks_detector.tflite not found in face_landmarker.task");
				throw null;
			}
			// Interpreters are built from direct buffers, so the bytes are copied into native
			// memory and rewound to position 0 first.
			final ByteBuffer detectorModel = ByteBuffer.allocateDirect(detectorBytes.length)
				.order(ByteOrder.nativeOrder());
			detectorModel.put(detectorBytes);
			detectorModel.rewind();
			final ByteBuffer lmModel = ByteBuffer.allocateDirect(lmBytes.length)
				.order(ByteOrder.nativeOrder());
			lmModel.put(lmBytes);
			lmModel.rewind();
			final ByteBuffer refineModel;
			// refineModel is the model the per-frame landmarker runs: the standalone asset in lite
			// mode, and the archive's landmark model otherwise.
			if (isLiteModel) {
				final byte[] liteBytes = EffectsPackLoader.readAsset(context, "face_landmark.tflite");
				refineModel = ByteBuffer.allocateDirect(liteBytes.length).order(ByteOrder.nativeOrder());
				refineModel.put(liteBytes);
				refineModel.rewind();
			} else {
				refineModel = lmModel;
			}
			// The lite model runs every frame; the full 478-point model is kept for on-demand refinement.
			this.refinerBytes = isLiteModel ? lmModel : null;
			// Case 3 tries NNAPI for the landmarker only. The detector runs on four CPU threads in
			// every case, and case 2 builds the same CPU interpreters as the default.
			switch (delegateType) {
				case 2: {
					final Interpreter.Options detOptions = new Interpreter.Options();
					detOptions.setNumThreads(4);
					final Interpreter.Options lmOptions = new Interpreter.Options();
					lmOptions.setNumThreads(4);
					this.detector = new Interpreter(detectorModel, detOptions);
					this.landmarker = new Interpreter(refineModel, lmOptions);
					break;
				}
				case 3: {
					NnApiDelegate theDelegate = null;
					Interpreter nnInterp = null;
					try {
						final NnApiDelegate.Options nnOptions = new NnApiDelegate.Options().setAllowFp16(true)
							.setUseNnapiCpu(false).setExecutionPreference(2);
						theDelegate = new NnApiDelegate(nnOptions);
						final Interpreter.Options lmOptions2 = new Interpreter.Options();
						lmOptions2.addDelegate(theDelegate);
						nnInterp = new Interpreter(refineModel, lmOptions2);
						theDelegate.getNnapiErrno();
					} catch (final Throwable e) {
						e.getMessage();
						if (nnInterp != null) {
							try {
								nnInterp.close();
							} catch (Throwable ignored) {}
						}
						if (theDelegate != null) {
							try {
								theDelegate.close();
							} catch (Throwable ignored) {}
						}
						theDelegate = null;
						nnInterp = null;
					}
					final Interpreter.Options detOptions2 = new Interpreter.Options();
					detOptions2.setNumThreads(4);
					this.detector = new Interpreter(detectorModel, detOptions2);
					if (nnInterp != null) {
						this.landmarker = nnInterp;
						// Kept so close can release the delegate after the landmarker that runs on
						// it.
						this.nnapiDelegate = theDelegate;
					}
					else {
						// Делегат NNAPI не поднялся — откат на CPU.
						final Interpreter.Options lmOptions3 = new Interpreter.Options();
						lmOptions3.setNumThreads(4);
						this.landmarker = new Interpreter(refineModel, lmOptions3);
					}
					break;
				}
				default: {
					final Interpreter.Options detOptions2 = new Interpreter.Options();
					detOptions2.setNumThreads(4);
					this.detector = new Interpreter(detectorModel, detOptions2);
					final Interpreter.Options lmOptions4 = new Interpreter.Options();
					lmOptions4.setNumThreads(4);
					this.landmarker = new Interpreter(refineModel, lmOptions4);
					break;
				}
			}
			// Stored for the lazy VisibleFaceDetector construction in alignAndPush.
			final Context applicationContext = context.getApplicationContext();
			this.appContext = applicationContext;
			// Starting at 1 lets the first frame's presence replace it.
			this.minPresence = 1.0f;
			this.warpedPixels = new float[256 * 256 * 3];
		} catch (Throwable error) {
			// Checked exceptions from the body, such as the zip I/O ones, leave unchanged through
			// sneakyThrow without a throws clause.
			throw sneakyThrow(error);
		}
	}

	/**
	 * Linear search for the ZIP local-header signature (PK\03\04) marking the start of the archive
	 * inside the .task container; -1 if absent.
	 */
	private static int findZipLocalHeader(final byte[] data) {
		byte[] first = ZIP_LOCAL_HEADER;
		// The last possible start keeps the four-byte compare in range; data shorter than 4 bytes
		// gives a negative bound and the method returns -1.
		int lastStart = data.length - 4;
		for (int i1 = 0; i1 <= lastStart; i1++) {
			boolean j = true;
			int k = 0;
			while (k < 4) {
				if (data[i1 + k] != first[k]) {
					j = false;
					break;
				} else {
					k++;
				}
			}
			if (j) {
				return i1;
			}
		}
		return -1;
	}

	/**
	 * Bounding box of the first n landmarks, oriented by landmarks 33 and 263, squared and inflated x1.5.
	 */
	public static RotatedRect rectFromLandmarks(final float[] lms, final int n) {
		// lms must hold at least 264 points, because points 33 and 263 are read whatever n is. For
		// example, a 100x80 extent becomes 150x120 and then a 150x150 square.
		float x0 = Float.MAX_VALUE;
		float y0 = Float.MAX_VALUE;
		float x1 = -Float.MAX_VALUE;
		float y1 = -Float.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			final float x = lms[i * 3], y = lms[i * 3 + 1];
			if (x < x0) {
				x0 = x;
			}
			if (x > x1) {
				x1 = x;
			}
			if (y < y0) {
				y0 = y;
			}
			if (y > y1) {
				y1 = y;
			}
		}
		final RotatedRect rr = CloseUtils.fromCorners(x0, y0, x1, y1, lms[33 * 3], lms[33 * 3 + 1], lms[263 * 3], lms[263 * 3 + 1]);
		rr.width *= 1.5f;
		rr.height *= 1.5f;
		rr.height = rr.width = Math.max(rr.width, rr.height);
		return rr;
	}

	/**
	 * Maps model-space landmarks back to frame coordinates through the rotated ROI.
	 */
	public static void decodeLandmarks(final FloatBuffer lb, final RotatedRect r, final float[] dst, final int size, final int count) {
		// Model output is in input pixels of a size-wide square. Adding 0.5 and dividing by size
		// normalizes it, subtracting 0.5 centers it, and the result is scaled by the ROI size,
		// rotated by the ROI angle and moved to the ROI center. For example, with size 192 an x of
		// 95.5 gives 96/192 = 0.5, so ax is 0 and the point lands on the center line.
		final float c = (float) Math.cos(r.angle), s = (float) Math.sin(r.angle);
		for (int i = 0; i < count; i++) {
			final int idx = i * 3;
			final float x = lb.get(idx) + 0.5f;
			final float y = (lb.get(idx + 1) + 0.5f) / size;
			final float z = lb.get(idx + 2);
			final float ax = (x / size - 0.5f) * r.width;
			final float ay = (y - 0.5f) * r.height;
			dst[idx] = ax * c + r.cx - ay * s;
			dst[idx + 1] = ay * c + (ax * s + r.cy);
			// z stays relative to the model input and is converted to frame pixels with the ROI
			// width.
			dst[idx + 2] = z / size * r.width;
		}
		// With 468 points, slots 468-472 and 473-477 are filled with the mean of each eye index
		// set, so dst must always hold 478 points.
		if (count < 478) {
			averageIndices(dst, CloseUtils.LEFT_EYE_INDICES, 468);
			averageIndices(dst, CloseUtils.RIGHT_EYE_INDICES, 473);
		}
	}

	/**
	 * Replaces landmarks [start .. start+4] with the mean of the given landmarks.
	 */
	public static void averageIndices(final float[] lms, final int[] indices, final int start) {
		// Writes five consecutive points, start through start+4; an empty index array divides by
		// zero and writes NaN.
		float cx = 0.0f;
		float cy = 0.0f;
		float cz = 0.0f;
		for (final int i : indices) {
			cx += lms[i * 3];
			cy += lms[i * 3 + 1];
			cz += lms[i * 3 + 2];
		}
		float n = indices.length;
		final int end = start + 4;
		for (int j = start; j <= end; j++) {
			lms[j * 3] = cx / n;
			lms[j * 3 + 1] = cy / n;
			lms[j * 3 + 2] = cz / n;
		}
	}

	/**
	 * Remaps a normalized (post-warp) point to frame pixels using the rotated ROI.
	 */
	public static final float rotatedX(final FaceLandmarker2 owner, final RotatedRect r, final float nx, final float ny) {
		// For example, (0.5, 0.5) maps to the ROI center, and (1, 0.5) maps half the width along
		// the ROI's rotated x axis.
		final float ax = (nx - 0.5f) * r.width, ay = (ny - 0.5f) * r.height;
		return r.cx + ax * (float) Math.cos(r.angle) - ay * (float) Math.sin(r.angle);
	}

	public static final float rotatedY(final FaceLandmarker2 owner, final RotatedRect r, final float nx, final float ny) {
		final float ax = (nx - 0.5f) * r.width, ay = (ny - 0.5f) * r.height;
		return r.cy + ax * (float) Math.sin(r.angle) + ay * (float) Math.cos(r.angle);
	}

	public final Interpreter ensureRefiner() {
		// Returns the cached refiner, or null when refinerBytes is null (full model). Otherwise it
		// builds a four-thread CPU interpreter on first use, so the first refining frame also
		// carries the creation time.
		Interpreter ref = this.refiner;
		if (ref != null) {
			return ref;
		}
		final ByteBuffer bytes = this.refinerBytes;
		if (bytes == null) {
			return null;
		}
		final long t = System.nanoTime();
		final Interpreter.Options opts = new Interpreter.Options();
		opts.setNumThreads(4);
		ref = new Interpreter(bytes, opts);
		this.refiner = ref;
		CommonUtils.formatArgs(new Object[]{(System.nanoTime() - t) / 1E06}, 1, "%.1f");
		return ref;
	}

	public final void logStats() {
		// The body runs on every 30th call. It forms the average guard time and presence, then
		// resets those counters, the lip miss count and statsFrames; the zero checks on guardRuns
		// and frameCount avoid division by zero.
		if (++this.statsFrames < 30) {
			return;
		}
		final int N = this.guardRuns;
		final LipState lipState = this.lipState;
		CommonUtils.formatArgs(new Object[]{N > 0 ? this.guardTimeNs / N / 1E06 : 0.0}, 1, "%.1f");
		final int frames = this.frameCount;
		CommonUtils.formatArgs(new Object[]{frames > 0 ? this.presenceSum / frames : -1.0f}, 1, "%.2f");
		CommonUtils.formatArgs(new Object[]{this.minPresence}, 1, "%.2f");
		this.guardRuns = 0;
		this.guardTimeNs = 0L;
		lipState.misses = 0;
		this.minPresence = 1f;
		this.presenceSum = 0.0f;
		this.frameCount = 0;
		this.statsFrames = 0;
	}

	/**
	 * Samples the rotated ROI into a size x size RGB float buffer with bilinear filtering, values scaled to
	 * [valueOffset, 1]. When all four corners lie inside the frame margin the per-tap bounds checks are skipped.
	 */
	public final void warpToBuffer(final int[] pixels, final RotatedRect roi, final int size, final float valueOffset, final ByteBuffer dst) {
		// clear resets the position so the float view created at the end starts at byte 0.
		dst.clear();
		final float cosA = (float) Math.cos(roi.angle);
		final float sinA = (float) Math.sin(roi.angle);
		// Maps 0..255 to valueOffset..1. With -1 the step is 2/255, giving [-1, 1]; with 0 it is
		// 1/255, giving [0, 1].
		final float outputScale = (1.0f - valueOffset) / 255.0f;
		final float stepX = roi.width / size;
		final float stepY = roi.height / size;
		// One output column moves the source point by (stepX_y, stepX_x) and one output row by
		// (stepY_x, stepY_y): the ROI axes rotated by its angle.
		final float stepX_y = stepX * cosA;
		final float stepX_x = stepX * sinA;
		final float stepY_x = -stepY * sinA;
		final float stepY_y = stepY * cosA;
		// Places output pixel (0,0) at the center of its cell, half a step in from the ROI's
		// top-left corner. For example, size 128 and width 256 give offsetX = 256*(0.5/128 - 0.5)
		// = -127, so the first column samples 127 pixels left of center.
		final float halfPixel = 0.5f / size - 0.5f;
		final float offsetX = roi.width * halfPixel;
		final float offsetY = halfPixel * roi.height;
		final float originX = offsetX * cosA + roi.cx - offsetY * sinA;
		final float originY = offsetY * cosA + (offsetX * sinA + roi.cy);
		// margin is the frame width and inWidth the frame height; pixels is read row-major with
		// frameWidth values per row.
		final int margin = this.frameWidth;
		final int inWidth = this.frameHeight;
		boolean inside = true;
		// The sample grid is an affine image of a square, so if its four corners are inside, every
		// sample is. The -2 bound keeps the +1 neighbour taps inside the frame.
		for (int corner = 0; corner < 4; ++corner) {
			final float cX = ((corner & 0x1) == 0x0) ? 0.0f : (size - 1.0f);
			final float cY = ((corner & 0x2) == 0x0) ? 0.0f : (size - 1.0f);
			final float sX = cY * stepY_x + (cX * stepX_y + originX);
			final float sY = cY * stepY_y + (cX * stepX_x + originY);
			if (sX < 0.0f || sY < 0.0f || sX >= margin - 2 || sY >= inWidth - 2) {
				inside = false;
				break;
			}
		}
		// Samples go to the preallocated array first and are written to the buffer in one bulk put().
		float[] pix = this.warpedPixels;
		int p = 0;
		Label_0394:
		{
			int y;
			if (inside) {
				float sX2 = originX;
				float sY2 = originY;
				for (y = 0; y < size; ++y) {
					float sXRow = sX2;
					float sYRow = sY2;
					for (int x = 0; x < size; ++x) {
						// Coordinates are non-negative on this path, so the int cast equals floor.
						final int x0 = (int) sXRow;
						final int y0 = (int) sYRow;
						final int b = y0 * margin + x0;
						final int ofs00 = pixels[b];
						final float fy = sYRow - y0;
						final int ofs10 = pixels[b + 1];
						final int b2 = b + margin;
						final float fx = sXRow - x0;
						final int ofs01 = pixels[b2];
						final int ofs11 = pixels[b2 + 1];
						final float fx2 = 1.0f - fx, fy2 = 1.0f - fy;
						final float w00 = fx2 * fy2, w10 = fy2 * fx, w01 = fx2 * fy, w11 = fx * fy;
						// Channels come from bits 16-23, 8-15 and 0-7 of each pixel and are
						// written in that order.
						pix[p] = ((ofs11 >> 16 & 0xFF) * w11 + ((ofs01 >> 16 & 0xFF) * w01 + ((ofs10 >> 16 & 0xFF) * w10 + (ofs00 >> 16 & 0xFF) * w00))) * outputScale + valueOffset;
						pix[p + 1] = ((ofs11 >> 8 & 0xFF) * w11 + ((ofs01 >> 8 & 0xFF) * w01 + ((ofs10 >> 8 & 0xFF) * w10 + (ofs00 >> 8 & 0xFF) * w00))) * outputScale + valueOffset;
						pix[p + 2] = ((ofs11 & 0xFF) * w11 + ((ofs01 & 0xFF) * w01 + ((ofs10 & 0xFF) * w10 + (ofs00 & 0xFF) * w00))) * outputScale + valueOffset;
						p += 3;
						sXRow += stepX_y;
						sYRow += stepX_x;
					}
					sX2 += stepY_x;
					sY2 += stepY_y;
				}
				break Label_0394;
			}
			float sX2 = originX, sY2 = originY;
			for (y = 0; y < size; ++y) {
				float sXRow = sX2;
				float sYRow = sY2;
				for (int x = 0; x < size; ++x) {
					// floor is needed because samples can be negative here, and a cast would round
					// toward zero.
					final int x0 = (int) Math.floor(sXRow);
					final int y0 = (int) Math.floor(sYRow);
					final float fx = sXRow - x0;
					final float fy = sYRow - y0;
					float r00 = 0.0f;
					float g00 = 0.0f;
					float b3 = 0.0f;
					// A tap outside the frame contributes 0, so areas outside the image come out
					// as valueOffset.
					if (x0 >= 0 && x0 < margin && y0 >= 0 && y0 < inWidth) {
						final int pix00 = pixels[y0 * margin + x0];
						b3 = (pix00 & 0xFF);
						g00 = (pix00 >> 8 & 0xFF);
						r00 = (pix00 >> 16 & 0xFF);
					}
					float r2 = 0.0f;
					float g2 = 0.0f;
					float b4 = 0.0f;
					if (x0 + 1 >= 0 && x0 + 1 < margin && y0 >= 0 && y0 < inWidth) {
						final int pix01 = pixels[y0 * margin + x0 + 1];
						b4 = (pix01 & 0xFF);
						g2 = (pix01 >> 8 & 0xFF);
						r2 = (pix01 >> 16 & 0xFF);
					}
					float r3 = 0.0f;
					float g3 = 0.0f;
					float b5 = 0.0f;
					if (x0 >= 0 && x0 < margin && y0 + 1 >= 0 && y0 + 1 < inWidth) {
						final int pix2 = pixels[(y0 + 1) * margin + x0];
						b5 = (pix2 & 0xFF);
						g3 = (pix2 >> 8 & 0xFF);
						r3 = (pix2 >> 16 & 0xFF);
					}
					float r4 = 0.0f;
					float g4 = 0.0f;
					float b6 = 0.0f;
					if (x0 + 1 >= 0 && x0 + 1 < margin && y0 + 1 >= 0 && y0 + 1 < inWidth) {
						final int pix2 = pixels[(y0 + 1) * margin + x0 + 1];
						r4 = (pix2 >> 16 & 0xFF);
						g4 = (pix2 >> 8 & 0xFF);
						b6 = (pix2 & 0xFF);
					}
					final float fx3 = 1.0f - fx, fy3 = 1.0f - fy;
					final float c00 = fx3 * fy3, c2 = fy3 * fx, c3 = fx3 * fy, c4 = fy * fx;
					pix[p] = (r4 * c4 + (r3 * c3 + (r2 * c2 + r00 * c00))) * outputScale + valueOffset;
					pix[p + 1] = (g4 * c4 + (g3 * c3 + (g2 * c2 + g00 * c00))) * outputScale + valueOffset;
					pix[p + 2] = (b6 * c4 + (b5 * c3 + (b4 * c2 + b3 * c00))) * outputScale + valueOffset;
					p += 3;
					sXRow += stepX_y;
					sYRow += stepX_x;
				}
				sX2 += stepY_x;
				sY2 += stepY_y;
			}
		}
		// Writes p = size*size*3 floats from the buffer start, so dst must hold at least that
		// many.
		dst.asFloatBuffer().put(pix, 0, p);
		dst.position(0);
	}

	public final void close() {
		// Interpreters close before the NNAPI delegate the landmarker may run on; the nullable
		// fields are cleared so their objects are not reused.
		final VisibleFaceDetector w = this.warpRunner;
		if (w != null) {
			w.interpreter.close();
		}
		this.warpRunner = null;
		this.detector.close();
		this.landmarker.close();
		final Interpreter ref = this.refiner;
		if (ref != null) {
			ref.close();
		}
		this.refiner = null;
		final NnApiDelegate nd = this.nnapiDelegate;
		if (nd != null) {
			nd.close();
		}
		this.nnapiDelegate = null;
	}

	/**
	 * Tracks the face in one frame: runs the detector when no ROI is carried over, the landmark model on the
	 * warped ROI, the optional 256 refinement and lip correction, then derives the next frame's ROI.
	 */
	public final void processFrame(final int[] pixels, final LandmarkResult out, final int cameraDegrees) {
		RotatedRect roi = this.lastRect;
		// needDetect is fixed for the whole frame. It also resets the lip and refine state and
		// bypasses smoothing and the motion lead below.
		final boolean needDetect = roi == null;
		final long detStart = System.nanoTime();
		long detectNs;
		if (needDetect) {
			final float cx = this.frameWidth / 2.0f, cy = this.frameHeight / 2.0f;
			// Detection covers the whole frame, rotated by the camera angle and squared to the
			// longer side. For example, 640x480 gives a ratio of 0.75, so height becomes 640 and
			// the box is 640x640 around the frame center.
			roi = new RotatedRect(cx, cy, (float) this.frameWidth, (float) this.frameHeight, (float) (-cameraDegrees * Math.PI / 180.0));
			if (1.0f > roi.height / roi.width) {
				roi.height = roi.width * 1.0f;
			}
			else {
				roi.width = roi.height / 1.0f;
			}
			// Detector input is normalized to [-1, 1].
			this.warpToBuffer(pixels, roi, 128, -1.0f, this.detectorInput);
			this.detectorInput.rewind();
			this.detectorBoxes.rewind();
			this.detectorScores.rewind();
			this.detector.runForMultipleInputsOutputs(new ByteBuffer[] { this.detectorInput }, MapsKt.mapOf(new Pair(0, this.detectorBoxes), new Pair(1, this.detectorScores)));
			this.detectorBoxes.rewind();
			this.detectorScores.rewind();
			final FloatBuffer db = this.detectorBoxes.asFloatBuffer();
			final FloatBuffer ds = this.detectorScores.asFloatBuffer();
			// Each anchor's box and keypoints are offsets in 128-pixel units added to the anchor
			// center, giving normalized coordinates in the detection ROI.
			for (int idx = 0; idx < this.anchors.length / 2; ++idx) {
				final int o = idx * 16;
				final float ax = this.anchors[idx * 2], ay = this.anchors[idx * 2 + 1];
				final float bcx = ax + db.get(o) / 128.0f, bcy = ay + db.get(o + 1) / 128.0f;
				final float bw = db.get(o + 2) / 128.0f, bh = db.get(o + 3) / 128.0f;
				this.boxX1[idx] = bcx - bw / 2.0f;
				this.boxY1[idx] = bcy - bh / 2.0f;
				this.boxX2[idx] = bcx + bw / 2.0f;
				this.boxY2[idx] = bcy + bh / 2.0f;
				for (int k = 0; k < 6; ++k) {
					this.keypointXs[k][idx] = ax + db.get(o + 4 + k * 2) / 128.0f;
					this.keypointYs[k][idx] = ay + db.get(o + 4 + k * 2 + 1) / 128.0f;
				}
				// Clamping the raw score before the sigmoid keeps exp from overflowing.
				final float rawScore = CoreUtils.coerceInFloat(ds.get(idx), -100.0f, 100.0f);
				this.scores[idx] = 1.0f / (1.0f + (float) Math.exp(-rawScore));
			}
			int nCand = 0;
			// suppressed is cleared for every anchor, not only for candidates, since NMS reads it
			// by anchor index.
			for (int f = 0; f < this.anchors.length / 2; ++f) {
				if (this.scores[f] >= 0.3f) {
					this.candidateIdx[nCand++] = f;
				}
				this.suppressed[f] = false;
			}
			final int bestIdx;
			if (nCand == 0) {
				bestIdx = -1;
			}
			else {
				// Insertion sort by descending score.
				int i = 1;
				while (i < nCand) {
					final int v = this.candidateIdx[i];
					final float pv = this.scores[v];
					int j;
					for (j = i - 1; j >= 0 && this.scores[this.candidateIdx[j]] < pv; --j) {
						this.candidateIdx[j + 1] = this.candidateIdx[j];
					}
					this.candidateIdx[j + 1] = v;
					++i;
				}
				// Weighted NMS: average every box that overlaps the best one by IoU > 0.3.
				final int best = this.candidateIdx[0];
				final float[] sx = new float[6];
				final float[] sy = new float[6];
				float a2 = 0.0f;
				float b2 = 0.0f;
				float c = 0.0f;
				float d = 0.0f;
				float tot = 0.0f;
				int m = 0;
				// The best box overlaps itself with IoU 1, so it is always merged, and tot is at
				// least its own score of 0.3 or more, which keeps the divisions below finite. Only
				// this top cluster is merged; other faces are ignored.
				while (m < nCand) {
					final int j2 = this.candidateIdx[m];
					if (!this.suppressed[j2]) {
						final float bx1 = this.boxX1[best], by1 = this.boxY1[best], bx2 = this.boxX2[best], by2 = this.boxY2[best];
						final float ox1 = this.boxX1[j2], oy1 = this.boxY1[j2], ox2 = this.boxX2[j2], oy2 = this.boxY2[j2];
						final float iw = Math.max(0.0f, Math.min(bx2, ox2) - Math.max(bx1, ox1));
						final float intersection = Math.max(0.0f, Math.min(by2, oy2) - Math.max(by1, oy1)) * iw;
						final float bestArea = Math.max(0.0f, by2 - by1) * Math.max(0.0f, bx2 - bx1);
						final float unionArea = Math.max(0.0f, oy2 - oy1) * Math.max(0.0f, ox2 - ox1) + bestArea - intersection;
						if ((unionArea > 0.0f ? intersection / unionArea : 0.0f) > 0.3f) {
							tot += this.scores[j2];
							a2 += this.boxX1[j2] * this.scores[j2];
							b2 += this.boxY1[j2] * this.scores[j2];
							c += this.boxX2[j2] * this.scores[j2];
							d += this.boxY2[j2] * this.scores[j2];
							for (int b = 0; b < 6; ++b) {
								sx[b] += this.keypointXs[b][j2] * this.scores[j2];
								sy[b] += this.keypointYs[b][j2] * this.scores[j2];
							}
							this.suppressed[j2] = true;
						}
					}
					++m;
				}
				this.boxX1[best] = a2 / tot;
				this.boxY1[best] = b2 / tot;
				this.boxX2[best] = c / tot;
				this.boxY2[best] = d / tot;
				for (int b = 0; b < 6; ++b) {
					this.keypointXs[b][best] = sx[b] / tot;
					this.keypointYs[b][best] = sy[b] / tot;
				}
				bestIdx = best;
			}
			// When no anchor reaches 0.3, the frame is reported empty and tracking stays off;
			// presence statistics are not updated on this path.
			if (bestIdx < 0) {
				out.detected = false;
				this.lastRect = null;
				this.logStats();
				return;
			}
			// Box corners and keypoints 0 and 1 are mapped from the detection ROI to frame pixels
			// and turned into a rotated box, which is then inflated 1.5 times and squared as in
			// rectFromLandmarks.
			roi = CloseUtils.fromCorners(rotatedX(this, roi, this.boxX1[bestIdx], this.boxY1[bestIdx]), rotatedY(this, roi, this.boxX1[bestIdx], this.boxY1[bestIdx]), rotatedX(this, roi, this.boxX2[bestIdx], this.boxY2[bestIdx]), rotatedY(this, roi, this.boxX2[bestIdx], this.boxY2[bestIdx]), rotatedX(this, roi, this.keypointXs[0][bestIdx], this.keypointYs[0][bestIdx]), rotatedY(this, roi, this.keypointXs[0][bestIdx], this.keypointYs[0][bestIdx]), rotatedX(this, roi, this.keypointXs[1][bestIdx], this.keypointYs[1][bestIdx]), rotatedY(this, roi, this.keypointXs[1][bestIdx], this.keypointYs[1][bestIdx]));
			roi.width *= 1.5f;
			roi.height *= 1.5f;
			roi.height = roi.width = Math.max(roi.width, roi.height);
			detectNs = System.nanoTime() - detStart;
		}
		else {
			detectNs = 0L;
		}
		final long t0 = System.nanoTime();
		// The landmark input is in [0, 1], unlike the detector's.
		this.warpToBuffer(pixels, roi, this.inputSize, 0.0f, this.landmarkInput);
		final long preNs = System.nanoTime() - t0;
		this.landmarkInput.rewind();
		this.landmarkOutput.rewind();
		this.presenceOutput.rewind();
		final long i0 = System.nanoTime();
		this.landmarker.runForMultipleInputsOutputs(new ByteBuffer[] { this.landmarkInput }, MapsKt.mapOf(new Pair(0, this.landmarkOutput), new Pair(1, this.presenceOutput)));
		final long infNs = System.nanoTime() - i0;
		this.landmarkOutput.rewind();
		this.presenceOutput.rewind();
		this.preprocessNs += preNs;
		this.inferNs += infNs;
		this.detectNs += detectNs;
		if (detectNs > 0L) {
			++this.detectHits;
		}
		// Timing is averaged over 30 frames; detection time is averaged only over the frames that
		// ran the detector.
		if (++this.timingFrames % 30 == 0) {
			CommonUtils.formatArgs(new Object[]{this.preprocessNs / 30L / 1E06}, 1, "%.2f");
			CommonUtils.formatArgs(new Object[]{this.inferNs / 30L / 1E06}, 1, "%.2f");
			final int hits = this.detectHits;
			CommonUtils.formatArgs(new Object[]{hits > 0 ? this.detectNs / hits / 1E06 : 0.0}, 1, "%.2f");
			this.preprocessNs = 0L;
			this.inferNs = 0L;
			this.detectNs = 0L;
			this.detectHits = 0;
		}
		// Presence is the sigmoid of the model's single score output.
		float presence = 1.0f / (1.0f + (float) Math.exp(-this.presenceOutput.asFloatBuffer().get(0)));
		int meshCount = this.landmarkCount;
		final FloatBuffer fb = this.landmarkOutput.asFloatBuffer();
		// out.landmarks must hold 478 points, since lite decoding fills the extra slots and
		// refinement writes all 478.
		decodeLandmarks(fb, roi, (float[]) out.landmarks, this.inputSize, this.landmarkCount);
		// frameInterval is a render mode read every frame; a positive value turns on periodic
		// refinement for the lite model.
		final int frameInterval = this.isLiteModel ? RenderUtils.currentMode : 0;
		final boolean refIntervalMode = frameInterval > 0;
		// Refinement is due on a fresh detection, when no offset is stored, or every frameInterval
		// tracked frames. With interval 5 and an offset stored, the counter reaches 5 on the fifth
		// tracked frame, the pass runs and the counter resets; the counter advances only when the
		// first two conditions are false.
		final boolean frameRefineDue = refIntervalMode && (needDetect || !this.hasRefineOffset || ++this.refineCounter >= frameInterval);
		if (frameRefineDue) {
			this.refineCounter = 0;
		}
		// Leaving interval mode drops the stored offset so it is not replayed later.
		if (!refIntervalMode) {
			this.hasRefineOffset = false;
		}
		// The refiner also runs when the lite result is weak, below 0.9 presence. In full mode
		// ensureRefiner returns null and this branch is skipped.
		final Interpreter usedRefiner = (presence < 0.9f || frameRefineDue) ? this.ensureRefiner() : null;
		float refinePresence;
		if (usedRefiner != null) {
			this.warpToBuffer(pixels, roi, 256, 0.0f, this.refineInput);
			this.refineInput.rewind();
			this.refineOutput.rewind();
			this.refineScore.rewind();
			usedRefiner.runForMultipleInputsOutputs((Object[]) this.refineInputs.get(), (Map) this.refineOutputs.get());
			this.refineOutput.rewind();
			this.refineScore.rewind();
			refinePresence = 1.0f / (1.0f + (float) Math.exp(-this.refineScore.asFloatBuffer().get(0)));
			// A refined mesh replaces the lite one only at 0.3 presence or above, and only when it
			// scores higher or the pass was due.
			if (refinePresence >= 0.3f && (refinePresence > presence || frameRefineDue)) {
				if (frameRefineDue) {
					// The base copies only the first 468 points of the lite mesh before the mesh
					// is overwritten, so the delta is refined minus lite per coordinate.
					System.arraycopy((float[]) out.landmarks, 0, this.refineBase, 0, this.refineBase.length);
				}
				final FloatBuffer rb = this.refineOutput.asFloatBuffer();
				decodeLandmarks(rb, roi, (float[]) out.landmarks, 256, 478);
				if (frameRefineDue) {
					for (int k = 0; k < this.refineDelta.length; ++k) {
						this.refineDelta[k] = ((float[]) out.landmarks)[k] - this.refineBase[k];
					}
					this.hasRefineOffset = true;
				}
				presence = refinePresence;
				meshCount = 478;
			}
			else if (frameRefineDue) {
				this.hasRefineOffset = false;
			}
		}
		else {
			if (refIntervalMode && this.hasRefineOffset) {
				// Replay the offset of the last 256 pass on top of the lite mesh.
				for (int k = 0; k < this.refineDelta.length; ++k) {
					((float[]) out.landmarks)[k] += this.refineDelta[k];
				}
			}
			// -1 marks that no 256 pass ran this frame, so the lip step below runs one itself.
			refinePresence = -1f;
		}
		// Lip correction is active only for the lite model with periodic refinement off.
		final int lipFrames = (this.isLiteModel && !refIntervalMode) ? this.lipInterval : 0;
		final boolean fullMesh = meshCount == 478;
		if (presence >= 0.3f) {
			final LipState lip = this.lipState;
			// A disabled correction or a fresh detection invalidates the stored lips and forces a
			// refresh on the next eligible frame.
			if (lipFrames <= 0) {
				lip.valid = false;
				lip.skipCount = 0;
				lip.forceRefresh = true;
			}
			else if (needDetect) {
				lip.valid = false;
				lip.skipCount = 0;
				lip.forceRefresh = true;
			}
			else if (!fullMesh) {
				// Every lipFrames frames the 256 model's lips are stored as a correction for the lite mesh.
				final int skipped = ++lip.skipCount;
				if (lip.forceRefresh || skipped >= lipFrames) {
					final long gvStart = System.nanoTime();
					// The 256 output is reused if a pass already ran this frame, avoiding a second
					// inference. For example, with lipFrames 3 and no forced refresh, skipCount
					// reaches 3 on the third non-full frame and the pass runs.
					if (refinePresence < 0.0f) {
						final Interpreter guardRefiner = this.ensureRefiner();
						if (guardRefiner != null) {
							this.warpToBuffer(pixels, roi, 256, 0.0f, this.refineInput);
							this.refineInput.rewind();
							this.refineOutput.rewind();
							this.refineScore.rewind();
							guardRefiner.runForMultipleInputsOutputs((Object[]) this.refineInputs.get(), (Map) this.refineOutputs.get());
							this.refineOutput.rewind();
							this.refineScore.rewind();
							refinePresence = 1.0f / (1.0f + (float) Math.exp(-this.refineScore.asFloatBuffer().get(0)));
						}
					}
					// On both outcomes skipCount and forceRefresh reset, so a failed pass waits a
					// full interval before it retries.
					if (refinePresence >= 0.3f) {
						this.refineOutput.rewind();
						final FloatBuffer fb2 = this.refineOutput.asFloatBuffer();
						decodeLandmarks(fb2, roi, this.lipBuffer, 256, 478);
						lip.skipCount = 0;
						lip.forceRefresh = false;
						lip.valid = true;
						final double angle = roi.angle;
						// lipStore gets the output mesh, the decoded 256 mesh, the ROI angle terms
						// and the reciprocal of the ROI width. lipApply below gets the same angle
						// terms and the width itself, so the two calls must change together.
						GravixGuard.INSTANCE.lipStore((float[]) out.landmarks, this.lipBuffer, lip.buffer, (float) Math.cos(angle), (float) Math.sin(angle), 1.0f / roi.width);
					}
					else {
						lip.skipCount = 0;
						lip.forceRefresh = false;
						lip.valid = false;
						++lip.misses;
					}
					++this.guardRuns;
					this.guardTimeNs += System.nanoTime() - gvStart;
				}
			}
		}
		// Applied on every eligible frame after a successful store, including the frame that
		// stored.
		if (lipFrames > 0 && !fullMesh && presence >= 0.3f) {
			final LipState lip = this.lipState;
			if (lip.valid) {
				final double angle = roi.angle;
				GravixGuard.INSTANCE.lipApply((float[]) out.landmarks, lip.buffer, (float) Math.cos(angle), (float) Math.sin(angle), roi.width);
			}
		}
		if (presence >= 0.3f) {
			out.detected = true;
			// The averaged landmarks only steer the next ROI; out.landmarks keeps the fresh
			// prediction.
			if (this.smoothed && !needDetect) {
				// Mesh jitter reduction: average the fresh prediction with the previous frame.
				final int n = meshCount * 3;
				for (int k = 0; k < n; ++k) {
					this.blendLandmarks[k] = (((float[]) out.landmarks)[k] + this.prevLandmarks[k]) * 0.5f;
				}
				roi = rectFromLandmarks(this.blendLandmarks, meshCount);
			}
			else {
				roi = rectFromLandmarks((float[]) out.landmarks, meshCount);
			}
			System.arraycopy((float[]) out.landmarks, 0, this.prevLandmarks, 0, this.prevLandmarks.length);
			this.smoothed = true;
			final float meshCx = roi.cx, meshCy = roi.cy;
			// If the mesh center moved 10 px right with an ROI width of 200, the next ROI shifts
			// 10 px further; a 150 px move is clamped to 100. lastCx keeps the unshifted center so
			// the lead does not compound.
			if (!needDetect && !Float.isNaN(this.lastCx)) {
				// Lead the next ROI by the frame-to-frame motion, limited to half the box size.
				roi.cx = CoreUtils.coerceInFloat(1.0f * (meshCx - this.lastCx), -0.5f * roi.width, 0.5f * roi.width) + roi.cx;
				roi.cy = CoreUtils.coerceInFloat(1.0f * (meshCy - this.lastCy), -0.5f * roi.width, 0.5f * roi.width) + roi.cy;
			}
			this.lastCx = meshCx;
			this.lastCy = meshCy;
			this.lastRect = roi;
		}
		else {
			// Losing the face resets all tracking, refinement and lip state, so the next frame
			// starts with detection.
			out.detected = false;
			this.lastRect = null;
			this.lastCx = Float.NaN;
			this.lastCy = Float.NaN;
			this.hasRefineOffset = false;
			this.smoothed = false;
			final LipState lip = this.lipState;
			lip.valid = false;
			lip.skipCount = 0;
			lip.forceRefresh = true;
		}
		// Statistics include every frame that reached the landmark model, tracked or not.
		if (presence < this.minPresence) {
			this.minPresence = presence;
		}
		this.presenceSum += presence;
		++this.frameCount;
		this.logStats();
	}

	/**
	 * Crops an eye-aligned face patch from the frame, runs it through the warp model and pushes the result
	 * into the ring. Returns the elapsed milliseconds, or -1 when nothing was pushed.
	 */
	public final float alignAndPush(final int[] pixels, final int srcW, final int srcH,
					   final float[] mesh, final long timestampNs, final FrameRing ring) {
		// A VisibleFaceDetector construction failure is permanent: warpFailed stays set and every later
		// call returns -1.
		if (!this.warpFailed) {
			VisibleFaceDetector wr = this.warpRunner;
			if (wr == null) {
				try {
					wr = new VisibleFaceDetector(this.appContext);
					this.warpRunner = wr;
				}
				catch (final Throwable t) {
					this.warpFailed = true;
					t.getMessage();
					return -1.0f;
				}
			}
			final long t0 = System.nanoTime();
			// Indices 99-100 and 789-790 are the x,y of landmarks 33 and 263 in the x,y,z layout;
			// their difference sets the crop angle.
			final float eyeDx = mesh[789] - mesh[99];
			final float eyeDy = mesh[790] - mesh[100];
			// The crop is skipped when that vector is shorter than 5% of the smaller frame side,
			// for example 24 px for 640x480.
			final float minEyeDist = Math.min(srcW, srcH) * 0.05f;
			if (eyeDy * eyeDy + eyeDx * eyeDx >= minEyeDist * minEyeDist) {
				final float[] params = wr.scores;
				final float ang2 = (float) Math.atan2(mesh[790] - mesh[100], mesh[789] - mesh[99]);
				final double back = -ang2;
				final float r2 = (float) Math.cos(back);
				final float sn = (float) Math.sin(back);
				float maxY = -Float.MAX_VALUE;
				float minX = Float.MAX_VALUE;
				float minY = Float.MAX_VALUE;
				float maxX = -Float.MAX_VALUE;
				// The first 468 points are rotated by the negative eye angle so the extent is
				// measured in the face-aligned frame.
				for (int i = 0; i < 468; i++) {
					final int idx = i * 3;
					final float x = mesh[idx];
					final float y = mesh[idx + 1];
					final float rx = r2 * x - sn * y;
					final float ry = y * r2 + x * sn;
					minX = Math.min(minX, rx);
					maxX = Math.max(maxX, rx);
					minY = Math.min(minY, ry);
					maxY = Math.max(maxY, ry);
				}
				// The side is the larger of 1.25 times the height and 1.25 times the width divided
				// by 0.75. For example, an extent 100 wide and 140 high gives max(175, 166.7) =
				// 175; a side below 16 pushes nothing.
				final float size2 = Math.max((maxY - minY) * 1.25f, (maxX - minX) * 1.25f / 0.75f);
				if (!(size2 < 16.0f)) {
					final float midX = (minX + maxX) / 2.0f;
					final float midY = (minY + maxY) / 2.0f;
					// The aligned midpoint is rotated back by the eye angle to give the crop
					// center in frame pixels; params then holds center x, center y, side and
					// angle.
					params[0] = sn * midY + r2 * midX;
					params[1] = r2 * midY + -sn * midX;
					params[2] = size2;
					params[3] = ang2;
					final byte[] imgbuf = wr.inputBytes;
					final float ox = params[0];
					final float oy = params[1];
					// ux, uy is one pixel of a 256-wide crop along the rotated x axis; dqx, dqy
					// step two such pixels in 16.16 fixed point.
					final float ux = (float) Math.cos(params[3]) * params[2] / 256.0f;
					final float uy = (float) Math.sin(params[3]) * params[2] / 256.0f;
					final int dqx = (int) (ux * 2.0f * 65536.0f);
					final int dqy = (int) (uy * 2.0f * 65536.0f);
					final int xim1 = srcW - 1;
					final int yim1 = srcH - 1;
					int outb = 0;
					// 96x128 bilinear samples at every second pixel of the centered 192x256 crop, in 16.16 fixed point.
					for (int row = 0; row < 128; row++) {
						// Row r samples crop row 2r+0.5, and the first column samples crop column
						// 32.5 (128-95.5), so the 96 columns span the central 192 of 256.
						final float rowOffset = row * 2 + 0.5f - 128.0f;
						int qx = (int) ((ux * -95.5f + ox - uy * rowOffset) * 65536.0f);
						int qy = (int) ((ux * rowOffset + (-95.5f * uy + oy)) * 65536.0f);
						for (int col = 0; col < 96; col++) {
							final int px = qx >> 16;
							final int py = qy >> 16;
							// The px < srcW-1 and py < srcH-1 bounds keep the +1 neighbours in
							// range; samples outside the frame are black.
							if (qx >= 0 && qy >= 0 && px < xim1 && py < yim1) {
								// The top 8 fraction bits give four weights that sum to 65536, and
								// adding 32768 before the shift by 16 rounds. For example, tx = ty
								// = 128 gives 16384 each, an even average of the four taps.
								final int tx = qx >> 8 & 0xFF;
								final int ty = qy >> 8 & 0xFF;
								final int i00 = (256 - tx) * (256 - ty);
								final int i10 = (256 - ty) * tx;
								final int i11 = ty * tx;
								final int i01 = (256 - tx) * ty;
								final int srcIdx = py * srcW + px;
								final int i00_idx = pixels[srcIdx];
								final int i10_idx = pixels[srcIdx + 1];
								final int i01_idx = pixels[srcIdx + srcW];
								final int i11_idx = pixels[srcIdx + srcW + 1];
								imgbuf[outb] = (byte) ((i11_idx >> 16 & 0xFF) * i11 + ((i01_idx >> 16 & 0xFF) * i01
										+ ((i10_idx >> 16 & 0xFF) * i10 + (i00_idx >> 16 & 0xFF) * i00)) + 32768 >> 16);
								imgbuf[outb + 1] = (byte) ((i11_idx >> 8 & 0xFF) * i11 + ((i01_idx >> 8 & 0xFF) * i01
										+ ((i10_idx >> 8 & 0xFF) * i10 + (i00_idx >> 8 & 0xFF) * i00)) + 32768 >> 16);
								imgbuf[outb + 2] = (byte) ((i11_idx & 0xFF) * i11
										+ ((i01_idx & 0xFF) * i01 + ((i10_idx & 0xFF) * i10 + (i00_idx & 0xFF) * i00)) + 32768 >> 16);
							}
							else {
								imgbuf[outb] = 0;
								imgbuf[outb + 1] = 0;
								imgbuf[outb + 2] = 0;
							}
							outb += 3;
							qx += dqx;
							qy += dqy;
						}
					}
					wr.inputBuffer.clear();
					wr.inputBuffer.put(wr.inputBytes);
					wr.inputBuffer.rewind();
					wr.outputBuffer.clear();
					final long t1 = System.nanoTime();
					wr.interpreter.run(wr.inputBuffer, wr.outputBuffer);
					final long t2 = System.nanoTime();
					// lastTimestamp gets the crop time measured from t0, and lastLatency gets the
					// inference time alone.
					wr.lastTimestamp = t1 - t0;
					wr.lastLatency = t2 - t1;
					final float[] crop = wr.scores;
					final float[] outpoints = wr.landmarks;
					final float cropX = crop[0], cropY = crop[1];
					final float aux = (float) Math.cos(crop[3]) * crop[2] / 256.0f, auy = (float) Math.sin(crop[3]) * crop[2] / 256.0f;
					// Corners of the crop, normalized to the frame.
					for (int i = 0; i < 4; i++) {
						// The corners use crop columns 31.5 and 223.5 and rows -0.5 and 255.5, the
						// outer edges of the sampled 192x256 region, divided by the frame size so
						// that points inside the frame fall in [0,1].
						final float srcXH = (((i & 0x1) == 0x0) ? 31.5f : 223.5f) - 128.0f;
						final float srcYH = (((i & 0x2) == 0x0) ? -0.5f : 255.5f) - 128.0f;
						outpoints[i * 2] = (aux * srcXH + cropX - auy * srcYH) / srcW;
						outpoints[i * 2 + 1] = (srcYH * aux + (srcXH * auy + cropY)) / srcH;
					}
					final ByteBuffer ff = wr.outputBuffer;
					final float[] pnts = wr.landmarks;
					// The slot at head is overwritten while holding the ring's lock. With 12 slots
					// the thirteenth push replaces the oldest entry, and sequence grows by one per
					// push.
					synchronized (ring) {
						final WarpSlot slot = ring.slots[ring.head];
						ff.rewind();
						ff.get(slot.pixels);
						System.arraycopy(pnts, 0, slot.params, 0, 8);
						slot.timestampNs = timestampNs;
						slot.sequence = ++ring.sequence;
						ring.head = (ring.head + 1) % 12;
					}
					// Returns the total milliseconds from the eye check through the push.
					return (System.nanoTime() - t0) / 1E06F;
				}
			}
		}
		return -1.0f;
	}

	/**
	 * Casting to the inferred type variable lets a checked Throwable be thrown from code that does
	 * not declare it; the declared RuntimeException return value is never produced.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
