/*
 * Base for nodes of a doubly linked list whose next and prev links change through atomic field
 * updaters instead of locks. Subclasses report through isRemoved whether a node is logically
 * deleted. unlink then joins the nearest live neighbours around the removed ones, and retries when
 * an end it joined turns out to be removed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class LockFreeNode {
    public static final AtomicReferenceFieldUpdater NEXT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeNode.class, Object.class, "_next$volatile");

    public static final AtomicReferenceFieldUpdater PREV_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeNode.class, Object.class, "_prev$volatile");

    private volatile Object _next$volatile = null;
    private volatile Object _prev$volatile;

    /**
     * The given node becomes prev. next starts null.
     */
    public LockFreeNode(LockFreeNode queue) {
        PREV_UPDATER.set(this, queue);
    }

    public final LockFreeNode getNext() {
        Object next = NEXT_UPDATER.get(this);
        // A next link holding closedSentinel reads as no successor, so unlink returns at once for
        // such a node, as it does for a tail.
        return next == CoreUtils.closedSentinel ? null : (LockFreeNode) next;
    }

    public final void clearPrev() {
        PREV_UPDATER.set(this, null);
    }

    public final void unlink() {
        if (getNext() == null) return;
        while (true) {
            LockFreeNode prev1 = (LockFreeNode) PREV_UPDATER.get(this);
            // Walks back past removed predecessors. prev1 may end as null.
            while (prev1 != null && prev1.isRemoved()) {
                prev1 = (LockFreeNode) PREV_UPDATER.get(prev1);
            }
            LockFreeNode next2 = getNext();
            next2.getClass();
            LockFreeNode next1orNull = next2;
            // Walks forward past removed successors, stopping at the last one if all later nodes
            // are removed.
            while (next1orNull.isRemoved()) {
                LockFreeNode next = next1orNull.getNext();
                if (next == null) {
                    break;
                }
                next1orNull = next;
            }
            LockFreeNode next1 = next1orNull;
            while (true) {
                Object oldPrev1 = PREV_UPDATER.get(next1);
                // A successor whose prev link is already null keeps null.
                LockFreeNode newPrev = oldPrev1 == null ? null : prev1;
                if (PREV_UPDATER.compareAndSet(next1, oldPrev1, newPrev)) {
                    break;
                }
                if (PREV_UPDATER.get(next1) != oldPrev1) continue;
            }
            if (prev1 != null) {
                NEXT_UPDATER.set(prev1, next1);
            }
            // If either end was removed meanwhile, the splice is redone from fresh links.
            if ((next1.isRemoved() && next1.getNext() != null)
                    || (prev1 != null && prev1.isRemoved())) continue;
            return;
        }
    }

    public abstract boolean isRemoved();
}
