// Stands in for CameraX's SurfaceRequest.Result (a renamed copy): a result code and the surface
// it is about.
package unnamed;

import android.view.Surface;

public final class SurfaceEvent {
    public final int resultCode;
    public final Surface surface;

    public SurfaceEvent(int resultCode, Surface surface) {
        this.resultCode = resultCode;
        this.surface = surface;
    }
}
