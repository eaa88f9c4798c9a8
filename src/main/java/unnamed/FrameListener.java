/*
 * Handles frames in one of two ways, chosen by kind. Kind 0 stores each frame, keyed by its
 * timestamp, in a FrameBuffer while holding the buffer's lock, then drains the buffer. Every other
 * kind wraps the frame in a FrameEvent and sends it to each listener of each subscribed node's
 * graph.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;

public final class FrameListener extends FrameCallback {
    public final int kind;
    public final Object target;

    public FrameListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;

    }

    @Override
    public final void onFrame(int source, FrameData frame) {
        switch (this.kind) {
            case 0: {
                FrameBuffer buffer = (FrameBuffer) target;
                synchronized (buffer.lock) {
                    // Frames that arrive after the buffer is finished are dropped without being
                    // stored.
                    if (!buffer.finished) {
                        buffer.pendingFrames.put(frame.getTimestamp(), new FrameEntry(frame));
                        buffer.drain();
                    }
                    return;
                }
            }
            default: {
                for (Subscription subscription : (HashSet<Subscription>) ((Hub) target).subscriptions) {
                    Node node = subscription.node;

                    for (FrameCallback listener : (List<FrameCallback>) node.graph.listeners) {
                        // A new FrameEvent is built for each listener, using the source of that
                        // node's own graph.
                        listener.onFrame(source, new FrameEvent(frame, node.graph.source, -1L));
                    }
                }
                return;
            }
        }
    }
}
