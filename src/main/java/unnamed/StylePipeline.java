/*
 * Runs a multi-pass OpenGL ES filter over a source texture, and every method needs a current GL
 * context. applyStyle is called first: it records the style, compiles that style's program variant
 * (plus the reveal variant in slot 3), builds the blur, downsample and temporal programs and the
 * shared quad buffer on first need, and sizes the render targets through ensureSize. Each frame,
 * render derives resolution-scaled sizes, an optional reveal radius and tint values. It then runs
 * an optional half-size blur or downsample, an optional temporal ping-pong pass and a final style
 * pass into framebuffer, returning colorTexture or the untouched source.
 */
package unnamed;

import android.opengl.GLES20;

import java.util.Arrays;

public final class StylePipeline {
    /**
     * Order fixes the column of each name in every uniformLocations row; render addresses them by
     * index, so 24 is uHist and 25 to 27 are the face uniforms set only for slot 7.
     */
    public static final String[] UNIFORM_NAMES = {
            "uScene", "uBase", "uSize", "uBaseTexel", "uStrength", "uLevels", "uInk",
            "uInkStepPx", "uInkColor", "uPixelCellPx", "uHtCellPx", "uHatchPx", "uPaperColor",
            "uClarity", "uSaturation", "uSatSkinKeep", "uEdgeColor", "uEdgeColor2", "uEdgeKeep",
            "uEdgeCore", "uPopDir", "uPopCos", "uPopGrey", "uPopSkinKeep", "uHist", "uFaceMask",
            "uFaceRect", "uFaceKeep"};
    /**
     * Starts at FilterSettings.DEFAULT, so isStyleValid and render read a non-null style before
     * any applyStyle call.
     */
    public FilterSettings activeStyle = FilterSettings.DEFAULT;
    public FilterSettings requestedStyle;
    /**
     * scaledA to scaledD are recomputed on each render call; their starting values equal the lower
     * bounds render clamps them to.
     */
    public double scaledA = 1.0d;
    public double scaledB = 2.0d;
    public double scaledC = 4.0d;
    public double scaledD = 3.0d;
    /**
     * Reset to zero at the start of each render and raised once per draw call, so it reports the
     * draws of the latest frame.
     */
    public int passCount;
    /**
     * Full-size output target; a value of 0 tells ensureSize that nothing has been allocated yet.
     */
    public int colorTexture;
    public int lastWidth;
    public int lastHeight;
    public int faceMaskTexture;
    public float faceScale;
    /**
     * Half-resolution targets: index 0 takes the horizontal blur, and index 1 holds the finished
     * half-size image read by later passes.
     */
    public final int[] halfTextures = new int[2];
    public final int[] halfFramebuffers = new int[2];
    public int halfWidth;
    public int halfHeight;
    /**
     * Ping-pong history pair; after each temporal pass pingIndex names the texture with the newest
     * result.
     */
    public final int[] temporalTextures = new int[2];
    public final int[] temporalFramebuffers = new int[2];
    public int pingIndex;
    /**
     * While true, the temporal pass gets uReset = 1; it is set on style change, reallocation,
     * reveal frames and markDirty, and cleared after a temporal draw.
     */
    public boolean dirty = true;
    /**
     * Reveal start time in milliseconds; NaN means not started, which makes render compute an
     * elapsed time of -1.
     */
    public double lastTime = Double.NaN;
    /**
     * True from applyStyle for a reveal named "time" until the first frame with a finite time
     * stores it in lastTime.
     */
    public boolean timeSeeded;
    /**
     * lockGray from the previous frame, used to spot its false-to-true edge.
     */
    public boolean prevFlag;
    public final int[] blurUniforms = new int[3];
    public final int[] blurAttribs = new int[2];
    public final int[] downUniforms = new int[2];
    public final int[] downAttribs = new int[2];
    public final int[] temporalUniforms = new int[4];
    public final int[] temporalAttribs = new int[2];
    /**
     * Sent unchanged as the uFaceRect vec4 when slot 7 draws; nothing in this class writes to it.
     */
    public final float[] clearColor = {0.5f, 0.5f, 0.001f, 0.001f};
    /**
     * Shader sources are read only when a program is first created; changing them later leaves
     * programs already built in place, because creation is skipped for any non-zero program id.
     */
    public String vertexSource = "";
    public String fragmentSource = "";
    public String downsampleSource = "";
    public String blurSource = "";
    public String temporalSource = "";
    /**
     * Set by applyStyle; when true, render runs the temporal pass.
     */
    public boolean edgePassEnabled;
    /**
     * Eight program slots indexed by position in RENDER_MODES; slot 3 is also the reveal program.
     * Each row has 28 entries to match UNIFORM_NAMES.
     */
    public final int[] stylePrograms = new int[8];
    public final int[][] uniformLocations = new int[8][28];
    /**
     * Per-slot aPosition and aTexCoord attribute locations, filled by compileStyle next to the
     * uniform row.
     */
    public final int[] positionLocations = new int[8];
    public final int[] texCoordLocations = new int[8];
    public int downsampleProgram;
    public int blurProgram;
    public int temporalProgram;
    public int quadBuffer;
    public int framebuffer;
    /**
     * Counters that only ever increase: programCount on each linked program, and objectCount on
     * each texture and framebuffer pair created.
     */
    public int programCount;
    public int objectCount;
    /**
     * Layout: 0-2 and 3-5 are read back as the two palette samples, 6-7 hold the cosine and sine
     * of the pop direction, and 8-9 hold the outer and inner cosines of the pop spread.
     */
    public final double[] tintValues = new double[10];

