package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.concurrent.atomic.AtomicReference;

public final class FaceMeshTracker {
    public boolean anyVisible;
    public long lastModelNanos;
    public long droppedFrames;
    public long firstTimestamp;
    public boolean hasPendingLayers;
    public volatile int frameCounter;
    public List currentMeshes;
    public int histogramHits;
    public int readIndex;
    public int highFpsFrames;
    public volatile boolean passthrough;
    public int sampleSize;
    public int sampleIndex;
    public volatile boolean released;
    public double zoomFactor;
    public long lastFrameNanos;
    public boolean mirrored;
    public int rotationDegrees;
    public int viewportWidth;
    public int frameWidth;
    public boolean cameraFlipped;
    public int frameHeight;
    public Bitmap maskBitmap;
    public int displayRotation;
    public float focalLength;
    public float depthOffset;
    public int vertexBuffer2;
    public int outputRotation;
    public int targetFps;
    public volatile boolean cropChanged;
    public int fenceIndex;
    public boolean initialized;
    public final Context context;
    public final StatsCollector stats;
    public final RenderHost host;
    public final TrackerConfig config;
    public final EventSink eventSink;
    public final AtomicReference pendingFrame;
    public LayerState layerState;
    public final FrameTiming frameTiming;
    public final float[] viewMatrix;
    public final float[] projectionMatrix;
    public int programId;
    public RenderTarget primaryTarget;
    public RenderTarget secondaryTarget;
    public final ModelRenderer landmarkOutput;
    public final TaskPool frameSlots;
    public final int[] depthSlots;
    public final int[] layerSlots;
    public final ProcessingGate scalarFilterB;
    public volatile float brightness;
    public volatile float[] colorTint;
    public volatile float offsetX;
    public volatile float offsetY;
    public final MeshGeometry meshGeometry;
    public final FloatBuffer quadBuffer;
    public volatile int currentQuality;
    public SessionHolder sessionHolder;
    public long lastRenderNanos;
    public final float[] modelMatrix;
    public final FloatBuffer matrixBuffer;
    public int textureId;
    public final OverlayRenderer overlayRenderer;
    public volatile long frameBudget;
    public final int[] histogram;
    public long lastCheckNanos;
    public final long[] fenceTimes;
    public final Long[] fences;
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
    public volatile long medianDelta;
    public long budgetNs;

    public final void setPaused(boolean paused) {
        passthrough = paused;
    }

    public final void setReleased(boolean released) {
        this.released = released;
    }

    /**
     * Replaces any existing output first, so a null surface just detaches it and returns true. A
     * width or height of 0 or less falls back to the frame size.
     */
    public final boolean setOutputSurface(Surface surface, int width, int height) {
        try {
            SessionHolder holder = this.sessionHolder;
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
                EGLContext eglContext = EGL14.eglGetCurrentContext();
                // The new output shares the calling thread's EGL context. With no current context
                // nothing can be shared, so the call fails.
                if (!Checks.areEqual(eglContext, EGL14.EGL_NO_CONTEXT)) {
                    GlRenderThread glRenderThread = new GlRenderThread(eglContext, surface, outWidth, outHeight,
                            holder.source, holder.options);
                    HandlerThread thread = glRenderThread.thread;
                    thread.start();
                    glRenderThread.handler = new Handler(thread.getLooper());
                    AtomicBoolean started = new AtomicBoolean(false);
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    Handler handler = glRenderThread.handler;
                    // Set up the output on its own thread and wait up to 3 s for it.
                    handler.post(new FrameRunnable(started, glRenderThread, countDownLatch, 15));
                    // The wait is bounded. A setup that is still running after 3 s is treated like
                    // a failed one and released.
                    countDownLatch.await(3L, TimeUnit.SECONDS);
                    if (!started.get()) {
                        glRenderThread.release();
                        return false;
                    }
                    holder.output = glRenderThread;
                    return true;
                }
                EngineLog.error("setOutputSurface must be called on the engine's GL thread");
                return false;
            }
            AssetErrors.report(Strings.concat("output surface size must be positive, got ", "x", outWidth, outHeight));
            return false;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Projects two camera-space points onto the image plane and returns their distance in pixels.
     * The focal length comes from frameHeight and a fixed 63-degree vertical field of view
     * (half-angle 31.5). For example, frameHeight 720 gives 360 / tan(31.5°) ≈ 587.5. The points
     * need negative z, and z of 0 divides by zero.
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
     * Nine fence slots are used in rotation. Before a slot is reused, its old sync object gets a
     * zero-timeout wait and is then deleted, so sync objects never pile up. Returns the slot index
     * that was used.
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
        fenceTimes[idx] = frameSeq;
        fenceIndex = (idx + 1) % 9;
        return idx;
    }

