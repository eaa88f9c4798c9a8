/*
 * Debug capture of the render loop (the debug receiver's regCapture): for each frame until the
 * frame limit it writes the frame's pixels as raw RGBA (frame_N.rgba) into the target directory
 * and a line with the frame's timing and landmark source to frames.txt.
 */
package unnamed;

import android.opengl.GLES20;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FrameRecorder {
    public final File directory;
    public final int frameLimit;
    public final int width;
    public final int height;
    public int framesWritten;

    public FrameRecorder(File directory, int frameLimit, int width, int height) {
        this.directory = directory;
        this.frameLimit = frameLimit;
        this.width = width;
        this.height = height;
        directory.mkdirs();
    }

    public final void record(int framebuffer, float[] landmarks, FrameGeometry geometry, long timestampMs, String source,
            long submitTimeMs, long latencyMs, float detectionRate, long resultTimeMs) {
        if (framesWritten >= frameLimit) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        byte[] pixels = GlHelper.readPixels(width, height);
        int index = framesWritten++;
        try {
            try (FileOutputStream out = new FileOutputStream(new File(directory, "frame_" + index + ".rgba"))) {
                out.write(pixels);
            }
            String line = index + " ts=" + timestampMs + " source=" + source + " submit=" + submitTimeMs
                    + " latencyMs=" + latencyMs + " rate=" + detectionRate + " result=" + resultTimeMs
                    + " landmarks=" + (landmarks != null ? landmarks.length / 3 : 0) + "\n";
            try (FileOutputStream out = new FileOutputStream(new File(directory, "frames.txt"), true)) {
                out.write(line.getBytes("UTF-8"));
            }
        } catch (IOException e) {
            framesWritten = frameLimit;
        }
    }
}
