/*
 * Landmark index tables of the face mesh (oval, jaw, eyes, brows, lips) and the projection of
 * frame-pixel landmarks into the view: rotation and mirroring as the camera delivers them, the
 * horizontal crop of the source frame, then the view's crop rectangle. The rectangle is the
 * four-float ZoomState that R8 merged with the crop rect: zoomRatio is its left, maxZoom its top,
 * minZoom its width and linearZoom its height, so a new ZoomState is the identity rectangle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class LandmarkIndex {
    /** The 36 face oval points clockwise from the forehead top (10). */
    public static final int[] OVAL = {10, 338, 297, 332, 284, 251, 389, 356, 454, 323, 361, 288, 397, 365, 379, 378, 400, 377, 152, 148,
            176, 149, 150, 136, 172, 58, 132, 93, 234, 127, 162, 21, 54, 103, 67, 109};
    /** Oval entries 8 to 28: the jaw from the left cheek edge (454) over the chin to the right one (234). */
    public static final int[] JAW = Arrays.copyOfRange(OVAL, 8, 29);
    public static final int[] LEFT_EYE = {263, 249, 390, 373, 374, 380, 381, 382, 362, 466, 388, 387, 386, 385, 384, 398};
    public static final int[] RIGHT_EYE = {33, 7, 163, 144, 145, 153, 154, 155, 133, 246, 161, 160, 159, 158, 157, 173};
    public static final int[] LEFT_EYEBROW = {276, 283, 282, 295, 285, 300, 293, 334, 296, 336};
    public static final int[] RIGHT_EYEBROW = {46, 53, 52, 65, 55, 70, 63, 105, 66, 107};
    public static final int[] LIPS = {61, 146, 91, 181, 84, 17, 314, 405, 321, 375, 291, 185, 40, 39, 37, 0, 267, 269, 270, 409};

    private LandmarkIndex() {
    }

    /** Projects landmark index of mesh (x, y, z triples) through projectPoint. */
    public static void projectLandmark(float[] mesh, int index, float width, float height, boolean mirrored, int rotation, float offset,
            float extent, float[] out, ZoomState rect) {
        int base = index * 3;
        projectPoint(mesh[base], mesh[base + 1], width, height, mirrored, rotation, offset, extent, out, rect);
    }

    /**
     * Maps a frame-pixel point to view coordinates 0..1 for the given rotation and mirroring; a
     * non-zero offset places x in the uncropped source of width extent. Rotations other than 90,
     * 180 and 270 count as 0.
     */
    public static void projectPoint(float x, float y, float width, float height, boolean mirrored, int rotation, float offset, float extent,
            float[] out, ZoomState rect) {
        float u;
        float v;
        if (rotation == 90) {
            u = y / height;
            if (!mirrored) {
                u = 1.0F - u;
            }
            v = 1.0F - (x / width * height + offset) / extent;
        } else if (rotation == 180) {
            u = offset == 0.0F ? x / width : (x + offset) / extent;
            if (!mirrored) {
                u = 1.0F - u;
            }
            v = y / height;
        } else if (rotation == 270) {
            u = y / height;
            if (mirrored) {
                u = 1.0F - u;
            }
            v = (x / width * height + offset) / extent;
        } else {
            u = offset == 0.0F ? x / width : (x + offset) / extent;
            if (mirrored) {
                u = 1.0F - u;
            }
            v = 1.0F - y / height;
        }
        out[0] = (u - rect.zoomRatio) / rect.minZoom;
        out[1] = (v - rect.maxZoom) / rect.linearZoom;
    }

    /**
     * Returns the indices of region that lie on the convex hull of their points (normalized by
     * width and height), as one closed loop.
     */
    public static int[] regionIndices(int[] region, float[] mesh, float width, float height) {
        Integer[] order = new Integer[region.length];
        for (int i = 0; i < region.length; i++) {
            order[i] = region[i];
        }
        Arrays.sort(order, (a, b) -> {
            int c = Float.compare(mesh[a * 3] / width, mesh[b * 3] / width);
            return c != 0 ? c : Float.compare(mesh[a * 3 + 1] / height, mesh[b * 3 + 1] / height);
        });
        ArrayList<Integer> lower = halfHull(order, mesh, width, height, 0, 1);
        ArrayList<Integer> upper = halfHull(order, mesh, width, height, order.length - 1, -1);
        if (lower.isEmpty()) {
            return new int[0];
        }
        lower.remove(lower.size() - 1);
        upper.remove(upper.size() - 1);
        int[] hull = new int[upper.size() + lower.size()];
        int k = 0;
        for (int index : upper) {
            hull[k++] = index;
        }
        for (int index : lower) {
            hull[k++] = index;
        }
        return hull;
    }

    // Keeps only strict left turns while walking the sorted points from start in direction step.
    private static ArrayList<Integer> halfHull(Integer[] order, float[] mesh, float width, float height, int start, int step) {
        ArrayList<Integer> hull = new ArrayList<>();
        for (int i = start; i >= 0 && i < order.length; i += step) {
            int point = order[i];
            while (hull.size() >= 2) {
                int previous = hull.get(hull.size() - 2);
                int last = hull.get(hull.size() - 1);
                float cross = (mesh[last * 3] / width - mesh[previous * 3] / width) * (mesh[point * 3 + 1] / height - mesh[previous * 3 + 1] / height)
                        - (mesh[last * 3 + 1] / height - mesh[previous * 3 + 1] / height) * (mesh[point * 3] / width - mesh[previous * 3] / width);
                if (cross > 0.0F) {
                    break;
                }
                hull.remove(hull.size() - 1);
            }
            hull.add(point);
        }
        return hull;
    }
}
