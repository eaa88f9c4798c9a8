/*
 * Landmark indices of the head mesh: OUTLINE runs over the forehead from temple to temple, INNER
 * is the ring just inside it (entry for entry), and SIDE_A and SIDE_B follow the right and left
 * face sides from temple to jaw.
 */
package unnamed;

public final class HeadRegionIndex {
    public static final int[] OUTLINE = {21, 54, 103, 67, 109, 10, 338, 297, 332, 284, 251};
    public static final int[] INNER = {71, 68, 104, 69, 108, 151, 337, 299, 333, 298, 301};
    public static final int[] SIDE_A = {127, 234, 93, 132, 58, 172, 136, 150, 149};
    public static final int[] SIDE_B = {356, 454, 323, 361, 288, 397, 365, 379, 378};

    private HeadRegionIndex() {
    }
}
