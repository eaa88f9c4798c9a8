/*
 * Small math helpers of the engine's pose code: rotation matrices (row-major 3x3) to and from
 * quaternions (x, y, z, w), a time-constant smoothing factor, rounding that lets exact 0/1 tests
 * work on products, and head angles from a 4x4 pose matrix (column-major, as GL uses it).
 */
package unnamed;

public final class PoseMath {
    private PoseMath() {
    }

    /** (a * b + c) * scale. */
    public static double multiplyAddScale(double a, double b, double c, double scale) {
        return (a * b + c) * scale;
    }

    /** Rounds to 1e-4, so values that should be exactly 0 or 1 compare equal. */
    public static float snap(float value) {
        return Math.round(value * 10000.0f) / 10000.0f;
    }

    /** The smoothing factor of a low-pass filter with the given cutoff (Hz) over dt seconds. */
    public static double scaleAlpha(double cutoff, double dt) {
        double tau = 1.0 / (2.0 * Math.PI * cutoff);
        return 1.0 / (1.0 + tau / dt);
    }

    /** The unit quaternion of the rotation matrix. */
    public static void normalizeInto(double[] rotation, double[] quaternion) {
        RenderUtils.matrixToQuaternion(rotation, 0, quaternion);
        double length = Math.sqrt(quaternion[0] * quaternion[0] + quaternion[1] * quaternion[1]
                + quaternion[2] * quaternion[2] + quaternion[3] * quaternion[3]);
        if (length > 0.0) {
            for (int i = 0; i < 4; i++) {
                quaternion[i] /= length;
            }
        }
    }

    public static void quaternionToRotation(double[] quaternion, double[] rotation) {
        RenderUtils.quaternionToMatrix(quaternion, rotation);
    }

    /**
     * Yaw, pitch and roll in degrees, then the depth and the scale of the pose matrix, into
     * angles (5 values); false when the matrix holds no pose (zero scale or not finite).
     */
    public static boolean extractPose(float[] matrix, double[] angles) {
        if (!toAngles(matrix, angles)) {
            return false;
        }
        double sx = Math.sqrt(matrix[0] * matrix[0] + matrix[1] * matrix[1] + matrix[2] * matrix[2]);
        angles[3] = matrix[14];
        angles[4] = sx;
        return true;
    }

    /**
     * Yaw, pitch and roll in degrees of the pose matrix's rotation into angles; false (angles left
     * as they are) when the matrix holds no rotation.
     */
    public static boolean toAngles(float[] matrix, double[] angles) {
        double sx = Math.sqrt(matrix[0] * matrix[0] + matrix[1] * matrix[1] + matrix[2] * matrix[2]);
        if (!(sx > 1e-9) || Double.isInfinite(sx)) {
            return false;
        }
        double scale = sx;
        double r20 = matrix[2] / scale;
        double r21 = matrix[6] / scale;
        double r22 = matrix[10] / scale;
        double r10 = matrix[1] / scale;
        double r00 = matrix[0] / scale;
        angles[0] = Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, -r20))));
        angles[1] = Math.toDegrees(Math.atan2(r21, r22));
        angles[2] = Math.toDegrees(Math.atan2(r10, r00));
        return true;
    }

    /** Where value lies between low and high, clamped to 0..1. */
    public static double normalize(double value, double low, double high) {
        double t = (value - low) / (high - low);
        return t < 0.0 ? 0.0 : (t > 1.0 ? 1.0 : t);
    }
}
