/*
 * The 58 landmarks FaceTracker publishes as key points: the 36 oval points, four points of each
 * eye, both iris centres, four nose points and eight mouth points.
 */
package unnamed;

public final class KeyPointIndex {
    public static final int[] POINTS = {10, 338, 297, 332, 284, 251, 389, 356, 454, 323, 361, 288, 397, 365, 379, 378, 400, 377,
            152, 148, 176, 149, 150, 136, 172, 58, 132, 93, 234, 127, 162, 21, 54, 103, 67, 109,
            33, 133, 159, 145, 263, 362, 386, 374, 468, 473, 1, 4, 5, 168, 61, 291, 0, 17, 13, 14, 78, 308};

    private KeyPointIndex() {
    }
}
