// Stands in for kotlinx.coroutines.internal.Segment (renamed copy): a numbered list node.
package unnamed;

public class Segment extends LinkedNode {
    public final long id;
    public final Segment prev;
    public volatile boolean removed;

    public Segment(long id, Segment prev) {
        this.id = id;
        this.prev = prev;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Unlinks nothing here; marks the segment removed. */
    public void remove() {
        removed = true;
    }
}
