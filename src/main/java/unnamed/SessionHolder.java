package unnamed;

import android.opengl.GLES30;

import java.util.concurrent.atomic.AtomicLongArray;

/**
 * Holds the output blit program, the output ring buffer and the frame encoder.
 * Used on the GL thread.
 */
public final class SessionHolder {

    /**
     * Zero means the output blit program is not built yet; renderOutput compiles it on first use.
     */
    public int program;
    /**
     * Size of the current ring textures; releaseBuffers resets both to 0 so the next render
     * reallocates.
     */
    public int lastWidth, lastHeight;
    public int aPositionLoc = -1, aTexCoordLoc = -1;
    public int uTexLoc = -1, uUvScaleLoc = -1, uUvOffsetLoc = -1, uFlipXLoc = -1;
    /**
     * Crop scale from the last drawBlit call, read back by renderOutput so overlays crop the same
     * way.
     */
    public float scaleX = 1f, scaleY = 1f;
    public final TimingSink timingSink;

    public FrameEncoder encoder;
    /** The secondary EGL output (FaceMeshTracker.setOutputSurface) and the shader reader it is made with. */
    public GlRenderThread output;
    public ValueConverter source;
    /** A read-back waiting on the reader thread, cancelled on release. */
    public java.util.concurrent.Future pendingTask;
    public final TimingTracker tracker;

    // Output ring: slots 0-3 hold composited output, slots 4-7 selfie frames
    public final int[] framebuffers = new int[8];
    public final int[] textures = new int[8];

    /** GL fence sync objects (as long handles) submitted to encoder for async wait. */
    public final long[] fences = new long[8];

    /** GL sync objects from the encoder, one per ring slot; waited on before a slot is reused. */
    public final AtomicLongArray pendingSyncs = new AtomicLongArray(8);
    /**
     * Next composited slot, cycling 0 to 3; reset to 0 whenever the ring is reallocated.
     */
    public int ringIndex;
    /**
     * Next selfie slot offset, cycling 0 to 3 and added to 4.
     */
    public int selfieIndex;
    /** Timestamp of the last frame handed to renderOutput. */
    public volatile long frameTimestampNs;

    public SessionHolder(TimingSink timingSink) {
        tracker = new TimingTracker(timingSink);
        this.timingSink = timingSink;
    }

    /**
     * Draws a texture with aspect-fill UV cropping and optional horizontal flip.
     */
    public final void drawBlit(int srcTex, int srcWidth, int srcHeight, int dstWidth, int dstHeight, boolean flipX, int posBuf) {
        GLES30.glUseProgram(program);
        GlHelper.setVertexAttribs(aPositionLoc, aTexCoordLoc, posBuf);
        GLES30.glViewport(0, 0, dstWidth, dstHeight);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, srcTex);
        GLES30.glUniform1i(uTexLoc, 0);

        // Aspect-fill: shrink the UV range on one axis so the source covers the target without
        // stretching. Example: 1920x1080 source into 1080x1080 gives texAspect 1.78, viewAspect
        // 1.0, so scaleX = 0.5625 and the offset is 0.21875.
        float scaleX = 1f, scaleY = 1f;
        // A zero srcHeight or dstHeight gives an infinite or NaN aspect here; callers must pass
        // positive sizes.
        float texAspect = srcWidth / (float) srcHeight;
        float viewAspect = dstWidth / (float) dstHeight;
        if (viewAspect > texAspect) {
            scaleY = texAspect / viewAspect;
        } else if (viewAspect < texAspect) {
            scaleX = viewAspect / texAspect;
        }
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        GLES30.glUniform2f(uUvScaleLoc, scaleX, scaleY);
        // Centers the cropped window, so equal parts are trimmed from both edges.
        GLES30.glUniform2f(uUvOffsetLoc, (1f - scaleX) * 0.5f, (1f - scaleY) * 0.5f);
        GLES30.glUniform1i(uFlipXLoc, flipX ? 1 : 0);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Composites the given source to an output texture from the ring and submits
     * it with a fence to the encoder.
     */
    public final void renderOutput(int srcTex, int srcWidth, int srcHeight, int outW, int outH,
                                   boolean flipX, long timestampNs, int posBuf, FrameGeometry sink,
                                   int encoderTexId) {
        frameTimestampNs = timestampNs;
        FrameEncoder enc = encoder;
        // Without an encoder nothing is rendered or submitted, not even the ring allocation.
        if (enc == null) return;

        // Lazily compile output blit shader
        if (program == 0) {
            String vert = (String) timingSink.loadShaderSource("shaders/vertex.glsl");
            String frag = (String) timingSink.loadShaderSource("output_blit_frag.glsl");
            program = GlHelper.createProgram(vert, frag);
            aPositionLoc = GLES30.glGetAttribLocation(program, "aPosition");
            aTexCoordLoc = GLES30.glGetAttribLocation(program, "aTexCoord");
            uTexLoc = GLES30.glGetUniformLocation(program, "uTex");
            uUvScaleLoc = GLES30.glGetUniformLocation(program, "uUvScale");
            uUvOffsetLoc = GLES30.glGetUniformLocation(program, "uUvOffset");
            uFlipXLoc = GLES30.glGetUniformLocation(program, "uFlipX");
        }

        // A non-positive output size falls back to the source size.
        int fboW = outW > 0 ? outW : srcWidth;
        int fboH = outH > 0 ? outH : srcHeight;

        // Reallocate ring if output dimensions changed
        if (lastWidth != fboW || lastHeight != fboH || textures[0] == 0) {
            // Also frees the selfie slots 4-7; they are recreated lazily at the new size below.
            releaseBuffers();
            for (int i = 0; i < 4; i++) {
                textures[i] = GlHelper.createTexture(fboW, fboH);
                framebuffers[i] = GlHelper.createFramebuffer(textures[i]);
            }
            lastWidth = fboW;
            lastHeight = fboH;
            ringIndex = 0;
            selfieIndex = 0;
        }

        int idx = ringIndex;
        // Advance before any work, so each call uses a different slot even if a later step fails.
        ringIndex = (ringIndex + 1) % 4;
        RenderTrace.trace("output:enter");

        // Release previous ring fence for this slot
        if (fences[idx] != 0) {
            GLES30.glDeleteSync(fences[idx]);
            fences[idx] = 0;
        }
        RenderTrace.trace("output:deleteRingSync");

        // Wait for encoder to finish reading the previous texture at this slot
        long encoderSync = pendingSyncs.getAndSet(idx, 0);
        if (encoderSync != 0) {
            // glWaitSync makes the GPU, not this thread, wait, so the CPU is not blocked while the
            // encoder reads.
            GLES30.glWaitSync(encoderSync, 0, GLES30.GL_TIMEOUT_IGNORED);
            RenderTrace.trace("output:waitEncDone");
            GLES30.glDeleteSync(encoderSync);
        }
        RenderTrace.trace("output:encDone");

        // Composite to output FBO
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffers[idx]);
        // Drawing after invalidation avoids loading the old slot contents, since the blit covers
        // the whole target.
        GlHelper.invalidateFramebuffer();
        drawBlit(srcTex, srcWidth, srcHeight, fboW, fboH, flipX, posBuf);
        RenderTrace.trace("output:blit");

