// Stands in for CameraX DeferrableSurface (renamed copy): a surface that is provided later and closed once.
package unnamed;

import android.view.Surface;

public class SurfaceOutputImpl {
    public volatile Surface surface;
    public volatile boolean closed;

    public void close() {
        closed = true;
    }
}
