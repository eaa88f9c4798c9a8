// Stand-in for the CameraX DefaultSurfaceProcessor: one input SurfaceTexture drawn to the output
// surfaces of its SurfaceSource, all on the GL thread behind its executor.
package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import java.util.LinkedHashMap;

public class SurfaceOwner implements SurfaceTexture.OnFrameAvailableListener {
    public final SurfaceSource source = new SurfaceSource();
    public final LinkedHashMap surfaces = new LinkedHashMap();
    public TaskExecutor executor;
    public Handler frameHandler;
    public int inputCount;
    public int activeSurfaceCount;

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    /** Releases the processor once no input surface is left; the stand-in holds nothing to free. */
    public void checkRelease() {
    }
}
