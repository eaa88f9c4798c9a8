// Stand-in for the constants of kotlinx.coroutines' BufferedChannel segments.
package unnamed;

public final class SegmentConstants {
    private SegmentConstants() {
    }

    /** The cleaned-slot count at which a segment is removed: its slot count (SEGMENT_SIZE, 32). */
    public static final int CLOSED_MARK = 32;
}
