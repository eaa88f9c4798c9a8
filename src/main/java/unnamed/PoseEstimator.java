/*
 * Fits a similarity transform (rotation, uniform scale, translation) that maps a fixed set of
 * weighted 3D model points onto per-frame target points. A caller fills scaleX, scaleY and
 * offsets, then calls computeJacobian to turn them into target points in the jacobian array. It
 * then calls solvePose, which reads both point sets and writes scale, rotation and translation.
 * The rotation comes from the dominant eigenvector of a 4x4 symmetric matrix built from the
 * weighted cross-covariance, found by Jacobi iteration. All working arrays are allocated once in
 * the constructor and reused on every call.
 */
package unnamed;

import java.util.Arrays;

public final class PoseEstimator {
    public static final int[] sampleIndices;

    public final int pointCount;
    public final int[] indices;
    public final double[] weights;
    public final double[] points3d;

    /**
     * scaleX, scaleY and offsets hold one value per point and are read only by computeJacobian;
     * they start as zeros until a caller writes them.
     */
    public final double[] scaleX;
    public final double[] scaleY;
    public final double[] offsets;
    /**
     * Holds the target point for each model point as consecutive x, y, z triples, matching the
     * layout of points3d.
     */
    public final double[] jacobian;
    /**
     * quadMatrix is a row-major 4x4 that solvePose overwrites and diagonalizes in place, leaving
     * eigenvalues on its diagonal; eigenvectors holds the matching eigenvectors as columns.
     */
    public final double[] quadMatrix;
    public final double[] eigenvectors;
    /**
     * rotation is a row-major 3x3, so a fitted target is scale * rotation * point + translation.
     */
    public final double[] rotation;
    public final double[] translation;

    public double scale;
    public double norm;
    public double sumNorm;
    /** The mean depth of the key points of the last fit (FaceMeshTracker.updateFace). */
    public double residual;

    public PoseEstimator(int[] indices, double[] weights, double[] points3d) {
        this.pointCount = indices.length;
        this.indices = Arrays.copyOf(indices, indices.length);
        this.weights = new double[pointCount];
        this.points3d = Arrays.copyOf(points3d, points3d.length);
        this.scaleX = new double[pointCount];
        this.scaleY = new double[pointCount];
        this.offsets = new double[pointCount];
        this.jacobian = new double[pointCount * 3];
        this.quadMatrix = new double[16];
        this.eigenvectors = new double[16];
        this.rotation = new double[9];
        this.scale = 1.0;
        this.translation = new double[3];
        // points3d must hold exactly three coordinates per index, because jacobian was sized to
        // pointCount * 3 just above.
        if (weights.length != pointCount || points3d.length != jacobian.length) {
            ErrorLog.illegalState("basis arrays disagree");
            throw null;
        }
        double weightSum = 0.0;
        for (double v : weights) weightSum += v;
        // Weights are normalized to sum to 1, so the sums in solvePose are weighted means. For
        // example, inputs 2 and 6 become 0.25 and 0.75.
        for (int i = 0; i < pointCount; ++i) this.weights[i] = weights[i] / weightSum;
        this.sumNorm = 1.0;
    }

    public final void computeJacobian(double focalLength, double baseDepth) {
        for (int i = 0; i < pointCount; ++i) {
            // Each target is (invZ*scaleX, invZ*scaleY, -invZ). For example, offset 0, baseDepth 0
            // and focalLength 2 give invZ 0.5, so scaleX 4 yields x = 2 and z = -0.5.
            double invZ = (offsets[i] - baseDepth + 1.0) / focalLength;
            jacobian[i * 3] = invZ * scaleX[i] / 1.0;
            jacobian[i * 3 + 1] = invZ * scaleY[i] / 1.0;
            jacobian[i * 3 + 2] = -invZ;
        }
    }

