package unnamed;

import android.view.Surface;

/** Told when the camera is done with the preview surface (kind 3): releases the surface. */
public final class CameraRequest2 {
    public final Surface surface;
    public final int kind;

    public CameraRequest2(Surface surface, int kind) {
        this.surface = surface;
        this.kind = kind;
    }

    public void accept(Object result) {
        surface.release();
    }
}
