/*
 * Hands each thread its own lazily created context, kept in a ThreadLocal slot.
 */
package unnamed;

import kotlinx.coroutines.BlockingEventLoop;
import kotlinx.coroutines.EventLoop;

public abstract class PerThreadRegistry {
    public static final ThreadLocal perThreadSlot = new ThreadLocal<>();

    public static EventLoop current() {
        ThreadLocal<EventLoop> slot = perThreadSlot;
        EventLoop entry = slot.get();
        // The first call on a thread creates the context, bound to that thread, and stores it;
        // later calls on the same thread get that same object back.
        if (entry == null) {
            entry = new BlockingEventLoop(Thread.currentThread());
            slot.set(entry);
        }
        return entry;
    }
}
