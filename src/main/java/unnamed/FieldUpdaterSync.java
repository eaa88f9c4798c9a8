/*
 * Implements CoreUtils's atomic field operations for AsyncResult and WaiterNode through five
 * AtomicReferenceFieldUpdaters supplied by the caller, each bound to one field. The three
 * compare-and-set methods retry a failed update only while the field still reads the expected
 * value, returning false as soon as it holds something else. The two setters use lazySet, ordered
 * writes without a full fence.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FieldUpdaterSync extends CoreUtils {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater lazyNextUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater itemUpdater;

    public FieldUpdaterSync(
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater,
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2,
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater3,
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater4,
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater5) {
        this.threadUpdater = atomicReferenceFieldUpdater;
        this.lazyNextUpdater = atomicReferenceFieldUpdater2;
        this.headUpdater = atomicReferenceFieldUpdater3;
        this.nextUpdater = atomicReferenceFieldUpdater4;
        this.itemUpdater = atomicReferenceFieldUpdater5;
    }

    @Override
    public final boolean compareAndSetListeners(AsyncResult instance, ListenerNode expect, ListenerNode update) {
        // After a failed compare the field is read again; the loop retries while it still reads
        // expect and returns false once it holds another node.
        for (;;) {
            if (nextUpdater.compareAndSet(instance, expect, update)) return true;
            if (nextUpdater.get(instance) != expect) return false;
        }
    }

    @Override
    public final boolean compareAndSetValue(AsyncResult selector, Object actualValue, Object expectedValue) {
        for (;;) {
            if (itemUpdater.compareAndSet(selector, actualValue, expectedValue)) return true;
            if (itemUpdater.get(selector) != actualValue) return false;
        }
    }

    @Override
    public final boolean compareAndSetWaiters(AsyncResult selector, WaiterNode expectedValue, WaiterNode updateValue) {
        for (;;) {
            if (headUpdater.compareAndSet(selector, expectedValue, updateValue)) return true;
            if (headUpdater.get(selector) != expectedValue) return false;
        }
    }

    /**
     * lazySet becomes visible to other threads no later than this thread's next volatile write,
     * such as a later compare-and-set.
     */
    @Override
    public final void setNextWaiter(WaiterNode instance, WaiterNode update) {
        lazyNextUpdater.lazySet(instance, update);
    }

    @Override
    public final void setWaiterThread(WaiterNode node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }
}
