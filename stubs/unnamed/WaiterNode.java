// Stands in for Guava AbstractFuture.Waiter (renamed copy).
package unnamed;

public final class WaiterNode {
    public volatile Thread thread;
    public volatile WaiterNode next;
}
