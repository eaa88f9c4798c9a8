package unnamed;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.HandlerThread;
import android.os.SystemClock;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FaceMeshTracker {
    public int stageFramebufferC;
    public boolean slotsAllocated;
    public int prepassProgram;
    public int postpassProgram;
    public int auxTexture;
    public int pingPongFramebuffer;
    public int auxMaskTexture;
    public volatile boolean ready;
    public int convertProgram;
    public int copyProgram;
    public int blurProgram;
    public int maskProgram;
    public int quadBuffer;
    public int compositeProgram;
    public int presentProgram;
    public int meshVertexBuffer;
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
    public int indexBuffer;
    public int warpProgram;
    public int frameHeight2;
    public int maskTexture;
    public int maskFramebuffer;
    public int handleTexture;
    public int frameIndex;
    public float currentScale;
    public int stageTextureA;
    public int vertexBuffer2;
    public int stageFramebufferA;
    public int indexVbo;
    public int outputTexture;
    public int extraTexture;
    public int primaryMode;
    public SurfaceTexture surfaceTexture;
    public volatile long lastFrameNanos;
    public HandlerThread glThread;
    public int stageTextureB;
    public boolean updatePending;
    public int stageFramebufferB;
    public boolean drawPending;
    public int stageTextureC;
    public final TrackerConfig config;
    public final FrameHistory modelMatrix2;
    public PresetRequest blendshapes;
    public final FrameTimer frameTimer;
    public final float[] modelMatrix;
    public final float[] viewMatrix;
    public final float[] projectionMatrix;
    public final AtomicBoolean frameRequested;
    public final float[] mvpMatrix;
    public final float[] tempMatrix;
    public RenderProgramState baseShader;
    public final int[] pingPongTextures;
    public final int[] swapTextures;
    public final int[] swapFramebuffers;
    public int cachedIndex;
    public final LayerStack layerStack;
    public final MeshRenderer meshRenderer;
    public final BlurChain blurChain;
    public final OffscreenTarget offscreenTarget;
    public final EventSink camera2;
    public RenderProgramState warpShader;
    public final FloatBuffer handleBuffer;
    public volatile int indexHolder;
    public long saverHighStart;
    public long qualityLowStart;
    public ReadbackPipeline readbackPipeline;
    public int pendingReadbacks;
    public final GpuBuffer vertexStore;
    public final GpuBuffer normalStore;
    public final GpuBuffer colorStore;
    public final GpuBuffer uvStore;
    public final GpuBuffer indexStore;
    public final GpuBuffer weightStore;
    public final int[] slotTextures;
    public final int[] slotFramebuffers;
    public final long[] fenceTimes;
    public final Long[] slotFences;
    public final double[] latencySamples;
    public long budgetNs;

    /**
     * Uploads the handle and anchor arrays into rows 0 and 1 of the handle texture, then draws the
     * indexed mesh through the warp program into the framebuffer held in primaryMode at
     * frameWidth2 by frameHeight2.
     */
    public final void drawHandles() {
        RenderProgramState program = warpShader;
        EventSink mesh = this.camera2;
        int count = mesh.handleCount;
        // Each handle fills one RGBA float texel, so count handles take count * 4 floats;
        // handleBuffer must hold at least that many or put throws BufferOverflowException.
        this.handleBuffer.position(0);
        this.handleBuffer.put(mesh.handleData, 0, count * 4);
        // Rewind after put so glTexSubImage2D reads from the first float rather than from the end
        // of the data just written.
        this.handleBuffer.position(0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.handleTexture);
        // Row 0 holds the handles; the texture must be at least count texels wide and the current
        // unpack alignment applies to this upload.
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, count, 1, GLES20.GL_RGBA, GLES20.GL_FLOAT, this.handleBuffer);
        int count2 = mesh.anchorCount;
        this.handleBuffer.position(0);
        this.handleBuffer.put(mesh.anchorData, 0, count2 * 4);
        this.handleBuffer.position(0);
        // Row 1 holds the anchors, so the texture needs a height of at least 2 and a width of at
        // least the larger of the two counts.
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 1, count2, 1, GLES20.GL_RGBA, GLES20.GL_FLOAT, this.handleBuffer);
        GLES20.glUseProgram(warpProgram);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.primaryMode);
        GLES20.glViewport(0, 0, frameWidth2, frameHeight2);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer2);
        int location = program.getAttribLocation("aPosition");
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 8, 0);
        // uHandles reads texture unit 1, which is where the handle texture was bound above;
        // switching the active unit back to 0 below keeps that binding in place.
        GLES20.glUniform1i(program.getUniformLocation("uHandles"), 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The source image is whatever texture id lastHeight holds, sampled through unit 0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lastHeight);
        GLES20.glUniform1i(program.getUniformLocation("uSrcTex"), 0);
        GLES20.glUniform1i(program.getUniformLocation("uHandleCount"), count);
        GLES20.glUniform2f(program.getUniformLocation("uFramePx"), mesh.frameWidth, mesh.frameHeight);
        GLES20.glUniform4f(program.getUniformLocation("uFade"), mesh.fade[0], mesh.fade[1], mesh.fade[2], mesh.fade[3]);
        GLES20.glUniform2f(program.getUniformLocation("uFadeRange"), 1.3f, 1.6f);
        GLES20.glUniform1f(program.getUniformLocation("uScale"), mesh.scale);
        GLES20.glUniform1f(program.getUniformLocation("uWeightEps"), 0.25f);
        GLES20.glUniform1f(program.getUniformLocation("uRadius"), mesh.radius);
        GLES20.glUniform1f(program.getUniformLocation("uRotReg"), 1.0f);
        GLES20.glUniform1f(program.getUniformLocation("uIdPrior"), 0.5f);
        GLES20.glUniform2i(program.getUniformLocation("uGrid"), mesh.gridColumns, mesh.gridRows);
        CropRect projection = config.cropRect;
        GLES20.glUniform4f(program.getUniformLocation("uCrop"), projection.left, projection.top, projection.right, projection.bottom);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexVbo);
        // The index count comes from mesh.indices.length while the indices themselves come from
        // indexVbo, so the two must describe the same mesh; GL_UNSIGNED_INT indices need GLES 3.0
        // or the OES_element_index_uint extension.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.indices.length, GLES20.GL_UNSIGNED_INT, 0);
        GLES20.glDisableVertexAttribArray(location);
    }

    /**
     * Negative strengths clamp to 0, so the factor is never below zero; a strength of -0.4 yields
     * 0.0.
     */
    public final float getScaleFactor() {
        return Math.max(0.0F, blendshapes.current.strength);
    }

    /** Returns the slot whose timestamp is nearest to the given one within twice the budget, or -1. */
    public final int findClosestSlot(long timestamp) {
        // With a budget of 16,000,000 ns the tolerance is 32,000,000 ns, so a slot 31 ms away can
        // match but one 33 ms away cannot.
        long tolerance = budgetNs * 2L;
        int closest = -1;
        long bestDistance = Long.MAX_VALUE;
        for (int slot = 0; slot < 9; slot++) {
            long slotTime = fenceTimes[slot];
            // A negative fence time marks an empty slot, which is skipped.
            if (slotTime >= 0L) {
                long distance = Math.abs(slotTime - timestamp);
                // The strict less-than keeps the lowest slot index when two slots are the same
                // distance away.
                if (distance < tolerance && distance < bestDistance) {
                    closest = slot;
                    bestDistance = distance;
                }
            }
        }
        return closest;
    }

    /**
     * Chooses whether saver mode is on from the mode in indexHolder and the smoothed latency; now
     * is compared with millisecond thresholds, so it must share their unit.
     */
    public final void updateSaverMode(long now) {
        float latency = config.smoothedLatencyMs;
        int mode = this.indexHolder;
        boolean enable;
        // Mapping case 1 always turns saver off and case 2 always turns it on; an unmapped mode
        // throws IllegalModeException.
        switch (SaverModeMappings.ordinals[SaverModes.ordinal(mode)]) {
            case 1:
                enable = false;
                break;
            case 2:
                enable = true;
                break;
            case 3:
                // Automatic mode: switch on after sustained high latency, off after sustained low latency.
                enable = ready;
                if (latency <= 0.0F) {
                    break;
                }
                if (!enable) {
                    // Above 110 ms the timer starts once and saver turns on only after 3000 of the
                    // now units; for example a start at 10,000 turns it on at 13,000 or later.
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
                    // One latency reading at or below 110 resets the high-latency timer, so the
                    // 3000 span must be continuous.
                    saverHighStart = -1L;
                    enable = false;
                    break;
                }
                // Once on, latency under 80 keeps saver on for 20000 units and turns it off only
                // after that; the gap between 80 and 110 keeps the state from flipping back and
                // forth.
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
                // A reading at 80 or above restarts the low-latency wait from the next low
                // reading.
                qualityLowStart = -1L;
                enable = true;
                break;
            default:
                throw new IllegalModeException();
        }
        // Both timers are reset on every change, so each new state must build up its own full span
        // before it can flip again.
        if (enable != ready) {
            ready = enable;
            saverHighStart = -1L;
            qualityLowStart = -1L;
            // trackBoxWidth follows the saver state: 12 when on, 0 when off.
            config.trackBoxWidth = enable ? 12.0F : 0.0F;
            String state = enable ? "on" : "off";
            int currentMode = this.indexHolder;
            // The formatted string is built and then discarded; mode values other than 1, 2 or 3
            // print as "null".
            String.format(new StringBuilder("R63_SAVER ").append(state).append(" mode=")
                    .append(currentMode != 1 ? currentMode != 2 ? currentMode != 3 ? "null" : "SAVER" : "QUALITY" : "AUTO")
                    .append(" latencyEmaMs=%.0f").toString(), Arrays.copyOf(new Object[]{Float.valueOf(latency)}, 1));
        }
    }

    /** Percentage of hits over the last given number of seconds (1..60), or -1 when nothing was counted. */
    public final float getRecentHitPercent(int seconds) {
        TrackerConfig config = this.config;
        long now = SystemClock.elapsedRealtime();
        // Windows outside 1..60 are clamped, so 0 behaves as 1 and 90 as 60.
        int window = MathUtils.clamp(seconds, 1, 60);
        long nowSeconds = now / 1000L;
        int total;
        int hits;
        // The three stat arrays are read under statsLock so totals and hits come from the same
        // snapshot.
        synchronized (config.statsLock) {
            total = 0;
            hits = 0;
            for (int slot = 0; slot < 60; slot++) {
                long second = config.statSeconds[slot];
                if (second >= 0L) {
                    long age = nowSeconds - second;
                    // Only seconds in [now - window + 1, now] count; entries stamped in the
                    // future, with a negative age, are ignored.
                    if (0L <= age && age < window) {
                        total += config.statTotals[slot];
                        hits += config.statHits[slot];
                    }
                }
            }
        }
        // Returning -1 here also avoids dividing by zero; for example 45 hits out of 60 gives
        // 75.0.
        if (total == 0) {
            return -1.0F;
        }
        return hits * 100.0F / total;
    }

    /**
     * Frees every GL object the tracker owns and stops its threads; it must run on the thread that
     * holds the GL context, and a reader thread can block it for up to 2 seconds.
     */
    public final void release() throws InterruptedException {
        ReadbackPipeline pipeline = readbackPipeline;
        PendingTask task = pipeline.pendingTask;
        // The pending task is cleared before it is cancelled, so nothing can pick it up again in
        // between.
        if (task != null) {
            pipeline.pendingTask = null;
            task.cancel();
        }
        PboReader reader = pipeline.pboReader;
        HandlerThread readerThread = reader.thread;
        if (readerThread != null) {
            readerThread.quitSafely();
            // Waits for the reader thread to end before deleting the fences and buffers it might
            // still use; join gives up after 2000 ms.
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
            // States 2 and 3 mean the pixel buffer is still mapped and must be unmapped before its
            // buffer id is deleted.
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
        // The three reader buffers are allocated together, so a zero first id is taken to mean
        // none of them exist.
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
        for (int i = 0; i < 8; i++) {
            // getAndSet clears each fence slot atomically, so a fence is never deleted twice.
            long fence = pipeline.fences.getAndSet(i, 0L);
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
        GLES20.glDeleteBuffers(1, new int[]{quadBuffer}, 0);
        GLES20.glDeleteBuffers(1, new int[]{meshVertexBuffer}, 0);
        GLES20.glDeleteBuffers(2, new int[]{vertexBuffer2, indexVbo}, 0);
        GLES20.glDeleteBuffers(1, new int[]{indexBuffer}, 0);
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
        // Only the first cachedCount entries are live; zero ids are skipped.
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
        LayerStack layers = this.layerStack;
        int layerProgram = layers.program;
        int[] layerTextures = layers.textures;
        GLES20.glDeleteProgram(layerProgram);
        layerBufferIds[0] = layers.vertexBuffer;
        GLES20.glDeleteBuffers(1, layerBufferIds, 0);
        int layerFramebuffer = layers.framebuffer;
        if (layerFramebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{layerFramebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{layers.framebufferTexture}, 0);
        }
        // The loop is bounded by the layer list size, so layerTextures must hold at least that
        // many entries.
        int layerCount = layers.layers.size();
        for (int i = 0; i < layerCount; i++) {
            int texture = layerTextures[i];
            if (texture != 0) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            }
        }
        layers.framebuffer = 0;
        layers.framebufferTexture = 0;
        // The layer list and the mesh lists are replaced with the shared empty list rather than
        // cleared in place.
        EmptyItems empty = EmptyItems.INSTANCE;
        layers.layers = empty;
        ArrayHelpers.clear(layerTextures);
        MeshRenderer renderer = this.meshRenderer;
        renderer.clearState();
        Iterator iterator = renderer.meshes.iterator();
        while (iterator.hasNext()) {
            int[] meshBufferIds = new int[2];
            MeshBuffers mesh = (MeshBuffers) iterator.next();
            meshBufferIds[0] = mesh.vertexBuffer;
            meshBufferIds[1] = mesh.indexBuffer;
            GLES20.glDeleteBuffers(2, meshBufferIds, 0);
            int meshTexture = mesh.texture;
            if (meshTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{meshTexture}, 0);
            }
            int meshMask = mesh.maskTexture;
            if (meshMask != 0) {
                GLES20.glDeleteTextures(1, new int[]{meshMask}, 0);
            }
        }
        renderer.meshes = empty;
        renderer.visibleMeshes = empty;
        int atlas = renderer.atlasTexture;
        if (atlas != 0) {
            GLES20.glDeleteTextures(1, new int[]{atlas}, 0);
        }
        renderer.atlasTexture = 0;
        int rendererProgram = renderer.program;
        if (rendererProgram != 0) {
            GLES20.glDeleteProgram(rendererProgram);
        }
        int outline = renderer.outlineProgram;
        if (outline != 0) {
            GLES20.glDeleteProgram(outline);
        }
        renderer.outlineProgram = 0;
        int pick = renderer.pickProgram;
        if (pick != 0) {
            GLES20.glDeleteProgram(pick);
        }
        renderer.pickProgram = 0;
        GLES20.glDeleteBuffers(4, new int[]{renderer.positionBuffer, renderer.normalBuffer, renderer.uvBuffer, renderer.indexBuffer}, 0);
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
        // These flags keep a second release from freeing the stores or the slot objects again.
        if (storesAllocated) {
            indexStore.release();
            weightStore.release();
            colorStore.release();
            uvStore.release();
            vertexStore.release();
            normalStore.release();
            storesAllocated = false;
        }
        // -1 marks the cached index as unset.
        cachedIndex = -1;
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
            GLES20.glDeleteTextures(9, slotTextures, 0);
            GLES20.glDeleteFramebuffers(9, slotFramebuffers, 0);
            // Each slot fence is deleted and then nulled so it cannot be deleted a second time.
            for (int i = 0; i < 9; i++) {
                Long[] fences = this.slotFences;
                Long fence = fences[i];
                if (fence != null) {
                    GLES30.glDeleteSync(fence.longValue());
                }
                fences[i] = null;
            }
        }
        if (surfaceTexture != null) {
            requireSurfaceTexture().release();
        }
        HandlerThread thread = this.glThread;
        if (thread != null) {
            // quitSafely lets messages already queued run; this thread is not joined.
            thread.quitSafely();
        }
        this.glThread = null;
        slotsAllocated = false;
    }

    public final ArrayList getFrameList() {
        return (ArrayList) modelMatrix2.entries;
    }

    /** Always zero: no readback timing is tracked. */
    public final double getReadbackAverageMs() {
        // The condition is always false, so the method always returns 0.0.
        if (0L > 0L) {
            return 0L / 1E06 / 0L;
        }
        return 0.0;
    }

    public final long getQueuedNanos() {
        return 0L;
    }
}
