// Stand-in for Flutter's FlutterSurfaceView (renamed copy) as its SurfaceHolder callback and UI display listener read it:
// whether the surface exists, the attached renderer, whether rendering is suspended, and the view
// itself (the stand-in is no View, so it holds one).
package unnamed;

import android.view.View;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class SurfaceHost {
    public boolean surfaceReady;
    public boolean suspended;
    public FlutterRenderer flutterRenderer;
    public View view;

    /** Hands the surface to the renderer; the stand-in renderer draws nothing, so nothing is done. */
    public void connectSurface() {
    }
}
