/*
 * Holds per-face mesh state built from a `FrameFit`, a value array, a point array and an anchor
 * array, and allocates three 9-element matrices for later use.
 */
package unnamed;

import java.util.Arrays;

public final class FaceMeshModel {
    public final double scaleX;
    public final double scaleY;
    public final double offsetY;
    public final int triangleCount;
    public final float[] anchorPoints;
    public final double[] triangleIndices;
    public final double[] rotationMatrix;
    public final double[] inverseMatrix;
    public final double[] scratchMatrix;
    public double yawAngle;
    public double pitchAngle;
    public boolean ready;

    public static final int[] EYE_LANDMARK_INDICES = {
            10, 151, 9, 8, 108, 337, 67, 297, 109, 338, 168, 6, 197, 127, 356, 162, 389, 234, 454
    };

    public FaceMeshModel(
            FrameFit fit,
            double[] values,
            double[] points,
            float[] anchors
    ) {
        FrameFit frameFit = fit;
        this.scaleX = frameFit.scale;
        // `scaleY` and `offsetY` are taken from the fit's `offsets` entries 0 and 1, not from its
        // `scale`.
        this.scaleY = frameFit.offsets[0];
        this.offsetY = frameFit.offsets[1];
        float[] anchorArray = new float[3];
        anchorArray[0] = anchors[0];
        // Mixes the first anchor with `values[1]` and `values[5]`, so `values` needs at least six
        // entries.
        anchorArray[1] = (float) values[1];
        anchorArray[2] = (float) values[5];
        this.anchorPoints = anchorArray;
        // The copy keeps later changes to the caller's array out of this model.
        double[] copyOf = Arrays.copyOf(points, points.length);
        this.triangleIndices = copyOf;
        // Integer division drops a remainder; for example, 10 entries give a count of 3.
        int triCellLength = points.length / 3;
        this.triangleCount = triCellLength;
        this.yawAngle = 1.0;
        this.pitchAngle = 1.0;
        double[] rotation = new double[9];
        this.rotationMatrix = rotation;
        double[] inverse = new double[9];
        this.inverseMatrix = inverse;
        double[] scratch = new double[9];
        this.scratchMatrix = scratch;
    }
}
