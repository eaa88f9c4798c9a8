/*
 * Renders one of several full-screen-quad effects chosen by the settings' mode. Echo blends the
 * input with its previous output, faceZoom eases a zoom window toward a face position, and any
 * other mode draws a line over a raw texture at a time-driven or face-driven column. configure
 * must run first: it stores the settings, links that mode's shader program once and sizes the
 * offscreen targets through resize. Each render then advances the shared EffectState from elapsed
 * time, uploads that mode's uniforms and draws into an owned framebuffer, returning its texture.
 */
package unnamed;

import android.opengl.GLES20;

public final class EchoFaceZoomRenderer {
    /**
     * Uniform locations are looked up in this order, and render addresses them by position (2 is
     * uHistory, 6 is uRaw, 10 is uLineColor), so reordering shifts every upload.
     */
    public static final String[] uniformNames = {
        "uScene", "uSize", "uHistory", "uDecay", "uCenter", "uZoom",
        "uRaw", "uLineX", "uLineW", "uLineOn", "uLineColor",
    };

    public String vertexShaderSource = "";
    public String fragmentShaderSource = "";
    /**
     * Per-mode slots are indexed by MODES.indexOf(mode) + 1, so a mode missing from MODES gives -1
     * + 1 = 0 and uses slot 0. A zero program means that slot is not linked yet.
     */
    public final int[] programs = new int[4];
    /**
     * Holds the eleven uniformNames locations for each mode slot. A -1 from glGetUniformLocation
     * makes the matching upload a no-op in GLES.
     */
    public final int[][] uniformLocations = {
        new int[11], new int[11], new int[11], new int[11],
    };
    public final int[] positionLocations = new int[4];
    public final int[] texCoordLocations = new int[4];
    public int quadBuffer;

    /**
     * Slot 0 serves every mode and slot 1 exists only for echo's ping-pong. A zero entry means not
     * allocated, which resize and releaseBuffers rely on.
     */
    public final int[] textures = new int[2];
    public final int[] framebuffers = new int[2];
    public int width;
    public int height;

    public Echo settings;
    public final EffectState state = new EffectState();
    /**
     * NaN until the first render after configure, which makes that frame's delta 0.
     */
    public double lastTime = Double.NaN;
    public boolean initialized;
    /**
     * Slot holding echo's latest output. render samples it as history and writes into the other
     * slot.
     */
    public int historyIndex;
    /**
     * Reset to 0 at the start of each render that has settings and raised to 1 after the draw. It
     * therefore stays 0 when a paused echo returns early.
     */
    public int frameCount;
    public int currentFramebuffer;

    /**
     * Neutral start: zoom 1, window and line centered, line width 2.
     */
    public EchoFaceZoomRenderer() {
        state.zoom = 1.0;
        state.centerX = 0.5;
        state.centerY = 0.5;
        state.linePosition = 0.5;
        state.uniformCenterX = 0.5;
        state.uniformCenterY = 0.5;
        state.uniformZoom = 1.0;
        state.lineWidth = 2.0;
    }