    public final boolean solvePose() {
        double[] jac = jacobian;
        double[] pts = points3d;
        double[] w = weights;
        int count = pointCount;
        double muX = 0.0;
        double muY = 0.0;
        double muZ = 0.0;
        double muJx = 0.0;
        double muJy = 0.0;
        double muJz = 0.0;
        // First pass gets the weighted centroids of the model points (mu) and the targets (muJ).
        for (int i = 0; i < count; ++i) {
            double wi = w[i];
            muX += wi * pts[i * 3];
            muY += wi * pts[i * 3 + 1];
            muZ += wi * pts[i * 3 + 2];
            muJx += wi * jac[i * 3];
            muJy += wi * jac[i * 3 + 1];
            muJz += wi * jac[i * 3 + 2];
        }
        double sxx = 0.0;
        double sxy = 0.0;
        double sxz = 0.0;
        double syx = 0.0;
        double syy = 0.0;
        double syz = 0.0;
        double szx = 0.0;
        double szy = 0.0;
        double szz = 0.0;
        double norm2 = 0.0;
        // Second pass builds the cross-covariance, where sab sums w * model_a * target_b over
        // centered coordinates. norm2 is the weighted spread of the model points.
        for (int i = 0; i < count; ++i) {
            double px = pts[i * 3] - muX;
            double py = pts[i * 3 + 1] - muY;
            double pz = pts[i * 3 + 2] - muZ;
            double jx = jac[i * 3] - muJx;
            double jy = jac[i * 3 + 1] - muJy;
            double jz = jac[i * 3 + 2] - muJz;
            double wi = w[i];
            sxx += wi * px * jx;
            sxy += wi * px * jy;
            sxz += wi * px * jz;
            syx += wi * py * jx;
            syy += wi * py * jy;
            syz += wi * py * jz;
            szx += wi * pz * jx;
            szy += wi * pz * jy;
            szz += wi * pz * jz;
            norm2 += wi * (px * px + py * py + pz * pz);
        }
        // The negated test also catches NaN. On false, rotation, translation and scale keep their
        // values from the previous fit.
        if (!(norm2 > 0.0)) return false;
        double[] Q = quadMatrix;
        Q[0] = sxx + syy + szz;
        Q[4] = syz - szy;
        Q[8] = szx - sxz;
        Q[12] = sxy - syx;
        Q[1] = syz - szy;
        Q[5] = sxx - syy - szz;
        Q[9] = sxy + syx;
        Q[13] = szx + sxz;
        Q[2] = szx - sxz;
        Q[6] = sxy + syx;
        Q[10] = -sxx + syy - szz;
        Q[14] = syz + szy;
        Q[3] = sxy - syx;
        Q[7] = szx + sxz;
        Q[11] = syz + szy;
        Q[15] = -sxx - syy + szz;
        double[] vec = eigenvectors;
        // The identity is the starting point; every Jacobi rotation is multiplied into it, so its
        // columns end as the eigenvectors of the original matrix.
        java.util.Arrays.fill(vec, 0.0);
        vec[0] = 1.0;
        vec[5] = 1.0;
        vec[10] = 1.0;
        vec[15] = 1.0;
        // Jacobi eigenvalue iteration on the symmetric 4x4 matrix
        for (int iter = 0; iter < 32; ++iter) {
            double off = 0.0;
            for (int i = 0; i < 4; ++i) {
                for (int j = i + 1; j < 4; ++j) {
                    double a = Q[i * 4 + j];
                    off += a * a;
                }
            }
            // Stops once the upper-triangle off-diagonal sum of squares is negligible, or after 32
            // sweeps at most.
            if (off < 1.0E-30) break;
            for (int p = 0; p < 4; ++p) {
                for (int q = p + 1; q < 4; ++q) {
                    double apq = Q[p * 4 + q];
                    if (Math.abs(apq) < 1.0E-300) continue;
                    double dq = (Q[q * 4 + q] - Q[p * 4 + p]) / (2.0 * apq);
                    // Picks the smaller root of the rotation equation for stability. When dq is 0,
                    // t becomes 1, giving a 45 degree rotation with c = s = 1/sqrt(2).
                    double t = dq == 0.0 ? 1.0 : Math.signum(dq);
                    t /= Math.abs(dq) + Math.sqrt(dq * dq + 1.0);
                    double c = 1.0 / Math.sqrt(t * t + 1.0);
                    double s = t * c;
                    for (int k = 0; k < 4; ++k) {
                        double qik = Q[k * 4 + p];
                        double qjk = Q[k * 4 + q];
                        Q[k * 4 + p] = c * qik - s * qjk;
                        Q[k * 4 + q] = s * qik + c * qjk;
                    }
                    for (int k = 0; k < 4; ++k) {
                        double qpk = Q[p * 4 + k];
                        double qqk = Q[q * 4 + k];
                        Q[p * 4 + k] = c * qpk - s * qqk;
                        Q[q * 4 + k] = s * qpk + c * qqk;
                    }
                    for (int k = 0; k < 4; ++k) {
                        double vkp = vec[k * 4 + p];
                        double vkq = vec[k * 4 + q];
                        vec[k * 4 + p] = c * vkp - s * vkq;
                        vec[k * 4 + q] = s * vkp + c * vkq;
                    }
                }
            }
        }
        // The eigenvector of the largest eigenvalue is the rotation quaternion
        int maxIdx = 0;
        for (int i = 1; i < 4; ++i) {
            // Diagonal entries sit at i*5. Ties keep the earlier index.
            if (!(Q[i * 5] > Q[maxIdx * 5])) continue;
            maxIdx = i;
        }
        double qx = vec[maxIdx];
        double qy = vec[maxIdx + 4];
        double qz = vec[maxIdx + 8];
        double qw = vec[maxIdx + 12];
        double qx2 = qx * qx;
        double qy2 = qy * qy;
        double qz2 = qz * qz;
        double qw2 = qw * qw;
        // The quaternion is turned into a row-major rotation matrix with qx as the scalar part.
        // With qx = 1 and the rest 0, R is the identity.
        double r00 = qx2 + qy2 - qz2 - qw2;
        double r01 = 2.0 * (qy * qz - qx * qw);
        double r02 = 2.0 * (qy * qw + qx * qz);
        double r10 = 2.0 * (qy * qz + qx * qw);
        double r11 = qx2 - qy2 + qz2 - qw2;
        double r12 = 2.0 * (qz * qw - qx * qy);
        double r20 = 2.0 * (qy * qw - qx * qz);
        double r21 = 2.0 * (qz * qw + qx * qy);
        double r22 = qx2 - qy2 - qz2 + qw2;
        // num is trace(R * S). When the targets equal the model points, R is the identity, so num
        // = sxx + syy + szz = norm2 and scale is 1.
        double num = r00 * sxx + r01 * syx + r02 * szx + r10 * sxy + r11 * syy + r12 * szy + r20 * sxz + r21 * syz + r22 * szz;
        scale = num / norm2;
        rotation[0] = r00;
        rotation[1] = r01;
        rotation[2] = r02;
        rotation[3] = r10;
        rotation[4] = r11;
        rotation[5] = r12;
        rotation[6] = r20;
        rotation[7] = r21;
        rotation[8] = r22;
        // The translation moves the scaled, rotated model centroid onto the target centroid.
        translation[0] = muJx - scale * (r00 * muX + r01 * muY + r02 * muZ);
        translation[1] = muJy - scale * (r10 * muX + r11 * muY + r12 * muZ);
        translation[2] = muJz - scale * (r20 * muX + r21 * muY + r22 * muZ);
        // The transform fields are written even when this returns false for a non-positive scale.
        return scale > 0.0;
    }

    static {
        // Nineteen fixed indices are set once at class load and shared by every instance.
        int[] values = new int[19];
        values[0] = 10;
        values[1] = 151;
        values[2] = 9;
        values[3] = 8;
        values[4] = 108;
        values[5] = 337;
        values[6] = 67;
        values[7] = 297;
        values[8] = 109;
        values[9] = 338;
        values[10] = 168;
        values[11] = 6;
        values[12] = 197;
        values[13] = 127;
        values[14] = 356;
        values[15] = 162;
        values[16] = 389;
        values[17] = 234;
        values[18] = 454;
        sampleIndices = values;
    }
}
