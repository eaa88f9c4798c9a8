/*
 * Renders an input texture through a fragment shader into an output texture it owns, with an
 * optional bloom chain of one threshold pass and two blur passes at quarter size. applySettings
 * has to run first. It picks one of four shader variants from the settings, compiles that variant
 * and the bloom programs on first use, caches their uniform and attribute locations, and sizes the
 * render targets. renderPostProcess then derives per-frame values from the output size and time,
 * keeps a copy in previousParams for reuse, draws the passes and returns the output texture.
 * Counters record the programs compiled, the framebuffers created and the passes drawn in the last
 * frame.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLES30;

import java.util.Arrays;

public final class PostProcessor
{
	/**
	 * The order is fixed: uniformLocations rows and the indices used in renderPostProcess refer to
	 * these names by position, e.g. index 8 is uJitFrame.
	 */
	public static final String[] UNIFORM_NAMES = {
		"uScene", "uBloom", "uBloomTexel", "uBloomAmt", "uSize", "uJitBandPx", "uScanPeriodPx",
		"uGrainCellPx", "uJitFrame", "uGrainFrame", "uJitter", "uRgbSplit", "uLeakPos", "uLeakRgb",
		"uScanlines", "uVignette", "uGrain"
	};

	public GrainSettings settings = GrainSettings.DEFAULT;
	public boolean ready;
	/**
	 * True once previousParams holds a rendered frame's values. applySettings clears it, so the
	 * first frame after a settings change always recomputes them.
	 */
	public boolean dirty;
	public int outputTexture;
	public int framebuffer;
	/**
	 * Counts framebuffers created for the output and blur targets, including those recreated after
	 * a resize.
	 */
	public int bindCount;
	public int programCount;
	public int lastWidth;
	public int lastHeight;
	/**
	 * A quarter of the output size, rounded up, set by allocateBuffers.
	 */
	public int blurWidth;
	public int blurHeight;
	// Bit 0: tape effects (jitter / RGB split), bit 1: bloom
	public int currentVariant;

	public final ShaderParams currentParams = new ShaderParams();
	public final ShaderParams previousParams = new ShaderParams();

	public int passCount;

	/**
	 * applySettings compiles every program from these sources. They start empty, so they need to
	 * be assigned before it runs.
	 */
	public String vertexSource = "";
	public String baseFragmentSource = "";
	public String thresholdFragmentSource = "";
	public String blurFragmentSource = "";

	/**
	 * Holds the buffer from GlHelper.createQuadVertexBuffer, which every pass hands to
	 * setVertexAttribs with its attribute locations. It is created once and then kept.
	 */
	public int noiseTexture;

	/**
	 * Unlike settings, this starts null, so getSettings returns null until applySettings has run.
	 */
	public GrainSettings lastSettings;

	/**
	 * Indexed by shader variant 0 to 3; a 0 entry means that variant has not been compiled yet.
	 */
	public final int[] programs = new int[4];
	public final int[][] uniformLocations = new int[4][UNIFORM_NAMES.length];
	public final int[] positionAttribs = new int[4];
	public final int[] texCoordAttribs = new int[4];

	public int thresholdProgram;
	public final int[] thresholdUniforms = new int[3];
	public final int[] thresholdAttribs = new int[2];

	public int blurProgram;
	public final int[] blurUniforms = new int[3];
	public final int[] blurAttribs = new int[2];

	/**
	 * Two quarter-size targets that the bloom passes alternate between. After a frame's blur,
	 * textures[0] holds the final blurred image.
	 */
	public final int[] textures = new int[2];
	public final int[] framebuffers = new int[2];

	// Selects the shader variant for the given settings, compiling programs and creating targets as needed
	public static void applySettings(final PostProcessor processor, final GrainSettings settings, final int width, final int height)
	{
		int[] blurAttribs = processor.blurAttribs;
		int[] thresholdAttribs = processor.thresholdAttribs;
		int[] blurUniforms = processor.blurUniforms;
		int[] thresholdUniforms = processor.thresholdUniforms;
		// Both ready and dirty are cleared first. Because ready is now false, the early return
		// below happens whenever settings.isActive() is false, leaving the processor not ready.
		processor.lastSettings = settings;
		processor.settings = settings;
		processor.ready = false;
		processor.dirty = false;
		if (!settings.isActive() && !processor.ready) return;

		int tapeBit = !(settings.jitter > 0.0F) && !(settings.rgbSplit > 0.0F) ? 0 : 1;
		// Example: jitter 0, rgbSplit 0.3 and bloomAmount 0.5 give tapeBit 1 and variant 2 | 1 =
		// 3; all three at 0 give variant 0.
		int variant = (settings.bloomAmount > 0.0F ? 2 : 0) | tapeBit;
		processor.currentVariant = variant;
		int[] programs = processor.programs;
		if (programs[variant] == 0)
		{
			// Each variant's fragment source gets an ES 3.0 version line followed by its defines,
			// passed through ShaderHeaders.replaceVersion; variant 1 adds only the tape define.
			String defines = ((variant & 1) != 0 ? "#define POST_TAPE 1\n" : "")
				.concat((variant & 2) != 0 ? "#define POST_BLOOM 1\n" : "");
			int program = GlHelper.createProgram(processor.vertexSource,
				ShaderHeaders.replaceVersion(processor.baseFragmentSource, "#version 300 es\n".concat(defines)));
			processor.programCount++;
			programs[variant] = program;
			// Locations are looked up once per program and stored in UNIFORM_NAMES order.
			for (int i = 0; i < 17; i++)
			{
				processor.uniformLocations[variant][i] = GLES20.glGetUniformLocation(program, UNIFORM_NAMES[i]);
			}
			processor.positionAttribs[variant] = GLES20.glGetAttribLocation(program, "aPosition");
			processor.texCoordAttribs[variant] = GLES20.glGetAttribLocation(program, "aTexCoord");
		}

		boolean blurNeeded = (processor.currentVariant & 2) != 0;
		// The threshold and blur programs are shared by both bloom variants and are compiled
		// together the first time either one is selected.
		if (blurNeeded && processor.thresholdProgram == 0)
		{
			int threshold = processor.thresholdProgram = GlHelper.createProgram(processor.vertexSource, processor.thresholdFragmentSource);
			processor.programCount++;
			thresholdUniforms[0] = GLES20.glGetUniformLocation(threshold, "uScene");
			thresholdUniforms[1] = GLES20.glGetUniformLocation(threshold, "uSrcTexel");
			thresholdUniforms[2] = GLES20.glGetUniformLocation(threshold, "uThreshold");
			thresholdAttribs[0] = GLES20.glGetAttribLocation(threshold, "aPosition");
			thresholdAttribs[1] = GLES20.glGetAttribLocation(threshold, "aTexCoord");
			int blur = processor.blurProgram = GlHelper.createProgram(processor.vertexSource, processor.blurFragmentSource);
			processor.programCount++;
			blurUniforms[0] = GLES20.glGetUniformLocation(blur, "uSrc");
			blurUniforms[1] = GLES20.glGetUniformLocation(blur, "uTexel");
			blurUniforms[2] = GLES20.glGetUniformLocation(blur, "uDirection");
			blurAttribs[0] = GLES20.glGetAttribLocation(blur, "aPosition");
			blurAttribs[1] = GLES20.glGetAttribLocation(blur, "aTexCoord");
		}
		if (processor.noiseTexture == 0)
		{
			processor.noiseTexture = GlHelper.createQuadVertexBuffer();
		}
		// Targets are sized before ready is set, so renderPostProcess finds the output framebuffer
		// and, with bloom, the blur targets already in place.
		processor.ensureTargets(width, height, blurNeeded);
		processor.ready = true;
	}

	public final int renderPostProcess(final int texIn, final int width, final int height, final double time, final boolean dirty)
	{
		GrainSettings st = settings;
		ShaderParams prev = previousParams;
		ShaderParams curr = currentParams;

		// Reuse the previous frame's parameters when asked to and they exist
		if (dirty && this.dirty)
		{
			// Taken when the caller asks for reuse and a previous frame exists. The frame counters
			// and leak position then repeat the previous frame's values instead of advancing with
			// time.
			curr.jitterBand = prev.jitterBand;
			curr.scanPeriod = prev.scanPeriod;
			curr.grainCell = prev.grainCell;
			curr.jitterFrame = prev.jitterFrame;
			curr.grainFrame = prev.grainFrame;
			curr.leakX = prev.leakX;
			curr.leakY = prev.leakY;
		}
		else
		{
			// Pixel sizes scale with the output relative to 1280 px
			double scale = Math.max(width, height) / 1280.0;
			// Example at 1920x1080: scale 1.5 gives jitterBand floor(9.5) = 9, scanPeriod
			// floor(6.5) = 6 and grainCell floor(2.75) = 2. At 640x480 the floors of 2 and 1 hold
			// scanPeriod at 2 and grainCell at 1.
			curr.jitterBand = Math.max(2.0, Math.floor(6.0 * scale + 0.5));
			curr.scanPeriod = Math.max(2.0, Math.floor(4.0 * scale + 0.5));
			curr.grainCell = Math.max(1.0, Math.floor(scale * 1.5 + 0.5));
			double elapsed = 0.0;
			// time is in ms. Zero or negative time leaves elapsed at 0, so both frame counters and
			// the leak phase are 0.
			if (time > 0.0)
			{
				elapsed = time;
			}
			curr.jitterFrame = (long) Math.floor(st.jitterRate * elapsed / 1000.0);
			// Grain advances 24 steps per second whatever the settings, so time 2500 gives
			// grainFrame 60. Jitter steps at jitterRate per second.
			curr.grainFrame = (long) Math.floor(24.0 * elapsed / 1000.0);
			double cycles = st.leakSpeed * elapsed / 1000.0;
			// Only the fractional part of the cycle count is kept, e.g. leakSpeed 0.4 at 3000 ms
			// gives 1.2 cycles and phase 0.2, so the leak path repeats every whole cycle.
			double phase = cycles - Math.floor(cycles);
			curr.leakX = Trig.sinDegrees(360.0 * phase) * 0.45 + 0.5;
			curr.leakY = Trig.sinDegrees(phase * 133.2 + 90.0) * 0.2 + 0.3;
		}
		// Whether computed or copied, the values are saved as the base for the next reuse.
		prev.jitterBand = curr.jitterBand;
		prev.scanPeriod = curr.scanPeriod;
		prev.grainCell = curr.grainCell;
		prev.jitterFrame = curr.jitterFrame;
		prev.grainFrame = curr.grainFrame;
		prev.leakX = curr.leakX;
		prev.leakY = curr.leakY;
		this.dirty = true;
		// passCount ends at 1 without bloom and at 4 with it.
		passCount = 0;

		int[] textures = this.textures;
		// All three bloom passes draw at the blur size set by the single viewport call. The
		// threshold pass samples texIn with the full-size texel.
		if ((currentVariant & 2) != 0)
		{
			// Bright-pass into the quarter-size target, then a horizontal and a vertical blur pass
			int[] framebuffers = this.framebuffers;
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
			GLES20.glViewport(0, 0, blurWidth, blurHeight);
			GLES20.glUseProgram(thresholdProgram);
			GlHelper.setVertexAttribs(thresholdAttribs[0], thresholdAttribs[1], noiseTexture);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texIn);
			GLES20.glUniform1i(thresholdUniforms[0], 0);
			GLES20.glUniform2f(thresholdUniforms[1], 1.0F / width, 1.0F / height);
			GLES20.glUniform1f(thresholdUniforms[2], st.bloomThreshold);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

			GLES20.glUseProgram(blurProgram);
			GlHelper.setVertexAttribs(blurAttribs[0], blurAttribs[1], noiseTexture);
			GLES20.glUniform1i(blurUniforms[0], 0);
			GLES20.glUniform2f(blurUniforms[1], 1.0F / blurWidth, 1.0F / blurHeight);

			// The horizontal pass reads textures[0] into framebuffers[1], and the vertical pass
			// reads textures[1] back into framebuffers[0], so the blurred result ends in
			// textures[0]. This replaces texIn on unit 0.
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1]);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLES20.glUniform2f(blurUniforms[2], 1.0F / blurWidth, 0.0F);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
			GLES20.glUniform2f(blurUniforms[2], 0.0F, 1.0F / blurHeight);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			passCount += 3;
		}

		int variant = currentVariant;
		int[] uniforms = uniformLocations[variant];
		// The viewport is reset to full size because the bloom passes left it at quarter size.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
		GLES20.glViewport(0, 0, width, height);
		GLES20.glUseProgram(this.programs[variant]);
		GlHelper.setVertexAttribs(this.positionAttribs[variant], this.texCoordAttribs[variant], noiseTexture);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texIn);
		GLES20.glUniform1i(uniforms[0], 0);
		if ((variant & 2) != 0)
		{
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLES20.glUniform1i(uniforms[1], 1);
			// blurWidth * 4 approximates the full width: width 1001 gives blurWidth 251 and a
			// bloom texel of 1/1004.
			GLES20.glUniform2f(uniforms[2], 1.0F / (blurWidth * 4), 1.0F / (blurHeight * 4));
			GLES20.glUniform1f(uniforms[3], st.bloomAmount);
		}

		GLES20.glUniform2f(uniforms[4], (float)width, (float)height);
		GLES20.glUniform1f(uniforms[5], (float)curr.jitterBand);
		GLES20.glUniform1f(uniforms[6], (float)curr.scanPeriod);
		GLES20.glUniform1f(uniforms[7], (float)curr.grainCell);
		// Frame counters are masked to their low 32 bits and sent as unsigned ints, so they wrap
		// instead of exceeding the int range.
		GLES30.glUniform1ui(uniforms[8], (int)(curr.jitterFrame & 4294967295L));
		GLES30.glUniform1ui(uniforms[9], (int)(curr.grainFrame & 4294967295L));
		GLES20.glUniform1f(uniforms[10], st.jitter);
		GLES20.glUniform1f(uniforms[11], st.rgbSplit);
		GLES20.glUniform2f(uniforms[12], (float)curr.leakX, (float)curr.leakY);
		float intensity = st.leakIntensity;
		// Leak colour components are multiplied by leakIntensity here, before they reach the
		// shader.
		GLES20.glUniform3f(uniforms[13], st.leakRed * intensity, st.leakGreen * intensity, st.leakBlue * intensity);
		GLES20.glUniform1f(uniforms[14], st.scanlines);
		GLES20.glUniform1f(uniforms[15], st.vignette);
		GLES20.glUniform1f(uniforms[16], st.grain);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		// Leaves texture unit 0 active again after the bloom unit was selected.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		++this.passCount;
		return this.outputTexture;
	}

	// Creates the two quarter-size blur textures with their framebuffers
	public final void allocateBuffers(final int width, final int height)
	{
		// Rounds up: 1920x1081 gives 480x271.
		blurWidth = (width + 3) / 4; blurHeight = (height + 3) / 4;
		for (int i = 0; i < textures.length; i++)
		{
			textures[i] = GlHelper.createTexture(blurWidth, blurHeight);
			int n1 = textures[i];
			framebuffers[i] = GlHelper.createFramebuffer(n1);
			// bindCount grows by two per call, one per framebuffer.
			bindCount++;
		}
	}

	// Recreates the output target (and the blur targets, if any) when the size changes
	public final void ensureTargets(final int width, final int height, final boolean blurNeeded)
	{
		int tex = outputTexture;
		int[] textures = this.textures;
		// Runs on first use, when there is no output texture, or on any size change; an unchanged
		// size keeps the existing targets.
		if (tex == 0 || width != lastWidth || height != lastHeight)
		{
			if (tex != 0)
			{
				GLES20.glDeleteFramebuffers(1, new int[] { framebuffer }, 0);
				GLES20.glDeleteTextures(1, new int[] { outputTexture }, 0);
			}

			outputTexture = GlHelper.createTexture(width, height);
			framebuffer = GlHelper.createFramebuffer(outputTexture);
			bindCount++;

			// Existing blur targets are rebuilt at the new size even if bloom is now off; here
			// they are only dropped in order to be recreated.
			if (textures[0] != 0)
			{
				int[] framebuffers = this.framebuffers;
				GLES20.glDeleteFramebuffers(2, framebuffers, 0);
				GLES20.glDeleteTextures(2, textures, 0);
				Arrays.fill(textures, 0, textures.length, 0);
				Arrays.fill(framebuffers, 0, framebuffers.length, 0);
				allocateBuffers(width, height);
			}

			lastWidth = width; lastHeight = height;
		}
		// Creates the blur targets the first time bloom needs them; a textures[0] of 0 marks them
		// as absent.
		if (blurNeeded && textures[0] == 0) allocateBuffers(width, height);
	}

	/**
	 * Passes drawn by the most recent renderPostProcess call.
	 */
	public final int getPassCount()
	{
		return passCount;
	}

	public final boolean isReady()
	{
		return ready;
	}

	public final GrainSettings getSettings()
	{
		return lastSettings;
	}

	public final int getFramebuffer()
	{
		return framebuffer;
	}

	public final int getProgramCount()
	{
		return programCount;
	}

	public final int getBindCount()
	{
		return bindCount;
	}
}
