// Stands in for CameraX SurfaceRequest (renamed copy): a resolution asking for a surface, which provideSurface fills in.
package unnamed;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public class SurfaceOutputRequest {
    public final Size resolution;
    public final SurfaceOutputImpl deferrableSurface = new SurfaceOutputImpl();
    public Object resultListener;
    public Executor resultExecutor;

    public SurfaceOutputRequest(Size resolution) {
        this.resolution = resolution;
    }

    public void provideSurface(Surface surface, Executor executor, Object resultListener) {
        deferrableSurface.surface = surface;
        this.resultExecutor = executor;
        this.resultListener = resultListener;
    }
}
