// Stand-in for the CameraX SurfaceOutput: hands out its Surface and says when it is to be let go.
package unnamed;

import android.view.Surface;

import java.util.concurrent.Executor;

public interface SurfaceProvider {
    Surface getSurface(Executor executor, Consumer2 closeListener);
}
