// Stand-in for the CameraX OpenGL renderer of a dual-input surface processor: like SurfaceSource
// with a primary and a secondary input texture.
package unnamed;

import android.view.Surface;

import java.util.ArrayList;

public class TextureSource {
    public boolean initialized;
    public Thread glThread;
    public int primaryTextureId;
    public int secondaryTextureId;
    public final ArrayList outputSurfaces = new ArrayList();

    public void registerSurface(Surface surface) {
        outputSurfaces.add(surface);
    }

    public void unregisterSurface(Surface surface) {
        outputSurfaces.remove(surface);
    }
}
