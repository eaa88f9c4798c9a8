// Stand-in for the Flutter engine's FlutterRenderer.SurfaceTextureRegistryEntry (renamed copy): the
// fields its frame listener reads.
package unnamed;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.SurfaceTextureWrapper;

public final class RendererHolder {
    public FlutterRenderer renderer;
    public SurfaceTextureWrapper textureWrapper;
    public boolean released;
}
