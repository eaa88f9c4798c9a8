// Stand-in for the CameraX DualSurfaceProcessor: a primary and a secondary input SurfaceTexture
// drawn to the output surfaces of its TextureSource.
package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import java.util.LinkedHashMap;

public class TextureOwner implements SurfaceTexture.OnFrameAvailableListener {
    public final TextureSource source = new TextureSource();
    public final LinkedHashMap surfaces = new LinkedHashMap();
    public TaskExecutor executor;
    public Handler frameHandler;
    public int inputCount;
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;
    public int activeSurfaces;

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    /** Releases the processor once no input surface is left; the stand-in holds nothing to free. */
    public void releaseIfUnused() {
    }
}
