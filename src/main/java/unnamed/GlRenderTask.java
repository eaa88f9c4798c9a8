/*
 * Runnable whose behaviour is chosen by taskType: 0 detaches and releases the callback held by a
 * RenderGuard, and any other value draws the next queued frame of a Source to its EGL surface. The
 * frame is taken from a two-slot ring under the Source's frameLock, drawn as a scaled quad after a
 * GPU wait on its fence, then presented with its timestamp, and a new fence is stored per buffer
 * index.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLES20;
import android.opengl.GLES30;

public final class GlRenderTask implements Runnable {
    /**
     * 0 selects releasing the guard's callback; every other value selects drawing a frame.
     */
    public final int taskType;

    public final Object payload;

    public GlRenderTask(Object payload, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                RenderGuard guard = (RenderGuard) payload;
                FaceLandmarker2 cb = guard.callback;
                // Nulling the field before release means a second run of this task finds null and
                // skips release.
                guard.callback = null;
                if (cb != null) {
                    cb.release();
                }
                break;
            default:
                Source surface = (Source) payload;
                int vao;
                int tex;
                int w;
                int h;
                long fence;
                long timestamp;
                // Slot fields are copied and the read index advanced while holding frameLock, so
                // the GL work after the block runs without the lock.
                synchronized (surface.frameLock) {
                    // No pending frame: return without drawing or swapping.
                    if (surface.pendingCount == 0) {
                        return;
                    }
                    int slot = surface.readIndex;
                    vao = surface.bufferIndices[slot];
                    tex = surface.textureIds[slot];
                    w = surface.frameWidths[slot];
                    h = surface.frameHeights[slot];
                    fence = surface.fences[slot];
                    timestamp = surface.presentationTimes[slot];
                    // Two slots, so the read index alternates 0, 1, 0; pendingCount drops by one
                    // per drawn frame.
                    surface.readIndex = (slot + 1) % 2;
                    surface.pendingCount = surface.pendingCount - 1;
                }
                // GPU-side wait on the fence stored with this frame; -1L is GL_TIMEOUT_IGNORED,
                // the only timeout glWaitSync accepts.
                GLES30.glWaitSync(fence, 0, -1L);
                GLES20.glUseProgram(surface.program);
                GlHelper.setVertexAttribPointers(surface.positionAttrib, surface.texCoordAttrib, surface.quadVertices);
                GLES20.glViewport(0, 0, surface.surfaceWidth, surface.surfaceHeight);
                // 33984 is GL_TEXTURE0 and 3553 is GL_TEXTURE_2D; the sampler uniform is set to
                // unit 0 to match.
                GLES20.glActiveTexture(33984);
                GLES20.glBindTexture(3553, tex);
                GLES20.glUniform1i(surface.textureUniform, 0);
                // Letterbox the frame so its aspect ratio is kept inside the surface.
                float texAspect = (float) w / (float) h;
                float viewAspect = (float) surface.surfaceWidth / (float) surface.surfaceHeight;
                float scaleX = 1.0F;
                float scaleY = 1.0F;
                // Example: surface 1920x1080 and frame 1280x1280 give viewAspect 1.78 over
                // texAspect 1.0, so scaleY becomes 0.5625 and scaleX stays 1; equal aspects leave
                // both at 1.
                if (viewAspect > texAspect) {
                    scaleY = texAspect / viewAspect;
                } else if (viewAspect < texAspect) {
                    scaleX = viewAspect / texAspect;
                }

                GLES20.glUniform2f(surface.scaleUniform, scaleX, scaleY);
                // Offsets centre the scaled quad: (1 - 0.5625) * 0.5 is about 0.22 on the scaled
                // axis in the example above.
                GLES20.glUniform2f(surface.offsetUniform, (1.0F - scaleX) * 0.5F, (1.0F - scaleY) * 0.5F);
                GLES20.glUniform1i(surface.modeUniform, 0);
                // 5 is GL_TRIANGLE_STRIP, drawing four vertices as one quad.
                GLES20.glDrawArrays(5, 0, 4);
                // 37143 is GL_SYNC_GPU_COMMANDS_COMPLETE; the fence signals once this draw's
                // commands finish.
                long next = GLES30.glFenceSync(37143, 0);
                // Timestamp is set before the swap so it applies to the frame being swapped.
                EGLExt.eglPresentationTimeANDROID(surface.eglDisplay, surface.eglSurface, timestamp);
                EGL14.eglSwapBuffers(surface.eglDisplay, surface.eglSurface);
                // New fence replaces the one stored for this buffer index; 0 means none was
                // stored, otherwise the replaced fence is deleted.
                long old = surface.releaseFences.getAndSet(vao, next);
                if (old != 0L) {
                    GLES30.glDeleteSync(old);
                }
        }
    }
}
