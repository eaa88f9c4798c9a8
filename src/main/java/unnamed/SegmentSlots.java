/*
 * One segment of a slot-based channel. Each slot uses two neighbouring cells of a single
 * AtomicReferenceArray: its element and its state. process moves a slot whose state is a waiter or
 * a CancelMarker to a sender-done or receiver-done state and clears its element. It then calls
 * closeSlot, which on the receiver side waits on the channel's sender and receiver counters before
 * calling acquire.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Waiter;

public final class SegmentSlots extends SharedPointerNode {
    public final SegmentChannel channel;
    /**
     * Holds 2 * SEGMENT_SIZE cells: the element of slot i sits at index 2*i and its state at
     * 2*i+1.
     */
    public final AtomicReferenceArray states;

    public SegmentSlots(long id, SegmentSlots previous, SegmentChannel channel, int pointers) {
        super(id, previous, pointers);
        this.channel = channel;
        this.states = new AtomicReferenceArray(SegmentConstants.SEGMENT_SIZE * 2);
    }

    /**
     * Retries only while the stored state is still the expected one by reference. It returns false
     * once any other state is in place.
     */
    public final boolean casState(int i, Object expected, Object update) {
        int stateIndex = (i * 2) + 1;
        AtomicReferenceArray stateArray;
        do {
            stateArray = this.states;
            if (stateArray.compareAndSet(stateIndex, expected, update)) {
                return true;
            }
        } while (stateArray.get(stateIndex) == expected);
        return false;
    }

    @Override
    public final int getRefCount() {
        return SegmentConstants.SEGMENT_SIZE;
    }

    public final Object getState(int i) {
        return this.states.get((i * 2) + 1);
    }

    @Override
    public final void process(int i, CoroutineContext context) {
        // An index at or above SEGMENT_SIZE marks the sender side and is shifted down; with a size
        // of 32, i = 35 means sender slot 3.
        boolean isSender;
        int size = SegmentConstants.SEGMENT_SIZE;
        if (i >= size) {
            isSender = true;
        } else {
            isSender = false;
        }
        if (isSender) {
            i -= size;
        }
        int elementIndex = i * 2;
        this.states.get(elementIndex);
        while (true) {
            Object state = getState(i);
            boolean pending = state instanceof Waiter;
            SegmentChannel channel = this.channel;
            // A waiter or CancelMarker is replaced by this side's done state. If another thread
            // changes the state first, the CAS fails and the loop re-reads.
            if (!pending && !(state instanceof CancelMarker)) {
                // A slot already done by either side only has its element cleared, and closeSlot
                // is not called.
                if (state != SegmentConstants.STATE_SENDER_DONE && state != SegmentConstants.STATE_RECEIVER_DONE) {
                    // Waiting and resuming slots are re-read until they settle
                    if (state != SegmentConstants.STATE_WAITING && state != SegmentConstants.STATE_RESUMING) {
                        // Sealed, empty and closed slots are left as they are; any other state is
                        // reported through StateChecks.fail.
                        if (state != SegmentConstants.STATE_SEALED && state != SegmentConstants.STATE_EMPTY && state != SegmentConstants.STATE_CLOSED) {
                            StateChecks.fail(state, "unexpected state: ");
                            return;
                        }
                        return;
                    }
                } else {
                    setElement(i, null);
                    if (isSender) {
                        channel.getClass();
                        return;
                    }
                    return;
                }
            } else {
                if (!casState(i, state, isSender ? SegmentConstants.STATE_SENDER_DONE : SegmentConstants.STATE_RECEIVER_DONE)) {
                    continue;
                } else {
                    setElement(i, null);
                    // The flag passed in is true only on the receiver side, so only receivers wait
                    // on the channel counters.
                    closeSlot(i, !isSender);
                    if (isSender) {
                        channel.getClass();
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * With z true and the channel open, this waits until the receivers counter passes this slot's
     * global position. It then waits until receivers equal the count held in the low 62 bits of
     * the senders counter. acquire() runs in every case.
     */
    public final void closeSlot(int i, boolean z) {
        if (z) {
            SegmentChannel channel = this.channel;
            long address = this.address;
            channel.getClass();
            // The global position is address * SEGMENT_SIZE + i; with address 2, a size of 32 and
            // i = 5, it is 69.
            long position = (SegmentConstants.SEGMENT_SIZE * address) + i;
            AtomicLongFieldUpdater sendersUpdater = SegmentChannel.SENDERS_UPDATER;
            AtomicLongFieldUpdater receiversUpdater = SegmentChannel.RECEIVERS_UPDATER;
            if (!channel.isClosed()) {
                // A busy spin with no yield or sleep, which ends only when the receivers counter
                // exceeds the position.
                while (receiversUpdater.get(channel) <= position) {
                }
                int spinLimit = SegmentConstants.SPIN_LIMIT;
                boolean settled = false;
                // The bounded spin succeeds only if receivers match the sender count and receivers
                // read the same value twice.
                for (int attempt = 0; attempt < spinLimit; attempt++) {
                    long received = receiversUpdater.get(channel);
                    if (received == (4611686018427387903L & sendersUpdater.get(channel)) && received == receiversUpdater.get(channel)) {
                        settled = true;
                        break;
                    }
                }
                if (!settled) {
                    // Mark the senders counter while waiting for the receivers to catch up
                    long marked;
                    // Sets the 2^62 bit on the senders counter and keeps the count, so a count of
                    // 7 becomes 7 + 2^62.
                    do {
                        marked = sendersUpdater.get(channel);
                    } while (!sendersUpdater.compareAndSet(channel, marked, (marked & 4611686018427387903L) + 4611686018427387904L));
                    while (true) {
                        long received = receiversUpdater.get(channel);
                        long senders = sendersUpdater.get(channel);
                        long sendCount = senders & 4611686018427387903L;
                        boolean flagged = (4611686018427387904L & senders) != 0;
                        // Once the counters match, the flag bit is removed by a CAS loop that
                        // keeps only the low 62 bits.
                        if (received == sendCount && received == receiversUpdater.get(channel)) {
                            long cleared;
                            do {
                                cleared = sendersUpdater.get(channel);
                            } while (!sendersUpdater.compareAndSet(channel, cleared, cleared & 4611686018427387903L));
                            break;
                        }
                        // A flag cleared by another thread is set again with a single CAS attempt;
                        // if that attempt fails, the outer loop simply re-reads.
                        if (!flagged) {
                            sendersUpdater.compareAndSet(channel, senders, sendCount + 4611686018427387904L);
                        }
                    }
                }
            }
        }
        acquire();
    }

    public final void setElement(int i, Object element) {
        // setElement and setState are plain writes with no compare, unlike casState.
        this.states.set(i * 2, element);
    }

    public final void setState(int i, Object state) {
        this.states.set((i * 2) + 1, state);
    }
}
