/*
 * Each renderFrame call lazily builds the blit program, then (re)allocates the four display slots
 * when the output size changes and picks the next slot round-robin. Before drawing it deletes that
 * slot's old fence and makes the GPU wait on any pending fence stored for it. It then draws with
 * blit, which caches the crop factors, and remaps overlay vertex coordinates with those cached
 * factors so overlays line up with the cropped camera image. Finally it fences the slot and passes
 * either it or a separately blitted selfie slot to the listener. All calls need a current GL
 * context on one thread, and releaseResources returns the renderer to its unallocated state.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.util.concurrent.atomic.AtomicLongArray;

/**
 * Output path for the main GL thread: blits the camera frame into a ring of
 * offscreen framebuffers, draws the enabled overlays on top and hands each
 * finished frame together with its fence to the frame listener.
 */
public final class OutputRenderer {
    /**
     * Slots are reused round-robin, so a display slot is redrawn every fourth frame. Even then it
     * is only redrawn after its pending fence has been waited on.
     */
    private static final int RING_SIZE = 4;
    private static final String VERTEX_SHADER = "shaders/vertex.glsl";
    private static final String FRAG = "output_blit_frag.glsl";

    /**
     * With no listener, renderFrame returns before any GL work, so nothing is built or drawn.
     */
    public final Sink context;   public FrameListener listener;

    public int program;
    /**
     * Locations stay -1 until the program is built on the first renderFrame call that has a
     * listener.
     */
    public int positionAttrib = -1;
    public int texCoordAttrib = -1;
    public int textureUniform = -1;
    public int uvScaleUniform = -1;
    public int uvOffsetUniform = -1;
    public int flipXUniform = -1;

    // Buffer arrays: [0..3] = display ring, [4..7] = selfie ring
    private static final int TOTAL = RING_SIZE * 2;
    public final int[] textures = new int[TOTAL];
    public final int[] framebuffers = new int[TOTAL];
    public int width;
    public int height;
    /**
     * Holds the fence created after drawing each slot and handed to the listener. It is deleted
     * before the slot is reused or when resources are released.
     */
    public final long[] fences = new long[TOTAL];
    public int ringIndex;
    /**
     * Per-slot sync objects that renderFrame claims with getAndSet(slot, 0). It then makes the GPU
     * wait on each claimed object and deletes it, so each stored value is deleted at most once
     * here.
     */
    public final AtomicLongArray pendingFences = new AtomicLongArray(TOTAL);
    /**
     * Next slot in the selfie ring, from 0 to 3. RING_SIZE is added to it to index the shared
     * arrays.
     */
    public int selfieIndex;

    // Cached aspect-ratio fill factors from the last blit call.
    public float scaleX = 1f;
    public float scaleY = 1f;
    public final TripleBufferPool helper;

    public OutputRenderer(Sink context) {
        this.context = context;
        this.helper = new TripleBufferPool(context);
    }

    // ---- Rendering ----

    public void renderFrame(int cameraTexture, int texW, int texH,
                            int dstW, int dstH, boolean flipX, long timestampNs, int quadVbo,
                            OverlayState overlay, int selfieTexture) {
        if (listener == null) return;

        // The program is built once, and its attribute and uniform locations are cached for every
        // later blit.
        if (program == 0) {
            // Load direct blit shaders
            final String vsSrc = (String) context.loadAsset(VERTEX_SHADER);
            String fsSrc = (String) context.loadAsset(FRAG);
            program = GlHelper.createProgramTimed(vsSrc, fsSrc);
            positionAttrib = GLES20.glGetAttribLocation(program, "aPosition");
            texCoordAttrib = GLES20.glGetAttribLocation(program, "aTexCoord");
            textureUniform = GLES20.glGetUniformLocation(program, "uTex");
            uvScaleUniform = GLES20.glGetUniformLocation(program, "uUvScale");
            uvOffsetUniform = GLES20.glGetUniformLocation(program, "uUvOffset");
            flipXUniform = GLES20.glGetUniformLocation(program, "uFlipX");
        }

        // A non-positive destination size falls back to the texture size. For example, dstW 0 with
        // texW 1280 gives 1280.
        if (dstW <= 0) dstW = texW;
        if (dstH <= 0) dstH = texH;

        // Recreate if size changed or never been created
        if (width != dstW || height != dstH || textures[0] == 0) {
            releaseResources();
            for (int i = 0; i < RING_SIZE; i++) {
                textures[i] = GlHelper.createTexture(dstW, dstH);
                framebuffers[i] = GlHelper.createFramebuffer(textures[i]);
            }
            width = dstW;
            height = dstH;
            ringIndex = 0;
            selfieIndex = 0;
        }

        // clock is the slot drawn this frame, and ringIndex wraps, for example from 3 back to 0.
        final int clock = ringIndex;
        ringIndex = (clock + 1) % RING_SIZE;

        GlDebug.checkGlError("output:enter");

        // ---- Display path ----
        // Delete old sync at this ring index
        if (fences[clock] != 0) {
            GLES30.glDeleteSync(fences[clock]);
            fences[clock] = 0;
        }
        GlDebug.checkGlError("output:deleteRingSync");

        // Wait for the consumer of this slot to finish with it (if pending).
        final long pending = pendingFences.getAndSet(clock, 0);
        if (pending != 0) {
            GLES30.glWaitSync(pending, 0, GLES30.GL_TIMEOUT_IGNORED);
            GlDebug.checkGlError("output:waitEncDone");
            GLES30.glDeleteSync(pending);
        }
        GlDebug.checkGlError("output:encDone");

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[clock]);
        GlHelper.invalidateFramebuffer();
        blit(cameraTexture, texW, texH, dstW, dstH, flipX, quadVbo);
        GlDebug.checkGlError("output:blit");