    public StylePipeline() {
    }

    /**
     * The style is recorded even when it needs no processing; in that case the method returns
     * before any GL work. Otherwise it compiles the needed program variants, resets the reveal
     * clock, lazily builds helper programs, sizes the targets, decides the edge pass and marks
     * history dirty.
     */
    public static final void applyStyle(StylePipeline pipeline, FilterSettings style, int renderWidth, int renderHeight) {
        int[] temporalAttribLocations = pipeline.temporalAttribs;
        int[] downAttribLocations = pipeline.downAttribs;
        int[] downUniformLocations = pipeline.downUniforms;
        int[] blurAttribLocations = pipeline.blurAttribs;
        int[] temporalTextureIds = pipeline.temporalTextures;
        int[] blurUniformIds = pipeline.blurUniforms;
        // Both fields get the same style before the validity check, so a style that needs no
        // processing still becomes active.
        pipeline.requestedStyle = style;
        FilterSettings resolvedStyle = style;
        pipeline.activeStyle = resolvedStyle;
        if (!pipeline.isStyleValid()) {
            return;
        }
        FilterSettings activeStyleSettings = pipeline.activeStyle;
        // The name must sit within the first eight entries of RENDER_MODES; an index of -1 or 8 or
        // more makes compileStyle index out of bounds.
        int styleMode = FilterSettings.RENDER_MODES.indexOf(activeStyleSettings.name);
        RenderParams styleParams = activeStyleSettings.params;
        // Slot 3 is compiled too when a reveal exists, because render swaps to slot 3 while the
        // reveal radius is above zero.
        pipeline.compileStyle(styleMode);
        if (styleParams.reveal != null) {
            pipeline.compileStyle(3);
        }
        // Restarts the reveal clock: lastTime is cleared, and only a reveal named "time" waits to
        // be seeded by the first finite timestamp.
        pipeline.lastTime = Double.NaN;
        RevealSpec revealSpec = styleParams.reveal;
        pipeline.timeSeeded = revealSpec != null && revealSpec.name.equals("time");
        pipeline.prevFlag = false;
        // A program id of 0 means it has not been built yet, so each helper program is linked at
        // most once and kept across later style changes.
        if (activeStyleSettings.getRenderMode() == 1 && !activeStyleSettings.isPassThrough() && pipeline.blurProgram == 0) {
            pipeline.blurProgram = GlHelper.createProgram(pipeline.vertexSource, pipeline.blurSource);
            pipeline.programCount++;
            blurUniformIds[0] = GLES20.glGetUniformLocation(pipeline.blurProgram, "uSrc");
            blurUniformIds[1] = GLES20.glGetUniformLocation(pipeline.blurProgram, "uTexel");
            blurUniformIds[2] = GLES20.glGetUniformLocation(pipeline.blurProgram, "uDirection");
            blurAttribLocations[0] = GLES20.glGetAttribLocation(pipeline.blurProgram, "aPosition");
            blurAttribLocations[1] = GLES20.glGetAttribLocation(pipeline.blurProgram, "aTexCoord");
        }
        if (activeStyleSettings.getRenderMode() == 2 && pipeline.downsampleProgram == 0) {
            pipeline.downsampleProgram = GlHelper.createProgram(pipeline.vertexSource, pipeline.downsampleSource);
            pipeline.programCount++;
            downUniformLocations[0] = GLES20.glGetUniformLocation(pipeline.downsampleProgram, "uSrc");
            downUniformLocations[1] = GLES20.glGetUniformLocation(pipeline.downsampleProgram, "uSrcTexel");
            downAttribLocations[0] = GLES20.glGetAttribLocation(pipeline.downsampleProgram, "aPosition");
            downAttribLocations[1] = GLES20.glGetAttribLocation(pipeline.downsampleProgram, "aTexCoord");
        }
        // One quad buffer is shared by every pass and created only once.
        if (pipeline.quadBuffer == 0) {
            pipeline.quadBuffer = GlHelper.createQuadVertexBuffer();
        }
        // Half-size buffers are requested under the same condition as the edge pass below, so
        // halfWidth and halfHeight are set before the temporal textures use them.
        pipeline.ensureSize(renderWidth, renderHeight, activeStyleSettings.getRenderMode() != 0 && !activeStyleSettings.isPassThrough());
        boolean shouldApplyEdgePass = false;
        // For example, render mode 1 with name "pixel" and saturation 0 leaves the edge pass off,
        // while the same mode named "colorPop" turns it on.
        if (activeStyleSettings.getRenderMode() != 0 && !activeStyleSettings.isPassThrough() && (styleParams.saturation > 0.0d || kotlin.jvm.internal.Intrinsics.areEqual(activeStyleSettings.name, "edge") || kotlin.jvm.internal.Intrinsics.areEqual(activeStyleSettings.name, "colorPop"))) {
            shouldApplyEdgePass = true;
        }
        pipeline.edgePassEnabled = shouldApplyEdgePass;
        if (shouldApplyEdgePass) {
            if (pipeline.temporalProgram == 0) {
                pipeline.temporalProgram = GlHelper.createProgram(pipeline.vertexSource, pipeline.temporalSource);
                pipeline.programCount++;
                String[] temporalUniformNames = {"uBase", "uPrev", "uTexel", "uReset"};
                for (int uniformIndex = 0; uniformIndex < 4; uniformIndex++) {
                    String uniformName = temporalUniformNames[uniformIndex];
                    pipeline.temporalUniforms[uniformIndex] = GLES20.glGetUniformLocation(pipeline.temporalProgram, uniformName);
                }
                temporalAttribLocations[0] = GLES20.glGetAttribLocation(pipeline.temporalProgram, "aPosition");
                temporalAttribLocations[1] = GLES20.glGetAttribLocation(pipeline.temporalProgram, "aTexCoord");
            }
            // History textures are created once at half size; ensureSize rebuilds them later if
            // the output size changes.
            if (temporalTextureIds[0] == 0) {
                for (int textureIndex = 0; textureIndex < 2; textureIndex++) {
                    temporalTextureIds[textureIndex] = GlHelper.createTexture(pipeline.halfWidth, pipeline.halfHeight);
                    pipeline.temporalFramebuffers[textureIndex] = GlHelper.createFramebuffer(temporalTextureIds[textureIndex]);
                    pipeline.objectCount++;
                }
                pipeline.pingIndex = 0;
                pipeline.dirty = true;
            }
        }
        // Set unconditionally, so the first temporal pass after any style change starts from a
        // reset history.
        pipeline.dirty = true;
    }

