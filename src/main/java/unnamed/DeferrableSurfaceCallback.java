/*
 * Stores the given completer on a deferred surface, as its termination completer or its close
 * completer depending on kind, and returns a label naming which one. Each store happens while
 * holding the surface's lock.
 */
package unnamed;

public final class DeferrableSurfaceCallback implements Awaitable {
    public final DeferredSurface surface;
    public final int kind;

    public DeferrableSurfaceCallback(DeferredSurface deferrableSurface, int i) {
        this.kind = i;
        this.surface = deferrableSurface;
    }

    @Override
    public final Object awaitResult(Completer completer) {
        int i = this.kind;
        DeferredSurface deferrableSurface = this.surface;
        // Kind 0 sets the termination completer; any other kind sets the close completer.
        switch (i) {
            case 0:
                synchronized (deferrableSurface.lock) {
                    deferrableSurface.terminationCompleter = completer;
                }
                // The label embeds the surface's toString, as in
                // DeferrableSurface-termination(...).
                return "DeferrableSurface-termination(" + deferrableSurface + ")";
            default:
                synchronized (deferrableSurface.lock) {
                    deferrableSurface.closeCompleter = completer;
                }
                return "DeferrableSurface-close(" + deferrableSurface + ")";
        }
    }
}
