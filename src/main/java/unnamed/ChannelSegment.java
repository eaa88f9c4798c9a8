/*
 * One segment of a segmented concurrent channel. Each slot holds an element and a state side by
 * side in a single AtomicReferenceArray. State changes go through casState. When a waiting sender
 * or receiver is cancelled, onCancellation marks its slot interrupted and clears the element. For
 * receivers, tryCloseSegment first waits until buffer expansion has caught up past the slot, and
 * only then reports the slot as cleaned.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ChannelSegment extends ConcurrentSegment {
    public final ChannelCore channel;
    // Each slot uses two entries: the element at 2 * index and its state at 2 * index + 1
    public final AtomicReferenceArray states;

    public ChannelSegment(long id, ChannelSegment prev, ChannelCore channel, int pointers) {
        super(id, prev, pointers);
        this.channel = channel;
        this.states = new AtomicReferenceArray(ChannelConstants.SEGMENT_SIZE * 2);
    }

    public final boolean casState(int i, Object expected, Object update) {
        AtomicReferenceArray stateArray;
        // The state sits at the odd entry. Slot 3, for example, has its state at index 7 and its
        // element at index 6.
        int stateIndex = (i * 2) + 1;
        do {
            stateArray = this.states;
            if (stateArray.compareAndSet(stateIndex, expected, update)) {
                return true;
            }
        } while (stateArray.get(stateIndex) == expected);
        return false;
    }

    public final Object getState(int i) {
        return this.states.get((i * 2) + 1);
    }

    @Override
    public final void onCancellation(int i, TaskContext context) {
        boolean isSender;
        // Indices at or beyond SEGMENT_SIZE denote a cancelled sender. For example, index
        // SEGMENT_SIZE + 3 is sender slot 3.
        if (i >= ChannelConstants.SEGMENT_SIZE) {
            i -= ChannelConstants.SEGMENT_SIZE;
            isSender = true;
        } else {
            isSender = false;
        }
        this.states.get(i * 2);
        while (true) {
            Object state = getState(i);
            boolean isWaiter = state instanceof SuspendedWaiter;
            // Only a slot that still holds a waiter is marked interrupted. If the CAS loses, the
            // loop rereads the state and decides again.
            if (isWaiter || (state instanceof ExpandBufferWaiter)) {
                if (casState(i, state, isSender ? ChannelConstants.INTERRUPTED_SEND : ChannelConstants.INTERRUPTED_RECEIVE)) {
                    setElement(i, null);
                    // The receiver flag is the inverse of isSender, so only a cancelled receive
                    // waits on buffer expansion.
                    tryCloseSegment(i, !isSender);
                    return;
                }
            } else if (state == ChannelConstants.INTERRUPTED_SEND || state == ChannelConstants.INTERRUPTED_RECEIVE) {
                setElement(i, null);
                return;
            } else {
                // These resuming states are transient, so the loop spins until another thread
                // settles them.
                if (state == ChannelConstants.RESUMING_BY_EXPAND_BUFFER || state == ChannelConstants.RESUMING_BY_RECEIVER) {
                    continue;
                }
                // Done, buffered and closed slots need no cleanup. Any other state is a broken
                // invariant and fails.
                if (state != ChannelConstants.DONE_RECEIVE && state != ChannelConstants.BUFFERED && state != ChannelConstants.CHANNEL_CLOSED) {
                    Checks.fail(state, "unexpected state: ");
                }
                return;
            }
        }
    }

    public final void setElement(int i, Object element) {
        this.states.set(i * 2, element);
    }

    public final void setState(int i, Object state) {
        this.states.set((i * 2) + 1, state);
    }

    public final void tryCloseSegment(int i, boolean receiver) {
        if (receiver) {
            ChannelCore core = this.channel;
            // The absolute cell index across all segments, e.g. segment 2, slot 5 is 2 *
            // SEGMENT_SIZE + 5.
            long globalIndex = (this.id * ChannelConstants.SEGMENT_SIZE) + i;
            AtomicLongFieldUpdater completedUpdater = ChannelCore.COMPLETED_EXPAND_BUFFERS;
            if (!core.isRendezvousOrUnlimited()) {
                // Busy-waits until BUFFER_END has moved past this cell.
                while (ChannelCore.BUFFER_END.get(core) <= globalIndex) {
                }
                boolean completed = false;
                // A fast path of up to EXPAND_BUFFER_WAIT_ITERATIONS tries. It succeeds when the
                // completed count, held in the low 62 bits, equals BUFFER_END, and BUFFER_END is
                // reread to confirm it did not move meanwhile.
                for (int attempt = 0; attempt < ChannelConstants.EXPAND_BUFFER_WAIT_ITERATIONS; attempt++) {
                    long bufferEnd = ChannelCore.BUFFER_END.get(core);
                    if (bufferEnd == (completedUpdater.get(core) & 0x3fffffffffffffffL) && bufferEnd == ChannelCore.BUFFER_END.get(core)) {
                        completed = true;
                        break;
                    }
                }
                if (!completed) {
                    // Raise the pause flag until both counters agree, then clear it again
                    long current = completedUpdater.get(core);
                    // 4611686018427387904 is 1L << 62. The CAS keeps the count and sets that bit.
                    while (!completedUpdater.compareAndSet(core, current, (current & 0x3fffffffffffffffL) + 4611686018427387904L)) {
                        current = completedUpdater.get(core);
                    }
                    while (true) {
                        long bufferEnd = ChannelCore.BUFFER_END.get(core);
                        long completedAndFlag = completedUpdater.get(core);
                        long completedCount = completedAndFlag & 0x3fffffffffffffffL;
                        boolean paused = (completedAndFlag & 4611686018427387904L) != 0;
                        if (bufferEnd == completedCount && bufferEnd == ChannelCore.BUFFER_END.get(core)) {
                            break;
                        } else if (!paused) {
                            completedUpdater.compareAndSet(core, completedAndFlag, completedCount + 4611686018427387904L);
                        }
                    }
                    long flagged = completedUpdater.get(core);
                    // Clears bit 62 and keeps the count.
                    while (!completedUpdater.compareAndSet(core, flagged, flagged & 0x3fffffffffffffffL)) {
                        flagged = completedUpdater.get(core);
                    }
                }
            }
        }
        // Runs for both senders and receivers once any waiting is done.
        onSlotCleaned();
    }

    @Override
    public final int getSegmentSize() {
        return ChannelConstants.SEGMENT_SIZE;
    }
}
