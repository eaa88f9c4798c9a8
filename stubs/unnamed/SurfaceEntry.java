// Stands in for CameraX DeferrableSurface as its surface list reads it (renamed copy): the future
// of the Surface it will provide.
package unnamed;

public interface SurfaceEntry {
    ObservableFuture surfaceFuture();
}
