// Stand-in for kotlinx.coroutines' BufferedChannel as its segment copy (SegmentSlots) reads it: the two counters of the expand-buffer wait and the rendezvous/unlimited test.
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public class SegmentChannel {
    /** Completed expand-buffer calls in the low 62 bits, the pause flag in bit 62. */
    public volatile long completedExpandBuffers;

    /** The buffer end counter. */
    public volatile long bufferEnd;

    /** True for a rendezvous or unlimited channel, which has no buffer to wait on. */
    public volatile boolean closed;

    public static final AtomicLongFieldUpdater SENDERS_UPDATER = AtomicLongFieldUpdater.newUpdater(SegmentChannel.class, "completedExpandBuffers");
    public static final AtomicLongFieldUpdater RECEIVERS_UPDATER = AtomicLongFieldUpdater.newUpdater(SegmentChannel.class, "bufferEnd");

    public boolean isClosed() {
        return closed;
    }
}