    // The histogram holds 64 buckets of 4 ms each.
    public final long percentileLatency(double percentile) {
        int total = histogramHits;
        if (total == 0) {
            return -1L;
        }
        double rank = Math.max(1.0, percentile / 100.0 * total);
        int accumulated = 0;
        int i3 = 0;
        while (i3 < 64) {
            accumulated += histogram[i3];
            if (accumulated >= rank) {
                return i3 * 4L;
            }
            i3++;
        }
        return 252L;
    }

    public final void uploadModelMatrix(float frameIndex, float updateMask, float smoothFactor, float smoothFactorPos) {
        // A zero buffer name means the GL buffer was never created, so there is nothing to upload.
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
        // 34962 is GL_ARRAY_BUFFER. The size is in bytes, at 4 per float.
        GLES20.glBindBuffer(34962, vertexBuffer2);
        GLES20.glBufferSubData(34962, 0, matrix.length * 4, buffer);
    }

    public final void setQualityLevel(int level) {
        int targetHeight;
        // Zero or negative means no target height. Any other value is clamped to 240..2160.
        // cropChanged is raised only when the value really changes.
        if (level <= 0) {
            targetHeight = 0;
        } else {
            targetHeight = MathUtil.coerceIn(level, 240, 2160);
        }

        if (targetHeight == currentQuality) return;
        currentQuality = targetHeight;
        cropChanged = true;
    }