    /**
     * Returns the texture holding this frame's result, or inputTexture unchanged when no settings
     * exist. State advances only when not paused or not yet initialized. A paused echo returns its
     * last history texture without drawing, while other paused modes redraw with their frozen
     * state.
     */
    public final int render(int inputTexture, int rawTexture, int outputWidth,
               int outputHeight, double timeMs, boolean paused,
               boolean face, boolean hasFace, float[] faceNorm,
               float faceWeight) {
        Echo config = settings;
        if (config == null) return inputTexture;

        String mode = config.mode;
        frameCount = 0;
        boolean echo = Equality.areEqual(mode, "echo");

        if (!paused || !initialized) {
            // A missing previous or current time yields delta 0, so the first frame after
            // configure does not jump.
            double delta = Double.isNaN(lastTime) || Double.isNaN(timeMs)
                ? 0.0 : (timeMs - lastTime);
            lastTime = timeMs;
            double targetZoom;
            double targetX;
            double targetY;
            double weight = faceWeight;
            // dt is the non-negative absolute time used by the time-driven line. deltaMs caps
            // elapsed time at 250 ms, so a long stall cannot move the smoothing all the way in one
            // step.
            double dt = timeMs > 0.0 ? timeMs : 0.0;
            double deltaMs = delta > 0.0 ? Math.min(delta, 250.0) : 0.0;

            // Width scales with the larger output side: 1920x1080 gives 1920 / 1280 = 1.5 and
            // floor(4.5 + 0.5) = 5 pixels. Small outputs keep the 2-pixel minimum.
            double outputScale = Math.max(outputWidth, outputHeight) / 1280.0;
            state.lineWidth = Math.max(2.0, Math.floor(outputScale * 3.0 + 0.5));
            // Defaults for every mode's uniform values; each branch below overwrites only its own
            // fields.
            state.decay = 0.0;
            state.uniformCenterX = 0.5;
            state.uniformCenterY = 0.5;
            state.uniformZoom = 1.0;
            state.lineX = 0.0;
            state.lineOn = 0.0;

            if (Equality.areEqual(mode, "echo")) {
                // The first echo frame after seeding uploads decay 0; later frames upload the
                // configured decay.
                state.decay = state.seeded ? config.decay : 0.0;
                state.seeded = true;
            } else if (Equality.areEqual(mode, "faceZoom")) {
                // The zoom target is the configured factor when the trigger is "always" or face is
                // set, otherwise 1.
                targetZoom = config.trigger.equals("always")
                    || face ? config.factor : 1.0;
                // Below weight 0.5 the target stays at the current center, so the window holds
                // still on a weak face signal.
                targetX = (weight >= 0.5) ? faceNorm[0] : state.centerX;
                targetY = (weight >= 0.5) ? faceNorm[1] : state.centerY;

                // On the first faceZoom frame the center jumps straight to the target instead of
                // easing in from 0.5.
                if (!state.seeded) {
                    state.centerX = targetX;
                    state.centerY = targetY;
                    state.seeded = true;
                }
                // Response is elapsed time over smoothing plus elapsed time: smoothing 150 with
                // deltaMs 50 gives 50 / 200 = 0.25. A span of 0 (no smoothing and no time passed)
                // gives 1.
                double span = config.smoothing + deltaMs;
                double response = span > 0.0 ? deltaMs / span : 1.0;
                state.zoom = Blend.toward(targetZoom, state.zoom, response, state.zoom);
                state.centerX = Blend.toward(targetX, state.centerX, response, state.centerX);
                state.centerY = Blend.toward(targetY, state.centerY, response, state.centerY);
                // The margin is half the visible window in normalized units. Zoom 2 gives 0.25,
                // which clamps the center to 0.25..0.75. At zoom 1 the margin is 0.5, which forces
                // the center to 0.5.
                double margin = 0.5 / state.zoom;
                state.uniformZoom = state.zoom;
                // Keep the zoomed window inside the frame.
                double centerX = state.centerX;
                if (centerX < margin) {
                    centerX = margin;
                } else if (centerX > 1.0 - margin) {
                    centerX = 1.0 - margin;
                }
                // Only the uploaded copy is clamped; state.centerX keeps the unclamped smoothed
                // value for the next frame's easing.
                state.uniformCenterX = centerX;
                double centerY = state.centerY;
                if (centerY < margin) {
                    centerY = margin;
                } else if (centerY > 1.0 - margin) {
                    centerY = 1.0 - margin;
                }
                state.uniformCenterY = centerY;
            } else {
                if (config.driver.equals("time")) {
                    // The period is scaled by 1000 to match the millisecond clock. dt then wraps
                    // into one period and the line follows a triangle wave. With period 2 at 2500
                    // ms: dt 500, progress 0.25, position 0.5. At 1500 ms, progress 0.75 gives 2 -
                    // 1.5 = 0.5 on the way back.
                    double period = config.period * 1000.0;
                    dt = dt - Math.floor(dt / period) * period;
                    double progress = dt / period;
                    state.linePosition = progress < 0.5 ? progress * 2.0
                        : (2.0 - progress * 2.0);
                } else {
                    // The target is 0 when face is set without hasFace, 1 when hasFace is set
                    // without face, and 0.5 otherwise. A 250 ms frame covers half the remaining
                    // distance, since 250 / (250 + 250) = 0.5.
                    targetX = face && !hasFace ? 0.0
                        : (hasFace && !face ? 1.0 : 0.5);
                    double response = deltaMs / (deltaMs + 250.0);
                    state.linePosition = state.linePosition + (targetX - state.linePosition) * response;
                }
                // Converts to a whole-pixel column: position 0.5 on a 1080-wide output gives 540.
                state.lineX = Math.floor(state.linePosition * outputWidth);
                state.lineOn = 1.0;
            }
        } else if (echo) {
            // While paused, echo keeps showing its last history frame.
            currentFramebuffer = framebuffers[historyIndex];
            return textures[historyIndex];
        }
        // Set here so a later paused call skips the update branch.
        initialized = true;
        int modeIndex = Echo.MODES.indexOf(mode) + 1;
        int[] location = uniformLocations[modeIndex];
        // Echo samples history from historyIndex and renders into the other slot, because a
        // texture must not be sampled while it is the bound render target. Other modes always draw
        // into slot 0.
        int pingPong = echo ? 1 - historyIndex : 0;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[pingPong]);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glUseProgram(programs[modeIndex]);
        ShaderCompiler.bindQuadAttributes(positionLocations[modeIndex],
                                          texCoordLocations[modeIndex],
                                          quadBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        // Texture unit 0 always carries the input as uScene at location 0.
        GLES20.glUniform1i(location[0], 0);
        GLES20.glUniform2f(location[1], outputWidth, outputHeight);
        if (echo) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[historyIndex]);
            GLES20.glUniform1i(location[2], 1);
            GLES20.glUniform1f(location[3], (float) state.decay);
        } else if (Equality.areEqual(mode, "faceZoom")) {
            GLES20.glUniform2f(location[4], (float) state.uniformCenterX,
                               (float) state.uniformCenterY);
            GLES20.glUniform1f(location[5], (float) state.uniformZoom);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, rawTexture);
            GLES20.glUniform1i(location[6], 1);
            GLES20.glUniform1f(location[7], (float) state.lineX);
            GLES20.glUniform1f(location[8], (float) state.lineWidth);
            GLES20.glUniform1f(location[9], (float) state.lineOn);
            GLES20.glUniform3f(location[10], config.colorR,
                               config.colorG, config.colorB);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        frameCount++;
        // Flipping historyIndex makes this frame's output the history for the next one.
        if (echo) historyIndex = pingPong;
        currentFramebuffer = framebuffers[pingPong];
        return textures[pingPong];
    }

    /**
     * Any size change frees both targets first, so the loop rebuilds them at the new size. Asking
     * for fewer than two buffers frees slot 1. Only zero slots are created, so repeated calls with
     * the same size allocate nothing.
     */
    public final void resize(int w, int h, int bufferCount) {
        if (width != w || height != h) releaseBuffers();
        width = w;
        height = h;
        if (bufferCount < 2 && textures[1] != 0) {
            GLES20.glDeleteFramebuffers(1, framebuffers, 1);
            GLES20.glDeleteTextures(1, textures, 1);
            textures[1] = 0;
            framebuffers[1] = 0;
        }
        for (int i = 0; i < bufferCount; i++) {
            if (textures[i] == 0) {
                textures[i] = ShaderCompiler.createTexture(w, h);
                framebuffers[i] = ShaderCompiler.createFramebuffer(textures[i]);
            }
        }
    }

    /**
     * Resets motion state so the next render reseeds; a null effect then releases buffers and
     * returns. Otherwise the mode's program is linked once, with the fragment source prefixed by a
     * version 300 es header and SFXV_MODE set to the slot index. Its locations are cached, the
     * shared quad is created once, and two targets are sized for echo, one for other modes.
     */
    public final void configure(Echo effect, int inputWidth, int inputHeight) {
        settings = effect;
        state.seeded = false;
        state.zoom = 1.0;
        state.centerX = 0.5;
        state.centerY = 0.5;
        state.linePosition = 0.5;
        lastTime = Double.NaN;
        initialized = false;
        historyIndex = 0;
        if (effect == null) {
            releaseBuffers();
            return;
        }
        String mode = effect.mode;
        int modeIndex = Echo.MODES.indexOf(mode) + 1;
        if (programs[modeIndex] == 0) {
            int program = ShaderCompiler.linkProgram(vertexShaderSource,
                ShaderText.withHeader(fragmentShaderSource,
                    "#version 300 es\n#define SFXV_MODE " + modeIndex + "\n"));
            programs[modeIndex] = program;
            for (int i = 0; i < uniformNames.length; i++) {
                uniformLocations[modeIndex][i] =
                    GLES20.glGetUniformLocation(program, uniformNames[i]);
            }
            positionLocations[modeIndex] =
                GLES20.glGetAttribLocation(program, "aPosition");
            texCoordLocations[modeIndex] =
                GLES20.glGetAttribLocation(program, "aTexCoord");
        }
        if (quadBuffer == 0) quadBuffer = ShaderCompiler.createQuadBuffer();
        resize(inputWidth, inputHeight,
               Equality.areEqual(mode, "echo") ? 2 : 1);
    }

    /**
     * Deletes each allocated framebuffer and texture pair and zeroes the slot so resize recreates
     * it. Programs and the quad buffer are kept.
     */
    public final void releaseBuffers() {
        for (int i = 0; i < textures.length; i++) {
            if (textures[i] != 0) {
                GLES20.glDeleteFramebuffers(1, framebuffers, i);
                GLES20.glDeleteTextures(1, textures, i);
                textures[i] = 0;
                framebuffers[i] = 0;
            }
        }
    }

    public final int getFrameCount() {
        return frameCount;
    }

    public final int getCurrentFramebuffer() {
        return currentFramebuffer;
    }

    /**
     * Acts only in echo mode. Clearing seeded and initialized makes the next render update even
     * while paused and upload decay 0. historyIndex and lastTime are left unchanged.
     */
    public final void resetEchoState() {
        Echo config = settings;
        if (Equality.areEqual(config == null ? null : config.mode, "echo")) {
            state.seeded = false;
            state.zoom = 1.0;
            state.centerX = 0.5;
            state.centerY = 0.5;
            state.linePosition = 0.5;
            initialized = false;
        }
    }
}
