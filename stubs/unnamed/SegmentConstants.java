// Stand-in for the constants of kotlinx.coroutines' BufferedChannel segments.
package unnamed;

import kotlinx.coroutines.internal.Symbol;

public final class SegmentConstants {
    private SegmentConstants() {
    }

    /** The cleaned-slot count at which a segment is removed: its slot count (SEGMENT_SIZE, 32). */
    public static final int CLOSED_MARK = 32;

    /** Slots in one segment (kotlinx SEGMENT_SIZE, 32 by default). */
    public static final int SEGMENT_SIZE = 32;

    /** Spins before the expand-buffer wait raises its pause flag (EXPAND_BUFFER_COMPLETION_WAIT_ITERATIONS). */
    public static final int SPIN_LIMIT = 10000;

    /** Slot state markers: INTERRUPTED_SEND, INTERRUPTED_RCV, RESUMING_BY_EB, RESUMING_BY_RCV, DONE_RCV, BUFFERED, CHANNEL_CLOSED. */
    public static final Object STATE_SENDER_DONE = new Symbol("INTERRUPTED_SEND");
    public static final Object STATE_RECEIVER_DONE = new Symbol("INTERRUPTED_RCV");
    public static final Object STATE_WAITING = new Symbol("RESUMING_BY_EB");
    public static final Object STATE_RESUMING = new Symbol("RESUMING_BY_RCV");
    public static final Object STATE_SEALED = new Symbol("DONE_RCV");
    public static final Object STATE_EMPTY = new Symbol("BUFFERED");
    public static final Object STATE_CLOSED = new Symbol("CHANNEL_CLOSED");
}
