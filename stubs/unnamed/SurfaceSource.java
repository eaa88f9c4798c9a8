// Stand-in for the CameraX OpenGL renderer of a single-input surface processor: its GL thread, its
// input texture and the output surfaces it draws to.
package unnamed;

import android.view.Surface;

import java.util.ArrayList;

public class SurfaceSource {
    public boolean initialized;
    public Thread glThread;
    public int textureId;
    public final ArrayList outputSurfaces = new ArrayList();

    public void registerSurface(Surface surface) {
        outputSurfaces.add(surface);
    }

    public void unregisterSurface(Surface surface) {
        outputSurfaces.remove(surface);
    }
}