    public final void recordFrameTiming(long startNs, long timestamp) {
        int idx = readIndex;
        boolean dropped = frameDropped.get();
        long prevInput = lastInputNs;
        lastInputNs = startNs;

        // Keep a ring of recent input intervals; every fifth sample refreshes the median and the budget.
        if (prevInput >= 0L && !dropped) {
            long delta = startNs - prevInput;
            if (delta > 0L && delta <= 250L) {
                deltaRing[sampleIndex] = delta;
                sampleIndex = (sampleIndex + 1) % 15;
                if (sampleSize < 15) sampleSize++;

                // The ring holds 15 entries. The median is taken from a sorted copy so the ring
                // order is kept. The budget is the median plus 4, but never below 34. For example,
                // median 30 gives 34, and median 40 gives 44.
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
        // Reading the dropped flag also clears it, so a drop counts against one frame only.
        droppedFlags[idx] = frameDropped.getAndSet(false);
        consumed[idx] = false;
        readIndex = (idx + 1) % 16;

        // The slot written four frames ago.
        int resultIdx = (idx + 12) % 16;
        long submitTime = frameTimes[resultIdx];

        // Each slot is scored at most once. A negative time marks a slot that was never written.
        if (submitTime < 0L || consumed[resultIdx]) return;
        consumed[resultIdx] = true;

        if (droppedFlags[resultIdx]) {
            stats.histogramResets.incrementAndGet();
            return;
        }

        stats.histogramHits.incrementAndGet();
        for (int i3 = 0; i3 < 16; i3++) {
            if (fenceIds.get(i3) == submitTime) {
                stats.histogramMisses.incrementAndGet();
                // Buckets are 4 ms wide and offset by 64 ms, then clamped to 0..63. For example, a
                // latency of 20 ms gives (20+64)/4 = bucket 21. Negative latencies down to -64 ms
                // still land in range.
                long latencyNs = arrivalTimes.get(i3) - frameOffsets[resultIdx];
                stats.sumHistogramNanos.addAndGet(latencyNs);
                stats.maxSeen.updateAndGet(new LongUpdateOperator(13, latencyNs));
                stats.minSeen.updateAndGet(new LongUpdateOperator(14, latencyNs));
                long latencyMs = latencyNs / 1000000L;
                stats.percentileBuckets.incrementAndGet(
                        MathUtil.coerceIn((int) ((latencyMs + 64L) / 4L), 0, 63));
                return;
            }
        }
    }

    /**
     * The budget is p95 plus one 60 Hz frame (16.667 ms), rounded up to a multiple of 33.333. One
     * extra 33.333 step is added when more than 5% of frames ran at high fps. The result is at
     * least 100 in running mode 2 with output mode 1, and at least 250 otherwise. For example, p95
     * 40 gives 56.667, which rounds up to 66.666, and the floor then lifts it to 100 or 250.
     */
    public final void updateFrameBudget(long timestamp, boolean forceUpdate) {
        long p95 = percentileLatency(95.0);
        // The 50th percentile is computed, but its result is not used.
        percentileLatency(50.0);
        int overflowFrames = highFpsFrames;
        double highFpsRatio = overflowFrames * 100.0 / Math.max(1, histogramHits + overflowFrames);

        double estimatedLatency = p95 + 16.667;
        long adjustedBudget = Math.max(
                MathUtil.coerceAtLeast(
                        (long) (Math.ceil((highFpsRatio > 5.0 ? estimatedLatency + 33.333 : estimatedLatency) / 33.333)
                                * 33.333),
                        33L),
                config.runningMode == 2 && config.outputMode == 1 ? 100L : 250L);

        long currentBudget = frameBudget;
        // With forceUpdate set the budget never shrinks, and it grows by at most 34 per call.
        if (forceUpdate) {
            if (adjustedBudget > currentBudget) {
                adjustedBudget = Math.min(adjustedBudget, currentBudget + 34L);
            } else {
                adjustedBudget = currentBudget;
            }
        }

        frameBudget = adjustedBudget;
        frameCounter++;

        lastCheckNanos = timestamp;
        IoUtils.format(
                new Object[]{highFpsRatio},
                1,
                "%.1f"
        );
    }

    public final void uploadMeshes(List meshes, float opacity,
                                   boolean alphaScaled, boolean forceReload) {
        ModelRenderer renderer = landmarkOutput;
        float[] offset = renderer.position;

        boolean hasWeights = false;
        for (FaceData fd : (List<FaceData>) meshes) {
            if (fd.morphWeight != 0.0F) {
                hasWeights = true;
                break;
            }
        }
        renderer.hasMorphWeights = hasWeights;

        // Every GL object of the previous packs is deleted before the new ones are built. This
        // method therefore has to run on the GL thread that owns them.
        Iterator oldPacks = renderer.packs.iterator();
        while (oldPacks.hasNext()) {
            VertexPack old = (VertexPack) oldPacks.next();
            GLES20.glDeleteBuffers(2, new int[]{old.vbo, old.ibo}, 0);
            if (old.texture != 0) GLES20.glDeleteTextures(1, new int[]{old.texture}, 0);
            if (old.morphTexture != 0) GLES20.glDeleteTextures(1, new int[]{old.morphTexture}, 0);
        }

        ArrayList<VertexPack> built = new ArrayList<>(ListUtils.collectionSize(meshes));

        for (FaceData fd : (List<FaceData>) meshes) {
            PrimitiveData pd = fd.primitive;
            float[] transform = fd.transform;
            MaterialRecord mat = (MaterialRecord) pd.material;
            PixelData image = (PixelData) pd.image;
            float[] uv = (float[]) pd.uvs;
            float[] nrm = (float[]) pd.normals;
            int[] idx = (int[]) pd.indices;
            float[] pos = fd.positions;
            SkinIn ski = fd.skin;
            VertexPack pack;

            if (ski != null && renderer.skinningProgram != 0) {
                int ibVal = ski.index;
                PathBufferSet pbsVal = (PathBufferSet) ski.skeleton;

                SkinInfo si = (SkinInfo) pbsVal.skinInfos.get(ibVal);
                SkinMeshData skinMesh = si.mesh;
                ArrayList ntList = skinMesh.morphTargets;

                // The skinning pose is computed around the renderer position, not around the
                // vertex data, so skinned positions are uploaded unscaled. Static meshes are
                // instead scaled by 100 and offset.
                double[] centredPos = new double[3];
                for (int ai = 0; ai < 3; ai++) {
                    centredPos[ai] = offset[ai];
                }
                List defaultShapes = BlendShapes.DEFAULT_SHAPES;
                pbsVal.pose = BlendShapes.computePose(
                        pbsVal.nodes, pbsVal.parents, pbsVal.inverseBinds, centredPos);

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
                    // A vertex with no joint data gets weight 1 on joint slot 0, so it follows
                    // that joint unchanged.
                    if (si.jointIndex >= 0 && ji != null && jw != null) {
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
                    // RGBA rows with byte alignment 1 allow any texture width. The alignment goes
                    // back to the GL default of 4 afterwards.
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

                int boneVbo = Checks.createBuffer(
                        GLES20.GL_ARRAY_BUFFER,
                        Checks.toFloatBuffer(boneVertexData),
                        GLES20.GL_STATIC_DRAW);

                pack = new VertexPack(
                        boneVbo, ibo, idx.length,
                        transform, mat, texId, fd.layer);
                pack.weight = fd.morphWeight;

                int tc = ntList.size();
                if (tc > 0) {
                    // Morph target positions and normals packed as RGBA float texels, at most 1024 wide.
                    int totalPix = tc * 2 * vc2;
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
                    pack.morphTexture = ModelRenderer.createFloatTexture(texW, texH, mt);
                    pack.morphTexWidth = texW;
                } else {
                    // A single shared 1x1 placeholder is created lazily for meshes with no morph
                    // targets, so a morph texture can always be bound.
                    if (renderer.emptyMorphTexture == 0) {
                        renderer.emptyMorphTexture = ModelRenderer.createFloatTexture(1, 1, new float[4]);
                    }
                }
                pack.skeleton = pbsVal;
                pack.skinIndex = ibVal;
                pack.morphCount = tc;
                pack.vertexCount = vc2;
                // 768 floats hold 48 4x4 joint matrices. The fixed size of 8 caps the morph
                // weights sent per draw.
                pack.jointMatrices = new float[768];
                pack.morphWeights = new float[8];
            } else {
                int vc = pos.length / 3;
                float[] verts = new float[vc * 8];
                for (int vi = 0; vi < vc; vi++) {
                    for (int ai = 0; ai < 3; ai++) {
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
                pack = new VertexPack(
                        Checks.createBuffer(
                                GLES20.GL_ARRAY_BUFFER,
                                Checks.toFloatBuffer(verts),
                                GLES20.GL_STATIC_DRAW),
                        ibo, idx.length,
                        transform, mat, texId2, fd.layer);
                pack.weight = fd.morphWeight;
            }
            built.add(pack);
        }

        renderer.packs = built;

        ArrayList<PathBufferSet> ws = new ArrayList<>();
        for (VertexPack vp : built) {
            PathBufferSet pbs = vp.skeleton;
            if (pbs != null) ws.add(pbs);
        }
        // The LinkedHashSet drops skeletons shared by several packs and keeps first-seen order.
        renderer.skeletons = CollectionArrays.toList(
                new LinkedHashSet<>(ws));

        if (renderer.packs.isEmpty()) renderer.reset();
        renderer.opacity = opacity;
        renderer.alphaScaled = alphaScaled;
        currentMeshes = meshes;

        int maxDepth = 0;
        for (FaceData fd : (List<FaceData>) meshes) {
            // The layer count is the highest layer plus one, capped at 4. Layers at or above that
            // count keep mode 0. An unknown blend or mask name also maps to index 0.
            maxDepth = Math.max(maxDepth,
                    Math.min(fd.layer + 1, 4));
        }

        int[] depths = depthSlots;
        ArrayUtils.clearInts(depths);
        int[] layers = layerSlots;
        ArrayUtils.clearInts(layers);

        for (FaceData fd : (List<FaceData>) meshes) {
            int layer = fd.layer;
            if (layer < maxDepth) {
                int di = ArrayUtils.indexOf(TaskPool.blendModeNames, fd.blendMode);
                if (di < 0) di = 0;
                depths[layer] = di;
                int li = ArrayUtils.indexOf(TaskPool.maskModeNames, fd.maskMode);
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

        // Loading new meshes resets all transition, fade and loop state, so an animation from the
        // old set cannot carry over.
        sc.transitionTime = 0.0;
        sc.transitionFrom = 0;
        sc.transitionTo = 0;
        sc.transitionStep = 0;
        ArrayUtils.clear(sc.alphas);
        ArrayUtils.clear(sc.targetAlphas);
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
        ArrayUtils.clear(sc.fadeOffsets);

        boolean[] refVis = sc.pendingShow;
        Arrays.fill(refVis, 0, refVis.length, false);
        boolean[] selVis = sc.pendingHide;
        Arrays.fill(selVis, 0, selVis.length, false);

        int bound = sc.layerCount;
        for (int bi = 0; bi < bound; bi++) {
            // A layer counts as visible when it uses the first blend mode or mask mode 1.
            vis[bi] = blends[bi] == 0 || masks[bi] == 1;
        }

        IndexRange r = MathUtil.until(0, maxDepth);
        boolean anyVis = false;
        if (!((Object) r instanceof Collection) || !((Collection) (Object) r).isEmpty()) {
            Iterator it = r.iterator();
            IndexRangeIterator rangeIt;
            while ((rangeIt = (IndexRangeIterator) it).hasMore) {
                if (depths[rangeIt.nextInt()] != 0) {
                    anyVis = true;
                    break;
                }
            }
        }
        anyVisible = anyVis;
        // If every used layer has blend mode 0, visibleLayers is left null.
        landmarkOutput.visibleLayers = !anyVis ? null : vis;
        hasPendingLayers = forceReload;
        // Timing counters and the gate's accumulated values restart with the new meshes.
        lastModelNanos = 0L;
        droppedFrames = 0L;
        firstTimestamp = 0L;
        ProcessingGate gate = scalarFilterB;
        ArrayUtils.clear(gate.values);
        gate.total = 0.0;
        gate.ready = false;
    }
}