        // Draw overlays onto the display FBO
        if (overlay != null) {
            // Overlay coordinates are in camera texture space and map to output space as (x - off)
            // / s. For example, with s 0.75 the offset is 0.125, so x 0.125 maps to 0, x 0.5 stays
            // 0.5 and x 0.875 maps to 1.
            final float s = scaleX;
            final float ss = scaleY;
            final float offX = (1f - s) * 0.5f;
            final float offY = (1f - ss) * 0.5f;
            final EffectsPipeline pipeline = overlay.pipeline;
            // Draw order is game renderer, faces, sprites, then overlay layer, so each later pass
            // lands on top of the earlier ones.
            if (pipeline.hasGame) {
                pipeline.gameRenderer.draw(dstW, dstH, flipX, s, ss, offX, offY);
            }
            if (pipeline.hasFaces) {
                final FaceOverlay fo = pipeline.faceOverlay;
                final float pct = pipeline.overlayAlpha;
                final double[] lm = fo.positions;
                final float[] f = fo.outputs;
                final FaceRegionTracker region = fo.tracker;
                // Faces are skipped entirely when there is no region tracker.
                if (region != null) {
                    final int count = region.regionCount;
                    for (int r = 0; r < count; r++) {
                        // Regions other than "screen" follow the horizontal flip
                        boolean flip = flipX && !Equality.areEqual(((Landmark) fo.landmarks.get(r)).name, "screen");
                        // Each quad holds 4 vertices of 10 floats
                        int offset = region.regionStreak[r] * 40;
                        int limit = region.regionLost[r] * 40 + offset;
                        for (; offset < limit; offset += 10) {
                            // Only each vertex's x and y are remapped. Its other eight floats are
                            // copied unchanged from positions into outputs.
                            float x = (float) lm[offset];
                            if (flip) {
                                x = 1f - x;
                            }
                            f[offset] = (x - offX) / s;
                            f[offset + 1] = ((float) lm[offset + 1] - offY) / ss;
                            for (int c = 2; c < 10; c++) {
                                f[offset + c] = (float) lm[offset + c];
                            }
                        }
                    }
                    GLES20.glViewport(0, 0, dstW, dstH);
                    fo.draw(f, pct);
                }
            }
            if (pipeline.hasGame) {
                final GameRenderer ge = pipeline.gameRenderer;
                if (ge.objectRenderer != null) {
                    final Viewport viewport = pipeline.viewport;
                    final SpriteBatch batch = ge.spriteBatch;
                    final ObjectRenderer renderer = ge.objectRenderer;
                    if (renderer != null) {
                        // fillSprites returns how many quads it wrote into the batch. Only quads
                        // marked enabled are remapped, and the rest keep their vertices as filled.
                        int quadCount = renderer.fillSprites(viewport, ge.entries, ge.offsetX, ge.offsetY,
                                ge.scale, ge.settings, ge.spriteBatch);
                        if (quadCount != 0) {
                            final float[] v = batch.vertices;
                            for (int q = 0; q < quadCount; q++) {
                                if (batch.enabled[q]) {
                                    // Each quad holds 4 vertices of 4 floats
                                    int base = q * 16;
                                    // The range visits base, base + 4, base + 8 and base + 12, one
                                    // index per vertex. Each vertex's x, y and u are rewritten and
                                    // its fourth float is left alone. With step 4 and a non-empty
                                    // range, the check below always passes.
                                    Progression range = Ranges.step(Ranges.until(base, base + 16), 4);
                                    int idx = range.first;
                                    int last = range.last;
                                    int step = range.step;
                                    if (step > 0 && idx <= last || step < 0 && last <= idx) {
                                        while (true) {
                                            float x = v[idx];
                                            float u = v[idx + 2];
                                            if (flipX) {
                                                x = 1f - x;
                                            }
                                            v[idx] = (x - offX) / s;
                                            v[idx + 1] = (v[idx + 1] - offY) / ss;
                                            // Mirroring u along with x keeps the sprite's texture
                                            // facing the same way as its flipped position.
                                            if (flipX) {
                                                u = 1f - u;
                                            }
                                            v[idx + 2] = u;
                                            if (idx == last) {
                                                break;
                                            }
                                            idx += step;
                                        }
                                    }
                                }
                            }
                            GLES20.glViewport(0, 0, dstW, dstH);
                            ge.drawSprites(batch);
                        }
                    }
                }
            }
            if (pipeline.hasOverlayLayer) {
                pipeline.overlayLayer.draw(dstW, dstH, flipX, s, ss, offX, offY);
            }
            GlDebug.checkGlError("output:overlay");
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Signal sync but don't block the thread.
        fences[clock] = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
        if (listener != null) {
            GLES20.glFlush();
        }
        GlDebug.checkGlError("output:fence");

        // ---- Notify listener ----
        final FrameListener enc = this.listener;
        // Selfie path: the selfie texture gets its own ring slot and blit and no overlays, and
        // that slot replaces the display slot in the listener call.
        if (enc != null && selfieTexture != 0) {
            // Selfie texture: render it into a separate ring and hand that
            // slot to the listener instead of the display slot.
            final int si = selfieIndex;
            selfieIndex = (selfieIndex + 1) % RING_SIZE;
            // Selfie slots occupy array indices 4 to 7, so si 2 maps to index 6.
            final int slot = si + RING_SIZE;
            // Selfie slots are created on first use, since a size change frees them without
            // recreating them.
            if (textures[slot] == 0) {
                textures[slot] = GlHelper.createTexture(dstW, dstH);
                framebuffers[slot] = GlHelper.createFramebuffer(textures[slot]);
            }
            if (fences[slot] != 0) {
                GLES30.glDeleteSync(fences[slot]);
                fences[slot] = 0;
            }
            final long pendingS = pendingFences.getAndSet(slot, 0);
            if (pendingS != 0) {
                GLES30.glWaitSync(pendingS, 0, GLES30.GL_TIMEOUT_IGNORED);
                GLES30.glDeleteSync(pendingS);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[slot]);
            GlHelper.invalidateFramebuffer();
            // The camera's texW and texH set the crop here, so the selfie texture is cropped as if
            // it had the camera's aspect ratio. This blit also overwrites scaleX and scaleY, but
            // the overlays have already been drawn by then.
            blit(selfieTexture, texW, texH, dstW, dstH, flipX, quadVbo);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            fences[slot] = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
            GLES20.glFlush();
            // The listener receives the array index (4 to 7) and that slot's fence. The display
            // slot's fence is not passed in this case.
            enc.onFrame(slot, textures[slot], dstW, dstH, fences[slot], timestampNs);
            GlDebug.checkGlError("output:encoderSelfie");
        } else if (enc != null) {
            final int encTexId, encIdx;
            // Without a selfie texture, the listener gets the display slot (0 to 3) with the fence
            // created above.
            encTexId = textures[clock];
            encIdx = clock;
            enc.onFrame(encIdx, encTexId, dstW, dstH, fences[clock], timestampNs);
        }
    }

