// Stands in for a renamed CameraX type that hands out a ListenableFuture (a DeferrableSurface's).
package unnamed;



public interface FutureSource {
    ListenableFuture getFuture();
}
