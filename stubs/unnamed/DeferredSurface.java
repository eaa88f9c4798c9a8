// Stands in for CameraX DeferrableSurface (renamed copy): a key for a configured camera surface.
package unnamed;

public class DeferredSurface {
    /** Guards the two completers below. */
    public final Object lock = new Object();
    /** Completers handed out for the termination and close futures; set under lock. */
    public Completer terminationCompleter;
    public Completer closeCompleter;

    /** Completes once the surface is released. */
    public final com.google.common.util.concurrent.SettableFuture terminationFuture =
            com.google.common.util.concurrent.SettableFuture.create();

    /** Drops the hold on the surface; the termination future then completes. */
    public void release() {
        terminationFuture.set(null);
    }
}