    /**
     * Returns sourceTextureId untouched when a reveal has radius 0 on a pass-through style;
     * otherwise it draws into framebuffer and returns colorTexture. The slot chosen below must
     * already be compiled by applyStyle.
     */
    public final int render(int sourceTextureId, int width, int height, double timeMs, boolean lockGray) {
        boolean isValidTime;
        double sourceDimensionScale;
        String processingName = this.activeStyle.name;
        FilterSettings settings = this.activeStyle;
        RenderParams params = settings.params;
        // Sizes scale with the longer side over 1280. At 1920x1080 the scale is 1.5, so a cellSize
        // of 8 gives floor(12.5) = 12 and scaledD gives floor(9.5) = 9.
        double baseDimension = Math.max(width, height);
        sourceDimensionScale = baseDimension / 1280.0d;
        this.scaledA = Math.max(1.0, Math.floor((settings.gamma * sourceDimensionScale) + 0.5d));
        this.scaledB = Math.max(2.0, Math.floor((settings.cellSize * sourceDimensionScale) + 0.5d));
        this.scaledC = Math.max(4.0, Math.floor((settings.dotSpacing * sourceDimensionScale) + 0.5d));
        this.scaledD = Math.max(3.0, Math.floor((sourceDimensionScale * 6.0d) + 0.5d));
        this.passCount = 0;
        int revealRadius = 0;
        if (params.reveal != null) {
            // Only finite timestamps can start or measure the reveal.
            isValidTime = !Double.isNaN(timeMs) && !Double.isInfinite(timeMs);
            if (this.timeSeeded && isValidTime) {
                this.lastTime = timeMs;
                this.timeSeeded = false;
            }
            // Reveals other than "time" restart whenever lockGray turns from false to true on a
            // frame with a valid time.
            if (!params.reveal.name.equals("time")) {
                if (lockGray && !this.prevFlag && isValidTime) {
                    this.lastTime = timeMs;
                }
                this.prevFlag = lockGray;
            }
            // Elapsed time is -1 when the frame time is invalid or the reveal has not started,
            // which selects the step-0 radius below.
            double elapsedMs = isValidTime && !Double.isNaN(this.lastTime) ? timeMs - this.lastTime : -1.0d;
            RevealSpec revealSpec = params.reveal;
            double resolutionScale = Math.max(width, height) / 1280.0d;
            // The reveal shrinks the pixel cell in six steps over the period; radii below 2 disable it
            if (elapsedMs >= 0.0d) {
                // Fraction of the period elapsed. With curve 32, scale 1 and period 2, an elapsed
                // 500 ms gives 0.25, which is step 1. The radius is then 32^(5/6) ≈ 17.96, rounded
                // to 18; step 5 gives about 1.78, rounded to 2.
                double elapsedSteps = elapsedMs / (revealSpec.period * 1000.0d);
                if (elapsedSteps >= 1.0d) {
                    revealRadius = 0;
                } else {
                    int stepIndex = (int) Math.floor(elapsedSteps * 6.0d);
                    double stepRatio = stepIndex / 6.0d;
                    double radiusScale = Math.pow(1.0d / revealSpec.curve, stepRatio);
                    double rawRadius = radiusScale * revealSpec.curve * resolutionScale;
                    int roundedRadius = (int) Math.floor(rawRadius + 0.5d);
                    revealRadius = roundedRadius >= 2 ? roundedRadius : 0;
                }
            } else {
                // Before the reveal starts, step 0 applies: pow gives 1, so the radius is curve
                // times scale, rounded.
                double stepRatio = 0.0d / 6.0d;
                double radiusScale = Math.pow(1.0d / revealSpec.curve, stepRatio);
                double rawRadius = radiusScale * revealSpec.curve * resolutionScale;
                int roundedRadius = (int) Math.floor(rawRadius + 0.5d);
                revealRadius = roundedRadius >= 2 ? roundedRadius : 0;
            }
            // A finished reveal on a pass-through style needs no drawing at all.
            if (revealRadius == 0 && this.activeStyle.isPassThrough()) {
                return sourceTextureId;
            }
        }
        int textureInputId = sourceTextureId;
        // Negative times clamp to 0, and the fractional cycle becomes a hue in degrees; timeMs
        // 2500 with cycleRate 0.2 gives phase 0.5, which is 180 degrees.
        double cycleTimeMs = timeMs > 0.0 ? timeMs : 0.0d;
        double cyclePhase = (cycleTimeMs * params.cycleRate) / 1000.0d;
        double hueBase = (cyclePhase - Math.floor(cyclePhase)) * 360.0d;
        Logger2.sampleCircle(params.paletteA, hueBase, this.tintValues, 0);
        Logger2.sampleCircle(params.paletteB, hueBase, this.tintValues, 3);
        // Degrees are converted to radians for the direction and spread cosines.
        double popAngle = (params.popDirection * 3.141592653589793d) / 180.0d;
        double popSpread = (params.popSpread * 3.141592653589793d) / 180.0d;
        this.tintValues[6] = Math.cos(popAngle);
        this.tintValues[7] = Math.sin(popAngle);
        // Outer cosine widens the half spread by 15 degrees, capped at pi
        this.tintValues[8] = Math.cos(Math.min(3.141592653589793d, (popSpread / 2.0d) + 0.2617993877991494d));
        // Inner cosine of the half spread; a spread of 60 gives cos 30° ≈ 0.866 here and cos 45° ≈
        // 0.707 as the outer value.
        this.tintValues[9] = Math.cos(popSpread / 2.0d);
        int styleInputTextureId = textureInputId;
        // The half-size pre-pass runs only for non-zero render modes and is skipped during reveal
        // frames.
        if (this.activeStyle.getRenderMode() != 0 && revealRadius == 0) {
            GLES20.glViewport(0, 0, this.halfWidth, this.halfHeight);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Mode 2 draws a single downsample straight into halfFramebuffers[1], using the
            // source's full-size texel.
            if (this.activeStyle.getRenderMode() == 2) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.halfFramebuffers[1]);
                GLES20.glUseProgram(this.downsampleProgram);
                GlHelper.setVertexAttribs(this.downAttribs[0], this.downAttribs[1], this.quadBuffer);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, styleInputTextureId);
                GLES20.glUniform1i(this.downUniforms[0], 0);
                GLES20.glUniform2f(this.downUniforms[1], 1.0f / ((float) width), 1.0f / ((float) height));
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                this.passCount++;
            } else {
                // Mode 1 is a separable blur: a horizontal draw into half 0, then a vertical draw
                // from half 0 into half 1. The step uses levels for "none", 2 for "edge" and 1
                // otherwise.
                float blurScale;
                if (kotlin.jvm.internal.Intrinsics.areEqual(processingName, "none")) {
                    blurScale = (float) this.activeStyle.levels;
                } else {
                    blurScale = kotlin.jvm.internal.Intrinsics.areEqual(processingName, "edge") ? 2.0f : 1.0f;
                }
                GLES20.glUseProgram(this.blurProgram);
                GlHelper.setVertexAttribs(this.blurAttribs[0], this.blurAttribs[1], this.quadBuffer);
                GLES20.glUniform1i(this.blurUniforms[0], 0);
                GLES20.glUniform2f(this.blurUniforms[1], 1.0f / ((float) this.halfWidth), 1.0f / ((float) this.halfHeight));
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.halfFramebuffers[0]);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, styleInputTextureId);
                GLES20.glUniform2f(this.blurUniforms[2], blurScale / ((float) this.halfWidth), 0.0f);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.halfFramebuffers[1]);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.halfTextures[0]);
                GLES20.glUniform2f(this.blurUniforms[2], 0.0f, blurScale / ((float) this.halfHeight));
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                this.passCount += 2;
            }
            // Later passes read the half-size result from halfTextures[1].
            styleInputTextureId = this.halfTextures[1];
        }
        int blurTextureId = styleInputTextureId;
        if (this.edgePassEnabled) {
            // On reveal frames the temporal pass is skipped and dirty is set, so history restarts
            // once the reveal ends.
            if (revealRadius <= 0) {
                int nextPingIndex = 1 - this.pingIndex;
                // The new history is drawn into the other ping-pong target, reading the current
                // half result on unit 0 and the previous history on unit 1.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.temporalFramebuffers[nextPingIndex]);
                GLES20.glViewport(0, 0, this.halfWidth, this.halfHeight);
                GLES20.glUseProgram(this.temporalProgram);
                GlHelper.setVertexAttribs(this.temporalAttribs[0], this.temporalAttribs[1], this.quadBuffer);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurTextureId);
                GLES20.glUniform1i(this.temporalUniforms[0], 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.temporalTextures[this.pingIndex]);
                GLES20.glUniform1i(this.temporalUniforms[1], 1);
                GLES20.glUniform2f(this.temporalUniforms[2], 1.0f / ((float) this.halfWidth), 1.0f / ((float) this.halfHeight));
                GLES20.glUniform1f(this.temporalUniforms[3], this.dirty ? 1.0f : 0.0f);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                this.passCount++;
                // The swap follows the draw, so pingIndex names the texture just written.
                this.pingIndex = nextPingIndex;
                this.dirty = false;
                styleInputTextureId = this.temporalTextures[this.pingIndex];
            } else {
                this.dirty = true;
                styleInputTextureId = sourceTextureId;
            }
        } else {
            // Without the edge pass, uHist receives the source texture itself.
            styleInputTextureId = sourceTextureId;
        }
        // Slot 3 is used during reveal frames; otherwise the slot is the style name's index, which
        // must lie between 0 and 7.
        int styleProgramSlot = revealRadius > 0 ? 3 : FilterSettings.RENDER_MODES.indexOf(processingName);
        int[] uniformLocations = this.uniformLocations[styleProgramSlot];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(this.stylePrograms[styleProgramSlot]);
        GlHelper.setVertexAttribs(this.positionLocations[styleProgramSlot], this.texCoordLocations[styleProgramSlot], this.quadBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Unit 0 holds the source (uScene), unit 1 the half result or source (uBase), and unit 2
        // the history or source (uHist).
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTextureId);
        GLES20.glUniform1i(uniformLocations[0], 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurTextureId);
        GLES20.glUniform1i(uniformLocations[1], 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, styleInputTextureId);
        GLES20.glUniform1i(uniformLocations[24], 2);
        GLES20.glUniform2f(uniformLocations[2], (float) width, (float) height);
        // Half sizes are clamped to at least 1 before doubling to avoid division by zero; width
        // 1281 gives half 641 and a texel of 1/1282.
        GLES20.glUniform2f(uniformLocations[3], 1.0f / ((float) (Math.max(this.halfWidth, 1) * 2)), 1.0f / ((float) (Math.max(this.halfHeight, 1) * 2)));
        int uniformLocation4 = uniformLocations[4];
        // Reveal frames override the style with strength 1, 256 levels, clarity 0, saturation 0
        // and the reveal radius as the pixel cell.
        float f = revealRadius > 0 ? 1.0f : this.activeStyle.saturation;
        GLES20.glUniform1f(uniformLocation4, f);
        int uniformLocation5 = uniformLocations[5];
        float f2 = revealRadius > 0 ? 256.0f : this.activeStyle.scale;
        GLES20.glUniform1f(uniformLocation5, f2);
        GLES20.glUniform1f(uniformLocations[6], this.activeStyle.offset);
        GLES20.glUniform1f(uniformLocations[7], (float) this.scaledA);
        GLES20.glUniform3f(uniformLocations[8], this.activeStyle.edgeThreshold, this.activeStyle.edgeSoftness, this.activeStyle.detailAmount);
        GLES20.glUniform1f(uniformLocations[9], revealRadius > 0 ? (float) revealRadius : (float) this.scaledB);
        GLES20.glUniform1f(uniformLocations[10], (float) this.scaledC);
        GLES20.glUniform1f(uniformLocations[11], (float) this.scaledD);
        GLES20.glUniform3f(uniformLocations[12], this.activeStyle.highlightAmount, this.activeStyle.midtoneAmount, this.activeStyle.shadowAmount);
        GLES20.glUniform1f(uniformLocations[13], kotlin.jvm.internal.Intrinsics.areEqual(processingName, "pixel") || revealRadius > 0 ? 0.0f : this.activeStyle.threshold);
        float f3 = revealRadius > 0 ? 0.0f : (float) params.saturation;
        GLES20.glUniform1f(uniformLocations[14], f3);
        GLES20.glUniform1f(uniformLocations[15], (float) params.satSkinKeep);
        GLES20.glUniform3f(uniformLocations[16], (float) this.tintValues[0], (float) this.tintValues[1], (float) this.tintValues[2]);
        GLES20.glUniform3f(uniformLocations[17], (float) this.tintValues[3], (float) this.tintValues[4], (float) this.tintValues[5]);
        GLES20.glUniform1f(uniformLocations[18], (float) params.edgeKeep);
        GLES20.glUniform1f(uniformLocations[19], (float) params.edgeCore);
        GLES20.glUniform2f(uniformLocations[20], (float) this.tintValues[6], (float) this.tintValues[7]);
        GLES20.glUniform2f(uniformLocations[21], (float) this.tintValues[8], (float) this.tintValues[9]);
        GLES20.glUniform1f(uniformLocations[22], (float) params.popGrey);
        GLES20.glUniform1f(uniformLocations[23], (float) params.popSkinKeep);
        // Only slot 7 binds the face mask on unit 3 and scales faceKeep by faceScale.
        if (styleProgramSlot == 7) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.faceMaskTexture);
            GLES20.glUniform1i(uniformLocations[25], 3);
            GLES20.glUniform4f(uniformLocations[26], this.clearColor[0], this.clearColor[1], this.clearColor[2], this.clearColor[3]);
            GLES20.glUniform1f(uniformLocations[27], (float) (params.faceKeep * this.faceScale));
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unit 0 is made active again so later GL code starts from the default unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        this.passCount++;
        return this.colorTexture;
    }

    /**
     * Dimensions round up, so 1281x721 gives 641x361. New objects are created without deleting old
     * ones, which is why callers run this only after clearing or when halfTextures[0] is 0.
     */
    public final void allocateHalfBuffers() {
        this.halfWidth = (this.lastWidth + 1) / 2;
        this.halfHeight = (this.lastHeight + 1) / 2;
        for (int halfIndex = 0; halfIndex < 2; halfIndex++) {
            int createdTextureId = GlHelper.createTexture(this.halfWidth, this.halfHeight);
            this.halfTextures[halfIndex] = createdTextureId;
            this.halfFramebuffers[halfIndex] = GlHelper.createFramebuffer(createdTextureId);
            this.objectCount++;
        }
    }

    /**
     * Each slot is compiled at most once. The fragment source gets a version 300 es header
     * defining STY_MODE as the slot index, and all 28 uniform locations are cached in
     * UNIFORM_NAMES order.
     */
    public final void compileStyle(int styleIndex) {
        if (this.stylePrograms[styleIndex] != 0) {
            return;
        }
        String definedFragment = ShaderHeaders.replaceVersion(this.fragmentSource, "#version 300 es\n#define STY_MODE " + styleIndex + "\n");
        int program = GlHelper.createProgram(this.vertexSource, definedFragment);
        this.programCount++;
        this.stylePrograms[styleIndex] = program;
        for (int uniformSlot = 0; uniformSlot < 28; uniformSlot++) {
            this.uniformLocations[styleIndex][uniformSlot] = GLES20.glGetUniformLocation(program, UNIFORM_NAMES[uniformSlot]);
        }
        this.positionLocations[styleIndex] = GLES20.glGetAttribLocation(program, "aPosition");
        this.texCoordLocations[styleIndex] = GLES20.glGetAttribLocation(program, "aTexCoord");
    }

    /**
     * The full-size target is reallocated when missing or when the size changes, and any half and
     * temporal sets that existed are deleted and rebuilt at the new size. A half set is then
     * allocated if requested and still absent.
     */
    public final void ensureSize(int width, int height, boolean isHalf) {
        int newTextureId;
        if (this.colorTexture == 0 || width != this.lastWidth || height != this.lastHeight) {
            if (this.colorTexture != 0) {
                int[] framebuffers = new int[1];
                framebuffers[0] = this.framebuffer;
                GLES20.glDeleteFramebuffers(1, framebuffers, 0);
                GLES20.glDeleteTextures(1, new int[]{this.colorTexture}, 0);
            }
            this.colorTexture = GlHelper.createTexture(width, height);
            this.framebuffer = GlHelper.createFramebuffer(this.colorTexture);
            this.objectCount++;
            // These flags are recorded before deletion, because deleting zeroes the arrays they
            // inspect.
            int allocatedHalfW = this.halfTextures[0] != 0 ? 1 : 0;
            int allocatedTempW = this.temporalTextures[0] != 0 ? 1 : 0;
            if (allocatedHalfW != 0) {
                GLES20.glDeleteFramebuffers(this.halfFramebuffers.length, this.halfFramebuffers, 0);
                GLES20.glDeleteTextures(this.halfTextures.length, this.halfTextures, 0);
                Arrays.fill(this.halfTextures, 0, this.halfTextures.length, 0);
                Arrays.fill(this.halfFramebuffers, 0, this.halfFramebuffers.length, 0);
            }
            if (allocatedTempW != 0) {
                GLES20.glDeleteFramebuffers(this.temporalFramebuffers.length, this.temporalFramebuffers, 0);
                GLES20.glDeleteTextures(this.temporalTextures.length, this.temporalTextures, 0);
                Arrays.fill(this.temporalTextures, 0, this.temporalTextures.length, 0);
                Arrays.fill(this.temporalFramebuffers, 0, this.temporalFramebuffers.length, 0);
            }
            // The new size must be stored before allocateHalfBuffers, which derives the half
            // dimensions from lastWidth and lastHeight.
            this.lastWidth = width;
            this.lastHeight = height;
            if (allocatedHalfW != 0) {
                allocateHalfBuffers();
            }
            // Temporal textures are rebuilt after the half set, so they take the new halfWidth and
            // halfHeight.
            if (allocatedTempW != 0) {
                for (int tempIndex = 0; tempIndex < 2; tempIndex++) {
                    newTextureId = GlHelper.createTexture(this.halfWidth, this.halfHeight);
                    this.temporalTextures[tempIndex] = newTextureId;
                    this.temporalFramebuffers[tempIndex] = GlHelper.createFramebuffer(newTextureId);
                    this.objectCount++;
                }
                // The rebuilt history holds no prior frame, so the next temporal pass resets it.
                this.pingIndex = 0;
                this.dirty = true;
            }
        }
        if (isHalf && this.halfTextures[0] == 0) {
            allocateHalfBuffers();
        }
    }

    public final int getPassCount() {
        return this.passCount;
    }

    public final FilterSettings getRequestedStyle() {
        return this.requestedStyle;
    }

    /**
     * Delegates to the active style; applyStyle does no GL work when this is false.
     */
    public final boolean isStyleValid() {
        return this.activeStyle.needsProcessing();
    }

    public final int getFramebuffer() {
        return this.framebuffer;
    }

    public final FilterSettings getActiveStyle() {
        return this.activeStyle;
    }

    public final int getProgramCount() {
        return this.programCount;
    }

    public final int getObjectCount() {
        return this.objectCount;
    }

    /**
     * Forces the next temporal pass to reset its history.
     */
    public final void markDirty() {
        this.dirty = true;
    }
}
