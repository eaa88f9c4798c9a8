/*
 * Work must run on a thread with a current GL context, and configure must run before render.
 * configure compiles one program per mode index on first use, caches its uniform and attribute
 * locations, and sizes the output target plus, for timeScan, a history target. render derives
 * time-based parameters into uState, blits newly scanned rows into the history texture for
 * timeScan, then draws a full-screen quad with the mode's program into the output framebuffer.
 * settings, rendered and the scan fields carry state between frames; the counters only track work
 * done.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLES30;

/**
 * Renders the optional SFX post-processing pass into its own framebuffer.
 */
public final class SfxRenderer {
    // Uniform names in binding order.
    public static final String[] UNIFORM_NAMES = {
            "uScene", "uFrozen", "uSize", "uAngle", "uSegments", "uRot",
            "uLinePx", "uScanLinePx", "uScanRight", "uLineOn", "uLineColor",
    };

    public String vertexSource = "";
    public String fragmentSource = ""; // fragment source; the per-mode header is added when compiling
    /**
     * Indexed by position in ScanLineSettings.MODES, so an index of eight or more would overflow
     * these arrays; 0 means not compiled yet.
     */
    public final int[] programs = new int[8];
    public final int[][] uniformLocations = new int[8][UNIFORM_NAMES.length];
    public final int[] positionLocations = new int[8];
    public final int[] texCoordLocations = new int[8];
    /**
     * One quad buffer shared by every mode, created by the first configure that is not none.
     */
    public int vertexBuffer;

    public int outputTexture;
    public int outputFramebuffer;
    public int historyTexture; // history buffer for the timeScan mode
    public int historyFramebuffer;
    /**
     * Size of the current targets; a different viewport size makes ensureBuffers rebuild them.
     */
    public int bufferWidth;
    public int bufferHeight;

    public int programCount; // shader programs compiled
    public int bufferCount;  // render targets allocated

    public ScanLineSettings currentSettings;
    public ScanLineSettings settings = ScanLineSettings.NONE;
    /**
     * Set by render and cleared by configure; together with frozen it lets render skip the
     * time-driven updates.
     */
    public boolean rendered;

    // Waterfall state of the current timeScan period.
    public long scanCursor;
    /**
     * -1 never equals a cycle index, which is the floor of a non-negative value, so the first
     * timeScan frame resets scanCursor.
     */
    public long lastPeriod = -1;
    public int frameCount;
    public long blitCount; // waterfall blits issued

    public final UniformState uState = new UniformState();

    // Configures the SFX renderer, prepares sized targets, prepares shader programs.
    public void configure(ScanLineSettings settings, int vw, int vh) {
        this.settings = settings;
        currentSettings = settings;
        rendered = false;
        scanCursor = 0;
        lastPeriod = -1;
        String mode = settings.mode;
        if ("none".equals(mode)) return; // "none" needs no program or buffers
        // indexOf gives -1 for a mode not in MODES, and programs[-1] then throws.
        int m = ScanLineSettings.MODES.indexOf(mode);
        if (programs[m] == 0) {
            // For a mode at index 3 the header declares GLSL ES 3.00 and SFX_MODE 3, so one
            // fragment source yields a separate program per mode.
            String frag = "#version 300 es\n#define SFX_MODE " + m + "\n";
            int program = GlHelper.createProgramTimed(vertexSource, StringHelper.withDefine(fragmentSource, frag));
            programCount++;
            programs[m] = program;
            // Locations follow UNIFORM_NAMES order, which render relies on when it indexes u[0] to
            // u[10]; a name the shader lacks gets -1, and GL ignores sets to -1.
            for (int i = 0; i < UNIFORM_NAMES.length; i++) {
                uniformLocations[m][i] = GLES20.glGetUniformLocation(program, UNIFORM_NAMES[i]);
            }
            positionLocations[m] = GLES20.glGetAttribLocation(program, "aPosition");
            texCoordLocations[m] = GLES20.glGetAttribLocation(program, "aTexCoord");
        }
        if (vertexBuffer == 0) vertexBuffer = GlHelper.createQuadVertexBuffer();
        // Only timeScan asks for the history target; other modes keep any existing one.
        ensureBuffers(vw, vh, "timeScan".equals(mode));
    }

