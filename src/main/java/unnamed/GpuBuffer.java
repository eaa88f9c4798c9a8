package unnamed;

import android.opengl.GLES20;

/** One GL buffer object of the engine's mesh stores; release deletes it (on the GL thread). */
public final class GpuBuffer {
    public int id;

    public final void release() {
        if (id != 0) {
            GLES20.glDeleteBuffers(1, new int[]{id}, 0);
            id = 0;
        }
    }
}