        if (sink != null) {
            // Reads the crop that drawBlit just stored, so overlays line up with the composited
            // camera image.
            float camScaleX = scaleX;
            float camScaleY = scaleY;
            float uvOffX = (1f - camScaleX) * 0.5f;
            float uvOffY = (1f - camScaleY) * 0.5f;
            if (sink.useImpostor) {
                sink.impostor.draw(fboW, fboH, flipX, camScaleX, camScaleY, uvOffX, uvOffY);
            }
            if (sink.useHead) {
                sink.head.draw(fboW, fboH, flipX, camScaleX, camScaleY, uvOffX, uvOffY);
            }
            RenderTrace.trace("output:overlay");
        }

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // The fence covers the blit and overlays; it is what the encoder waits on before reading
        // this slot.
        fences[idx] = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
        // Flushing makes sure the fence is sent to the GPU before another context waits on it.
        if (encoder != null) GLES30.glFlush();
        RenderTrace.trace("output:fence");

        // Record selfie frame into the upper half of the ring (no overlay, own fence)
        enc = encoder;
        // With a selfie texture, only the selfie slot is submitted; the composited frame is not
        // sent to the encoder.
        if (enc != null && encoderTexId != 0) {
            int selfieIdx = 4 + selfieIndex;
            selfieIndex = (selfieIndex + 1) % 4;

            // Selfie slots are made on first use at the current size, after the ring is set up.
            if (textures[selfieIdx] == 0) {
                textures[selfieIdx] = GlHelper.createTexture(fboW, fboH);
                framebuffers[selfieIdx] = GlHelper.createFramebuffer(textures[selfieIdx]);
            }
            if (fences[selfieIdx] != 0) {
                GLES30.glDeleteSync(fences[selfieIdx]);
                fences[selfieIdx] = 0;
            }
            long encoderSync2 = pendingSyncs.getAndSet(selfieIdx, 0);
            if (encoderSync2 != 0) {
                GLES30.glWaitSync(encoderSync2, 0, GLES30.GL_TIMEOUT_IGNORED);
                GLES30.glDeleteSync(encoderSync2);
            }

            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffers[selfieIdx]);
            GlHelper.invalidateFramebuffer();
            // Same crop and flip as the output, but drawn from the selfie texture with no
            // overlays.
            drawBlit(encoderTexId, srcWidth, srcHeight, fboW, fboH, flipX, posBuf);
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            fences[selfieIdx] = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
            GLES30.glFlush();
            enc.submit(selfieIdx, textures[selfieIdx], fboW, fboH, fences[selfieIdx], timestampNs);
            RenderTrace.trace("output:encoderSelfie");
        } else if (enc != null) {
            enc.submit(idx, textures[idx], fboW, fboH, fences[idx], timestampNs);
        }
    }

    /**
     * Deletes every slot and its fence, leaving all handles 0. Encoder syncs in pendingSyncs are
     * left as they are.
     */
    public final void releaseBuffers() {
        for (int i = 0; i < 8; i++) {
            if (fences[i] != 0) {
                GLES30.glDeleteSync(fences[i]);
                fences[i] = 0;
            }
            if (framebuffers[i] != 0) {
                GLES30.glDeleteFramebuffers(1, new int[]{framebuffers[i]}, 0);
            }
            if (textures[i] != 0) {
                GLES30.glDeleteTextures(1, new int[]{textures[i]}, 0);
            }
            framebuffers[i] = 0;
            textures[i] = 0;
        }
        lastWidth = 0;
        lastHeight = 0;
    }
}
