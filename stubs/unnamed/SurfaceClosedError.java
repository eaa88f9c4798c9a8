// Stands in for CameraX DeferrableSurface.SurfaceClosedException (renamed copy).
package unnamed;

public final class SurfaceClosedError extends Exception {
    public final SurfaceOutputImpl surface;

    public SurfaceClosedError(SurfaceOutputImpl surface, String message) {
        super(message);
        this.surface = surface;
    }
}
