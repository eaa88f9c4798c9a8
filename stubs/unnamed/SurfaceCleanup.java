// Stand-in for a CameraX cleanup lambda (renamed copy): releases a Surface and its SurfaceTexture.
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceCleanup implements Runnable {
    public final Surface surface;
    public final SurfaceTexture texture;
    public final int kind;
    public final boolean flag;

    public SurfaceCleanup(Surface surface, SurfaceTexture texture, int kind, boolean flag) {
        this.surface = surface;
        this.texture = texture;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        surface.release();
        texture.release();
    }
}
