package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gauss-Newton refinement of a head pose against image points (FaceMeshTracker.updateFace): the
 * canonical 3D positions of the given landmarks (the "xyz" array of face_mesh_canonical_3d.json,
 * flat or as triples), and the work arrays of the 6-parameter solve (three small rotations, then
 * the translation). Residuals are the pixel offsets between the projected model points and the
 * observed points, x then y per point.
 */
public final class PoseSolver {
    public final int[] indices;
    public final int count;
    public final double[] points;
    public final double[] residualVec;
    public final double[] jacobianCols;
    public final double[] normal = new double[36];
    public final double[] rhs = new double[6];
    public final double[] delta = new double[6];
    public final double[] paramsA = new double[9];
    public final double[] paramsB = new double[3];

    public PoseSolver(String canonical3dJson, int[] indices) throws org.json.JSONException {
        this.indices = indices;
        this.count = indices.length;
        JSONArray xyz = new JSONObject(canonical3dJson).getJSONArray("xyz");
        boolean flat = xyz.length() > 0 && !(xyz.get(0) instanceof JSONArray);
        this.points = new double[count * 3];
        for (int i = 0; i < count; i++) {
            for (int axis = 0; axis < 3; axis++) {
                points[i * 3 + axis] = flat ? xyz.getDouble(indices[i] * 3 + axis) : xyz.getJSONArray(indices[i]).getDouble(axis);
            }
        }
        this.residualVec = new double[count * 2];
        this.jacobianCols = new double[count * 2 * 6];
    }

    /**
     * Rotates the row-major 3x3 rotation by angle radians about camera axis 0 (x), 1 (y) or 2 (z),
     * in place.
     */
    public static void applyStep(int axis, double angle, double[] rotation) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        int a = axis == 0 ? 1 : 0;
        int b = axis == 2 ? 1 : 2;
        for (int col = 0; col < 3; col++) {
            double ra = rotation[a * 3 + col];
            double rb = rotation[b * 3 + col];
            rotation[a * 3 + col] = c * ra - s * rb;
            rotation[b * 3 + col] = s * ra + c * rb;
        }
    }

    /**
     * Writes the 2 * count residuals of the pose (rotation, translation, scale) into out from
     * offset on: each model point goes to camera space as scale * R * p + t and is projected with
     * the focal length in pixels around the image centre (y up, as imageXY holds it); the observed
     * point of landmark i is imageXY[i * 3], imageXY[i * 3 + 1]. A point behind the camera gives
     * zero residuals.
     */
    public final void evaluateResiduals(double[] rotation, double[] translation, double scale, double focalPx, int imageWidth,
            int imageHeight, float[] imageXY, double[] out, int offset) {
        for (int i = 0; i < count; i++) {
            double x = points[i * 3];
            double y = points[i * 3 + 1];
            double z = points[i * 3 + 2];
            double cx = PoseMath.multiplyAddScale(rotation[2], z, rotation[1] * y + rotation[0] * x, scale) + translation[0];
            double cy = PoseMath.multiplyAddScale(rotation[5], z, rotation[4] * y + rotation[3] * x, scale) + translation[1];
            double cz = PoseMath.multiplyAddScale(rotation[8], z, rotation[7] * y + rotation[6] * x, scale) + translation[2];
            int o = offset + i * 2;
            if (!(cz < -1.0E-6)) {
                out[o] = 0.0;
                out[o + 1] = 0.0;
                continue;
            }
            double px = cx * focalPx / -cz + imageWidth / 2.0;
            double py = cy * focalPx / -cz + imageHeight / 2.0;
            int source = indices[i] * 3;
            out[o] = px - imageXY[source];
            out[o + 1] = py - imageXY[source + 1];
        }
    }
}
