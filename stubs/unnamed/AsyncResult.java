// Stands in for Guava AbstractFuture (renamed copy): the fields its AtomicHelper updates.
package unnamed;

public abstract class AsyncResult {
    public volatile Object value;
    public volatile ListenerNode listeners;
    public volatile WaiterNode waiters;
}
