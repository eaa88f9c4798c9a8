// Stand-in for CameraX ImmediateSurface (renamed copy): a DeferredSurface whose Surface is known at once.
package unnamed;

import android.view.Surface;

public final class SurfaceConnection extends DeferredSurface {
    public final Surface surface;

    public SurfaceConnection(Surface surface) {
        this.surface = surface;
    }
}
