/*
 * Stores the given Completer on the owning DeferredSurface while holding that surface's lock: kind
 * 0 stores it as the termination completer and any other kind as the close completer. It returns a
 * label naming which one was stored, followed by the surface's toString.
 */
package unnamed;

public final class DeferrableSurfaceCompleter implements Awaitable {
    public final int kind;
    public final DeferredSurface owner;

    public DeferrableSurfaceCompleter(DeferredSurface owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object awaitResult(Completer completer) {
        DeferredSurface surface = this.owner;
        switch (this.kind) {
            case 0:
                synchronized (surface.lock) {
                    surface.terminationCompleter = completer;
                }
                return "DeferrableSurface-termination(" + surface + ")";
            default:
                synchronized (surface.lock) {
                    surface.closeCompleter = completer;
                }
                return "DeferrableSurface-close(" + surface + ")";
        }
    }
}
