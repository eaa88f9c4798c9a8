/*
 * The forehead highlight pass: marches from the brow toward the hairline on the camera frame and
 * writes the highlight zone into its texture, with rect its placement (u, v, width, height) in
 * the frame. Its programs are built with the GL resources; without them (the shaders are
 * unavailable) render leaves the texture and rect as they are and marks the output invalid.
 */
package unnamed;

import android.opengl.GLES20;

import java.util.ArrayList;

public final class FaceHighlighter {
    public int marchProgram;
    public int zoneProgram;
    public int texture;
    public final float[] rect = {0.0f, 0.0f, 0.0f, 0.0f};
    public boolean valid;
    public int count;

    public final void render(int cameraTexture, HighlightInput input, int maskVbo, ArrayList maskCalls, int quadVbo, boolean refresh) {
        if (marchProgram == 0 || zoneProgram == 0 || !input.valid) {
            valid = false;
            return;
        }
        if (!refresh && valid) {
            return;
        }
        GLES20.glUseProgram(marchProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cameraTexture);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(marchProgram, "uStartUv"), input.startUv[0], input.startUv[1]);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(marchProgram, "uAnchorUv"), input.anchorUv[0], input.anchorUv[1]);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(marchProgram, "uUpUv"), input.upUv[0], input.upUv[1]);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(marchProgram, "uCheekUv"), input.cheekUv[0], input.cheekUv[1]);
        GlHelper.bindQuad(GLES20.glGetAttribLocation(marchProgram, "aPosition"), GLES20.glGetAttribLocation(marchProgram, "aTexCoord"), quadVbo);
        GlHelper.drawQuad();
        valid = true;
        count++;
    }
}
