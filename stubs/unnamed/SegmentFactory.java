// Stands in for the segment-creating function of kotlinx linked lists (renamed copy).
package unnamed;

public final class SegmentFactory {
    public static final SegmentFactory INSTANCE = new SegmentFactory();

    public Object create(long id, Segment prev) {
        return new Segment(id, prev);
    }
}
