// Stand-in for the CameraX SurfaceRequest: the resolution asked for, the Surface provided for it
// and the listener told how the request completed.
package unnamed;

import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public class CancellableTask {
    public final Object lock = new Object();
    public Size resolution;
    public boolean primary;
    public Consumer2 completionListener;
    public Executor listenerExecutor;
    public Completion pendingCompletion;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public Consumer2 surfaceReleaser;

    /** Takes the surface; the releaser is called once the camera no longer draws to it. */
    public void provideSurface(Surface surface, Executor executor, Consumer2 releaser) {
        synchronized (lock) {
            this.surface = surface;
            this.surfaceReleaser = releaser;
        }
    }
}
