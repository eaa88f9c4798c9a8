/*
 * Latest eye and feature points of the tracked face, normalized to the bitmap: entries 0 to 19
 * are the midpoints of the ten PAIR_INDICES pairs and 20 to 39 the ten SINGLE_INDICES landmarks,
 * x and y each, written under lock and stamped with updatedAt.
 */
package unnamed;

public final class MeshSmoother {
    /** Ten landmark pairs: eye corners, eyelids, mouth corners, lips, brows and face width. */
    public static final int[] PAIR_INDICES = {33, 133, 263, 362, 159, 145, 386, 374, 61, 291, 13, 14, 70, 107, 300, 336, 234, 454, 10, 152};
    /** Nose tip, nose, chin, forehead, both iris centres, mouth corners and cheek edges. */
    public static final int[] SINGLE_INDICES = {1, 4, 152, 10, 468, 473, 61, 291, 234, 454};

    public final Object lock = new Object();
    public final Object points = new float[40];
    public long updatedAt = -1L;
}