    // ---- Blit ----

    public void blit(int cameraTexture, int texW, int texH,
                             int dstW, int dstH, boolean flipX, int quadVbo) {
        // Draws the texture as an aspect-fill crop into the bound framebuffer. The UV scale
        // shrinks along the longer axis, and the offset centres it. For example, a 1280x720 source
        // into a 1080x1920 destination gives sx 0.5625 / 1.778 ≈ 0.316, sy 1 and x offset ≈ 0.342.
        GLES20.glUseProgram(program);
        GlHelper.setVertexAttribPointers(positionAttrib, texCoordAttrib, quadVbo);

        GLES20.glViewport(0, 0, dstW, dstH);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cameraTexture);
        GLES20.glUniform1i(textureUniform, 0);

        float sx, sy;
        final float srcAR = (float) texW / texH;
        final float dstAR = (float) dstW / dstH;
        if (dstAR > srcAR) {
            sx = 1f; sy = srcAR / dstAR;
        } else if (dstAR < srcAR) {
            sx = dstAR / srcAR; sy = 1f;
        } else {
            sx = 1f; sy = 1f;
        }
        // renderFrame reads these after the display blit to remap overlay coordinates into the
        // cropped space.
        scaleX = sx; scaleY = sy;
        GLES20.glUniform2f(uvScaleUniform, sx, sy);
        GLES20.glUniform2f(uvOffsetUniform, (1f - sx) * 0.5f, (1f - sy) * 0.5f);
        GLES20.glUniform1i(flipXUniform, flipX ? 1 : 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Frees the fences, framebuffers and textures of all eight slots and zeroes their handles. It
     * leaves the program and pendingFences as they are. Zeroing width and height makes the next
     * renderFrame recreate the display ring.
     */
    public void releaseResources() {
        for (int i = 0; i < TOTAL; i++) {
            if (fences[i] != 0) {
                GLES30.glDeleteSync(fences[i]);
                fences[i] = 0;
            }
            if (framebuffers[i] != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{framebuffers[i]}, 0);
                framebuffers[i] = 0;
            }
            if (textures[i] != 0) {
                GLES20.glDeleteTextures(1, new int[]{textures[i]}, 0);
                textures[i] = 0;
            }
        }
        width = 0;
        height = 0;
    }
}
