/*
 * Geometry helpers for a face mesh whose vertices are stored as stride-3 (x, y, z) float arrays;
 * only x and y are read. selectHullPoints runs a monotone-chain convex hull: it normalizes and
 * sorts the points, then calls convexHull once per direction. rotateNormalize maps a point into
 * texture space for a given rotation and mirroring, then into an exposure area; normalizeVertex
 * applies it to one mesh vertex. computeDeformation scans contour vertices once to measure how far
 * they spread on each side of a face axis, then writes pushed-out copies of them. smoothstep
 * supplies all of its weight ramps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

public abstract class FaceMeshMath {
    public static final int[] browIndices;
    public static final int[] contourIndices;
    public static final int[] contourIndicesOffset;
    public static final int[] leftEyeIndices;
    public static final int[] lipIndices;
    public static final int[] noseIndices;
    public static final int pointCount;
    public static final int[] rightEyeIndices;

    public static final float smoothstep(float edge0, float edge1, float x) {
        // t is clamped to [0, 1] and the result is 3t² − 2t³. For example, smoothstep(0.6, 0.85,
        // 0.725) gives t = 0.5 and returns 0.5.
        float t = CoreUtils.coerceInFloat((x - edge0) / (edge1 - edge0), 0.0f, 1.0f);
        return (3.0f - (t * 2.0f)) * (t * t);
    }

    // Builds one half of a convex hull from points sorted along an axis.
    public static final ArrayList convexHull(List list) {
        // The input must already be sorted. The result keeps the sorted order, minus any points
        // popped along the way.
        ArrayList hull = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            MeshPoint point = (MeshPoint) it.next();
            while (hull.size() >= 2) {
                MeshPoint previous = (MeshPoint) hull.get(hull.size() - 2);
                MeshPoint last = (MeshPoint) hull.get(hull.size() - 1);
                // This is the z component of (last − previous) × (point − previous). While it is ≤
                // 0 (a clockwise or collinear turn), the last point is popped, so only strict
                // counter-clockwise turns remain. For example, with previous (0,0), last (1,0) and
                // point (2,0), the product is 0, so (1,0) is dropped.
                if (!((((last.u - previous.u) * (point.v - previous.v)) - ((last.v - previous.v) * (point.u - previous.u))) <= 0.0f)) {
                    break;
                }
                hull.remove(hull.size() - 1);
            }
            hull.add(point);
        }
        return hull;
    }

    // Maps a point to normalized texture coordinates for the given rotation and mirroring,
    // then into the area described by the exposure state.
    public static final void rotateNormalize(float x, float y, float width, float height, boolean mirrored, int rotation, float offset, float extent, float[] out, ExposureArea exposureState) {
        float u;
        float v;
        // Any rotation other than 90, 180 or 270, including 0, takes the unrotated branch.
        if (rotation != 90) {
            if (rotation != 180) {
                if (rotation != 270) {
                    // A zero offset means plain x/width. Otherwise x is shifted by offset and
                    // divided by extent.
                    u = offset == 0.0f ? x / width : (x + offset) / extent;
                    if (mirrored) {
                        u = 1.0f - u;
                    }
                    // v is flipped so that it grows opposite to image y.
                    v = 1.0f - (y / height);
                } else {
                    u = y / height;
                    if (mirrored) {
                        u = 1.0f - u;
                    }
                    // x is first rescaled by height/width so that offset and extent apply in the
                    // same units as the other rotated branch.
                    v = (((x / width) * height) + offset) / extent;
                }
            } else {
                float flippedU = offset == 0.0f ? x / width : (x + offset) / extent;
                v = y / height;
                // At 180° u is flipped unless the point is mirrored, so mirroring cancels the
                // horizontal flip; v is not flipped.
                if (!mirrored) {
                    flippedU = 1.0f - flippedU;
                }
                u = flippedU;
            }
        } else {
            float flippedU = y / height;
            if (!mirrored) {
                flippedU = 1.0f - flippedU;
            }
            u = flippedU;
            v = 1.0f - ((((x / width) * height) + offset) / extent);
        }
        float normX = u;
        float normY = v;
        // Rescales into the exposure area, with out needing at least two slots. For example, left
        // 0.25, width 0.5 and normX 0.5 give out[0] = 0.5.
        out[0] = (normX - exposureState.left) / exposureState.width;
        out[1] = (normY - exposureState.top) / exposureState.height;
    }

    /**
     * coords holds interleaved x,y pairs, and out needs at least 2·count floats. Each axis maps
     * onto [−1, 1]. For example, left 100 and width 200 send x = 100 to −1, 200 to 0 and 300 to 1.
     */
    public static final void normalizeCoords(float[] coords, int count, float left, float top, float width, float height, float[] out) {
        for (int point = 0; point < count; point++) {
            int xIndex = point * 2;
            out[xIndex] = (((coords[xIndex] - left) / width) * 2.0f) - 1.0f;
            int yIndex = xIndex + 1;
            out[yIndex] = (((coords[yIndex] - top) / height) * 2.0f) - 1.0f;
        }
    }

    public static final void normalizeVertex(float[] verts, int index, float width, float height, boolean mirrored, int rotation, float offset, float extent, float[] out, ExposureArea exposureState) {
        // With stride 3, vertex index i starts at 3i; its z value is ignored.
        int base = index * 3;
        rotateNormalize(verts[base], verts[base + 1], width, height, mirrored, rotation, offset, extent, out, exposureState);
    }

    public static final void computeDeformation(float[] vertices, int startIndex, float[] xfPs, float aspect, float[] cropRect, float[] deformed, float[] faceAxis) {
        // xfPs[0..1] act as a translation and xfPs[2..3] as a scale, with aspect applied to x.
        // pushAmount equals scaleY × 0.375.
        float scaleX = xfPs[2] * aspect;
        float scaleY = xfPs[3];
        float pushAmount = scaleY * 0.6f / 1.6f;
        // The centre of the box in cropRect[0..3] and the point cropRect[4..5] define the face
        // axis.
        float centerX = (cropRect[0] + cropRect[2]) * 0.5f * aspect;
        float centerY = (cropRect[1] + cropRect[3]) * 0.5f;
        float axisX = cropRect[4] * aspect - centerX;
        float axisY = cropRect[5] - centerY;
        // The length is floored at 1e-6 so that the divisions below stay finite when the axis
        // point sits on the centre.
        float axisLength = Math.max((float) Math.sqrt((axisY * axisY) + (axisX * axisX)), 1.0E-6f);
        // Starting at ±1e-6 keeps both extremes nonzero, so the side ratios below never divide by
        // zero.
        float minSide = -1.0E-6f;
        float maxSide = 1.0E-6f;
        // Signed distances of the contour points from the face axis
        for (int point = 0; point < 36; point++) {
            int base = (startIndex + 1 + point) * 3;
            float px = ((vertices[base] * xfPs[2]) + xfPs[0]) * aspect;
            float side = (((px - centerX) * axisY) - (((vertices[base + 1] * xfPs[3]) + xfPs[1] - centerY) * axisX)) / axisLength;
            if (side > maxSide) {
                maxSide = side;
            }
            if (side < minSide) {
                minSide = side;
            }
        }
        float negMinSide = -minSide;
        // Each weight reaches 1 once one side spans at least 0.85 of the other and is 0 below 0.6.
        // asymmetry ramps from 0 at a ratio of 1.3 to 1 at 1.8.
        float weightPositive = smoothstep(0.6f, 0.85f, maxSide / negMinSide);
        float weightNegative = smoothstep(0.6f, 0.85f, negMinSide / maxSide);
        float halfWidth = (maxSide + negMinSide) * 0.5f;
        float asymmetry = smoothstep(1.3f, 1.8f, Math.max(maxSide, negMinSide) / Math.min(maxSide, negMinSide));
        // The sign of faceAxis[0] shows which side is wider. faceAxis[1] is the reciprocal of the
        // mean half-width.
        faceAxis[0] = maxSide >= negMinSide ? asymmetry : -asymmetry;
        faceAxis[1] = 1.0f / halfWidth;
        int point = 0;
        // This loop covers points 0 through 36, one more than the scan above, so deformed needs at
        // least 37 × 6 = 222 floats.
        while (true) {
            int base = (startIndex + 1 + point) * 3;
            float vx = vertices[base];
            float vy = vertices[base + 1];
            float dx = (((xfPs[2] * vx) + xfPs[0]) * aspect) - centerX;
            float dy = ((xfPs[3] * vy) + xfPs[1]) - centerY;
            // This blends from weightNegative to weightPositive as the signed side distance moves
            // across ±0.25 of halfWidth.
            float sideWeight = (smoothstep(-0.25f, 0.25f, (((dx * axisY) - (dy * axisX)) / axisLength) / halfWidth) * (weightPositive - weightNegative)) + weightNegative;
            // The projection along the axis is normalized by its squared length. As its negation
            // goes from 0.9 to 1.05, strength rises from sideWeight to 1.
            float strength = (smoothstep(0.9f, 1.05f, -(((dy * axisY) + (dx * axisX)) / (axisLength * axisLength))) * (1.0f - sideWeight)) + sideWeight;
            float offsetX = vx * scaleX;
            float offsetY = vy * scaleY;
            float radius = Math.max((float) Math.sqrt((offsetY * offsetY) + (offsetX * offsetX)), 1.0E-6f);
            int outIndex = point * 6;
            deformed[outIndex] = vx;
            deformed[outIndex + 1] = vy;
            deformed[outIndex + 2] = 1.0f;
            // Each point is pushed radially by pushAmount × strength in scaled space, then
            // unscaled and clamped to ±0.94. For example, with scaleX = 1, scaleY = 1.6, vx = 0.5,
            // vy = 0 and strength 1: (0.5 + 0.6)/1 = 1.1, which clamps to 0.94. Each six-float
            // record holds the original (vx, vy, 1) followed by the pushed (x, y, 0).
            deformed[outIndex + 3] = CoreUtils.coerceInFloat(((((offsetX / radius) * pushAmount) * strength) + offsetX) / scaleX, -0.94f, 0.94f);
            deformed[outIndex + 4] = CoreUtils.coerceInFloat(((((offsetY / radius) * pushAmount) * strength) + offsetY) / scaleY, -0.94f, 0.94f);
            deformed[outIndex + 5] = 0.0f;
            if (point == 36) {
                return;
            }
            point++;
        }
    }

    // Returns the mesh indices that lie on the convex hull of the given points.
    public static final int[] selectHullPoints(int[] indices, float[] verts, float width, float height) {
        // Coordinates are divided by width and height before the hull is built. indices must be
        // non-empty, since each chain's last element is removed below.
        ArrayList points = new ArrayList(indices.length);
        for (int index : indices) {
            points.add(new MeshPoint(index, verts[index * 3] / width, verts[(index * 3) + 1] / height));
        }
        Function1[] sortKeys = {ValueList.primarySortKey, ValueList.secondarySortKey};
        List sortedPoints = CollectionsKt.sortedWith(points, ComparisonsKt.compareBy(sortKeys));
        // Andrew's monotone chain: one half comes from the sorted order and the other from the
        // reverse.
        ArrayList lowerHull = convexHull(sortedPoints);
        List reversedPoints;
        if (sortedPoints.size() <= 1) {
            reversedPoints = CollectionsKt.toList(sortedPoints);
        } else {
            reversedPoints = CollectionsKt.toMutableList(sortedPoints);
            Collections.reverse(reversedPoints);
        }
        ArrayList upperHull = convexHull(reversedPoints);
        // Each chain ends on the point that starts the other chain, so dropping each last element
        // avoids duplicating the shared endpoints.
        lowerHull.remove(lowerHull.size() - 1);
        upperHull.remove(upperHull.size() - 1);
        // The upper chain comes first, then the lower, giving one counter-clockwise loop of mesh
        // indices.
        List mergedRange = CollectionsKt.plus(upperHull, lowerHull);
        ArrayList hullIndices = new ArrayList(CollectionsKt.collectionSizeOrDefault(mergedRange, 10));
        Iterator it = mergedRange.iterator();
        while (it.hasNext()) {
            hullIndices.add(Integer.valueOf(((MeshPoint) it.next()).index));
        }
        return CollectionsKt.toIntArray(hullIndices);
    }

    public static final int getPointCount() {
        return pointCount;
    }

    public static final int[] getBrowIndices() {
        return browIndices;
    }

    public static final int[] getLipIndices() {
        return lipIndices;
    }

    public static final int[] getNoseIndices() {
        return noseIndices;
    }

    static {
        // The contour has 36 mesh indices, matching the 36-point scan in computeDeformation.
        int[] contour = {10, 338, 297, 332, 284, 251, 389, 356, 454, 323, 361, 288, 397, 365, 379, 378, 400, 377, 152, 148, 176, 149, 150, 136, 172, 58, 132, 93, 234, 127, 162, 21, 54, 103, 67, 109};
        contourIndices = contour;
        // Copies contour positions 8 through 28, which is 21 indices.
        contourIndicesOffset = java.util.Arrays.copyOfRange(contour, 8, 29);
        leftEyeIndices = new int[]{263, 249, 390, 373, 374, 380, 381, 382, 362, 466, 388, 387, 386, 385, 384, 398};
        rightEyeIndices = new int[]{33, 7, 163, 144, 145, 153, 154, 155, 133, 246, 161, 160, 159, 158, 157, 173};
        browIndices = new int[]{276, 283, 282, 295, 285, 300, 293, 334, 296, 336};
        noseIndices = new int[]{46, 53, 52, 65, 55, 70, 63, 105, 66, 107};
        lipIndices = new int[]{61, 146, 91, 181, 84, 17, 314, 405, 321, 375, 291, 185, 40, 39, 37, 0, 267, 269, 270, 409, 78, 95, 88, 178, 87, 14, 317, 402, 318, 324, 308, 191, 80, 81, 82, 13, 312, 311, 310, 415};
        pointCount = 74;
    }
}