    public void ensureBuffers(int w, int h, boolean history) {
        // Rebuilds when no target exists yet or the size changed; otherwise only the history check
        // below runs.
        if (outputTexture == 0 || w != bufferWidth || h != bufferHeight) {
            if (outputTexture != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{outputFramebuffer}, 0);
                GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            }
            outputTexture = GlHelper.createTexture(w, h);
            outputFramebuffer = GlHelper.createFramebuffer(outputTexture);
            bufferCount++;
            // An existing history target is recreated at the new size, so its earlier rows are
            // lost on resize.
            boolean hadHistory = historyTexture != 0;
            if (hadHistory) {
                GLES20.glDeleteFramebuffers(1, new int[]{historyFramebuffer}, 0);
                GLES20.glDeleteTextures(1, new int[]{historyTexture}, 0);
                historyTexture = 0;
                historyFramebuffer = 0;
            }
            bufferWidth = w;
            bufferHeight = h;
            if (hadHistory) {
                historyTexture = GlHelper.createTexture(w, h);
                historyFramebuffer = GlHelper.createFramebuffer(historyTexture);
                bufferCount++;
            }
        }
        // Allocate the history buffer on demand.
        if (history && historyTexture == 0) {
            // Uses the stored size, which equals w and h after the block above.
            historyTexture = GlHelper.createTexture(bufferWidth, bufferHeight);
            historyFramebuffer = GlHelper.createFramebuffer(historyTexture);
            bufferCount++;
        }
    }

    // Runs the SFX pass into the output texture and returns its name.
    public int render(int inputTexture, int inputFramebuffer, int vw, int vh, double time, boolean frozen) {
        ScanLineSettings sfx = settings;
        // Freezing only takes effect once a frame exists: the first render after configure always
        // computes parameters.
        boolean staticMode = frozen && rendered;
        if (!staticMode) {
            // Time-driven parameters are not updated while frozen on an already rendered frame.
            float[] pts = uState.kaleidoPoints;
            double period = sfx.period;
            // segments becomes round(base * 3), at least 2. Example: 1920x1080 gives base 1.5, and
            // floor(4.5 + 0.5) is 5.
            double base = Math.max(vw, vh) / 1280.0;
            double elapsed = time > 0 ? time : 0;
            uState.segments = Math.max(2, Math.floor(base * 3 + 0.5));
            double p = sfx.speed * elapsed / 1000.0;
            // Fraction of turns from speed times seconds, in degrees plus offset, wrapped at 360,
            // then in radians. Example: speed 0.25 at 6000 ms gives p 1.5, fraction 0.5, so 180
            // degrees plus the offset.
            uState.angle = (((p - Math.floor(p)) * 360 + sfx.angleOffset) % 360) * Math.PI / 180.0;
            if ("kaleido".equals(sfx.mode)) {
                // The wedge uses sfx.segments, not uState.segments; twelve point pairs fill
                // indices 0 to 23 and the mirrored set fills 24 to 47, the 24 vec2 values uploaded
                // as uRot.
                double wedge = 2 * Math.PI / sfx.segments;
                for (int i = 0; i < 12; i++) {
                    double a1 = Math.PI / 2 - wedge / 4 - uState.angle - i * wedge;
                    double a2 = 3 * wedge / 4 + Math.PI / 2 + uState.angle + i * wedge;
                    pts[i * 2] = (float) Math.cos(a1);
                    pts[i * 2 + 1] = (float) Math.sin(a1);
                    pts[24 + i * 2] = (float) Math.cos(a2);
                    pts[24 + i * 2 + 1] = (float) Math.sin(a2);
                }
            }
            int extent = sfx.horizontal ? vw : vh;
            // cycle counts whole period-plus-pause spans, and progress is the share of the period
            // done in the current span, capped at 1 during the pause. Example: period 2 s, pause 1
            // s, 4500 ms elapsed gives cycle 1, whole 3000, progress 0.75, line on.
            uState.cycle = (long) Math.floor(elapsed / ((period + sfx.pause) * 1000.0));
            double whole = uState.cycle * ((period + sfx.pause) * 1000.0);
            double progress = Math.min(1.0, (elapsed - whole) / (period * 1000.0));
            uState.scanPx = (long) Math.floor(extent * progress);
            uState.lineOn = progress < 1.0 ? 1f : 0f;
        }
        rendered = true;

        String mode = sfx.mode;
        String currentMode = sfx.mode;
        boolean horizontal = sfx.horizontal;
        boolean timeScan = "timeScan".equals(mode);
        if (timeScan && !staticMode) {
            // The waterfall: copy only the rows newly exposed since
            // the previous frame into the persistent history buffer.
            if (uState.cycle != lastPeriod) {
                lastPeriod = uState.cycle;
                scanCursor = 0;
            }
            // Clamping from to scanPx turns a shrinking scan position into an empty range instead
            // of a reversed one; only the span from from to to is copied.
            int from = (int) Math.min(scanCursor, uState.scanPx);
            int to = (int) uState.scanPx;
            if (to > from) {
                GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, inputFramebuffer);
                GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, historyFramebuffer);
                if (horizontal) {
                    GLES30.glBlitFramebuffer(from, 0, to, vh, from, 0, to, vh,
                            GLES30.GL_COLOR_BUFFER_BIT, GLES30.GL_NEAREST);
                } else {
                    // GL rows count from the bottom, so a vertical scan that grows down from the
                    // top is measured from vh.
                    GLES30.glBlitFramebuffer(0, vh - to, vw, vh - from, 0, vh - to, vw, vh - from,
                            GLES30.GL_COLOR_BUFFER_BIT, GLES30.GL_NEAREST);
                }
                GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, 0);
                GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0);
                blitCount++;
            }
            scanCursor = to;
        }
        // Assumes configure has already run for these settings, so this mode's program, locations
        // and targets exist.
        int m = ScanLineSettings.MODES.indexOf(currentMode);
        int[] u = uniformLocations[m];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffer);
        GLES20.glViewport(0, 0, vw, vh);
        GLES20.glUseProgram(programs[m]);
        GlHelper.setVertexAttribPointers(positionLocations[m], texCoordLocations[m], vertexBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        // The scene goes on texture unit 0, and for timeScan the history goes on unit 1.
        GLES20.glUniform1i(u[0], 0);
        if (timeScan) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, historyTexture);
            GLES20.glUniform1i(u[1], 1);
        }
        GLES20.glUniform2f(u[2], vw, vh);
        GLES20.glUniform1f(u[3], (float) uState.angle);
        GLES20.glUniform1f(u[4], sfx.segments);
        if ("kaleido".equals(currentMode)) {
            GLES20.glUniform2fv(u[5], 24, uState.kaleidoPoints, 0);
        }
        GLES20.glUniform1f(u[6], uState.scanPx);
        // The scanline width is keyed to the frame size.
        GLES20.glUniform1f(u[7], (float) uState.segments);
        GLES20.glUniform1f(u[8], horizontal ? 1f : 0f);
        GLES20.glUniform1f(u[9], uState.lineOn);
        GLES20.glUniform3f(u[10], sfx.tintR, sfx.tintG, sfx.tintB);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Leaves texture unit 0 active for whatever binds next.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        frameCount++;
        // The texture is overwritten by the next render, so callers must use it before then.
        return outputTexture;
    }

    public ScanLineSettings getCurrentSettings() {
        return currentSettings;
    }

    public int getOutputFramebuffer() {
        return outputFramebuffer;
    }

    public ScanLineSettings getSettings() {
        return settings;
    }

    public int getProgramCount() {
        return programCount;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    public int getFrameCount() {
        return frameCount;
    }
}
