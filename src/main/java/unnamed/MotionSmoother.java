/*
 * Smooths a per-frame head pose and derives two eased values, storing everything in one
 * FaceMeshModel that is reused across calls. When the smoother is disabled or suspended, it resets
 * that model and the timing and returns null. Otherwise it builds the model on first use, limits
 * how fast the stored rotation may turn, and projects the model's points through a pinhole camera
 * to get a fit scale. It also counts eye landmarks inside the frame, then eases yawAngle and
 * pitchAngle toward new targets using real elapsed time. Callers receive the same mutating object
 * on every call.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.ranges.RangesKt;

public final class MotionSmoother {
    /**
     * Created on the first enabled call and kept afterwards. Reset calls mark it not ready but
     * keep it.
     */
    public FaceMeshModel cachedPose;
    public final double[] baseMatrix;
    public final double[] baseOffsets;
    /**
     * NaN means there is no previous frame, so the next call uses the default step.
     */
    public double lastTimeMs;
    public final FrameFit frameFit;

    public MotionSmoother(FrameFit frameFit, double[] baseMatrix, double[] baseOffsets) {
        this.frameFit = frameFit;
        this.baseMatrix = baseMatrix;
        this.baseOffsets = baseOffsets;
        this.lastTimeMs = Double.NaN;
    }

    public final FaceMeshModel smooth(boolean enabled, boolean suspended, double[] rotation, double scale, double[] translation, float[] landmarks, int width, int height, float[] offsets, double confidence) {
        // Calling getClass on each array throws NullPointerException for a null argument before
        // any state changes.
        rotation.getClass();
        translation.getClass();
        landmarks.getClass();
        // A reset sets ready false and both values to 1.0, and clears the timing so the next
        // enabled frame starts fresh.
        if (!enabled || suspended) {
            FaceMeshModel cached = this.cachedPose;
            if (cached != null) {
                cached.ready = false;
                cached.yawAngle = 1.0d;
                cached.pitchAngle = 1.0d;
            }
            this.lastTimeMs = Double.NaN;
            return null;
        }
        FaceMeshModel pose = this.cachedPose;
        if (pose == null) {
            // The first six base entries and all base offsets are shifted by offsets cycled with n
            // % 3. For example, baseMatrix[4] gets offsets[1] added.
            double[] shiftedBase = new double[6];
            for (int n = 0; n < 6; n++) {
                shiftedBase[n] = this.baseMatrix[n] + offsets[n % 3];
            }
            double[] sourceOffsets = this.baseOffsets;
            double[] shiftedOffsets = new double[sourceOffsets.length];
            int length = sourceOffsets.length;
            for (int n = 0; n < length; n++) {
                shiftedOffsets[n] = sourceOffsets[n] + offsets[n % 3];
            }
            pose = new FaceMeshModel(this.frameFit, shiftedBase, shiftedOffsets, offsets);
            this.cachedPose = pose;
        }
        // current is the stored rotation. product and step are scratch buffers owned by the model.
        double[] current = pose.rotationMatrix;
        double[] product = pose.inverseMatrix;
        double[] step = pose.scratchMatrix;
        double nowMs = System.nanoTime() / 1000000.0d;
        // The first frame assumes about 33.3 ms. Later gaps are clamped to 0–250 ms, so a
        // one-second stall counts as 250 ms.
        double elapsedMs = Double.isNaN(this.lastTimeMs) ? 33.333333333333336d : RangesKt.coerceIn(nowMs - this.lastTimeMs, 0.0d, 250.0d);
        this.lastTimeMs = nowMs;
        double weight = RangesKt.coerceIn(confidence, 0.0d, 1.0d);
        // Any non-finite rotation entry returns the pose untouched, with neither rotation nor
        // ready changed.
        for (int n = 0; n < 9; n++) {
            double value = rotation[n];
            if (Double.isInfinite(value) || Double.isNaN(value)) {
                return pose;
            }
        }
        if (!Double.isInfinite(scale) && !Double.isNaN(scale)) {
            double tx = translation[0];
            if (!Double.isInfinite(tx) && !Double.isNaN(tx)) {
                double ty = translation[1];
                if (!Double.isInfinite(ty) && !Double.isNaN(ty)) {
                    double tz = translation[2];
                    if (!Double.isInfinite(tz) && !Double.isNaN(tz)) {
                        if (pose.ready) {
                            // The rotation may turn at most 390 degrees per second. At 33.3 ms
                            // that is 13 degrees.
                            double maxStepDeg = elapsedMs * 390.0d / 1000.0d;
                            // Relative rotation between the current and the new orientation
                            for (int row = 0; row < 3; row++) {
                                for (int col = 0; col < 3; col++) {
                                    // Computes product = transpose(current) × rotation, the
                                    // relative rotation from the stored orientation to the new
                                    // one.
                                    product[(row * 3) + col] = (current[row + 6] * rotation[col + 6]) + ((current[row + 3] * rotation[col + 3]) + (current[row] * rotation[col]));
                                }
                            }
                            // Gets the rotation angle from the trace as acos((trace − 1) / 2). The
                            // argument is clamped to [−1, 1] so rounding cannot yield NaN.
                            double angle = StrictMath.acos(Math.min(1.0d, Math.max(-1.0d, (((product[0] + product[4]) + product[8]) - 1.0d) / 2.0d)));
                            double maxStepRad = maxStepDeg * 3.141592653589793d / 180.0d;
                            // The axis comes from the antisymmetric part and has length
                            // 2·sin(angle). It nears zero when the angle is near 0 or π.
                            double axisX = product[7] - product[5];
                            double axisY = product[2] - product[6];
                            double axisZ = product[3] - product[1];
                            double axisLength = StrictMath.sqrt((axisZ * axisZ) + ((axisY * axisY) + (axisX * axisX)));
                            // Turn by at most the allowed step around the rotation axis
                            if (!(angle <= maxStepRad) && axisLength > 1.0E-9d) {
                                double ux = axisX / axisLength;
                                double uy = axisY / axisLength;
                                double uz = axisZ / axisLength;
                                double sin = StrictMath.sin(maxStepRad);
                                double cos = StrictMath.cos(maxStepRad);
                                double oneMinusCos = 1.0d - cos;
                                // A Rodrigues rotation matrix for maxStepRad about the unit axis.
                                step[0] = (ux * ux * oneMinusCos) + cos;
                                step[1] = (ux * uy * oneMinusCos) - (uz * sin);
                                step[2] = (ux * uz * oneMinusCos) + (uy * sin);
                                step[3] = (ux * uy * oneMinusCos) + (uz * sin);
                                step[4] = (uy * uy * oneMinusCos) + cos;
                                step[5] = (uy * uz * oneMinusCos) - (ux * sin);
                                step[6] = (ux * uz * oneMinusCos) - (uy * sin);
                                step[7] = (uy * uz * oneMinusCos) + (ux * sin);
                                step[8] = (uz * uz * oneMinusCos) + cos;
                                for (int row = 0; row < 3; row++) {
                                    for (int col = 0; col < 3; col++) {
                                        int base = row * 3;
                                        // product = current × step, which is the orientation
                                        // advanced by one limited step.
                                        product[base + col] = (current[base + 2] * step[col + 6]) + ((current[base + 1] * step[col + 3]) + (current[base] * step[col]));
                                    }
                                }
                                ArraysKt.copyInto(product, current, 0, 0, product.length);
                            } else {
                                // The angle is within the limit or the axis is degenerate, so the
                                // new rotation is adopted as is.
                                current.getClass();
                                System.arraycopy(rotation, 0, current, 0, 9);
                            }
                        } else {
                            current.getClass();
                            System.arraycopy(rotation, 0, current, 0, 9);
                        }
                        double heightPx = height;
                        // The focal length in pixels is half the image height divided by the
                        // tangent of a fixed half-angle.
                        double focal = heightPx / 2.0d / StrictMath.tan(0.5497787143782138d);
                        int count = pose.triangleCount;
                        double maxX = Double.NEGATIVE_INFINITY;
                        double minX = Double.POSITIVE_INFINITY;
                        double minY = Double.POSITIVE_INFINITY;
                        double maxY = Double.NEGATIVE_INFINITY;
                        double fitScale;
                        int point = 0;
                        while (true) {
                            if (point >= count) {
                                double scaleX = pose.scaleX;
                                // The fit scale is the smaller of width·scaleX and height·scaleX
                                // over the projected span, clamped to [0.1, 1]. For example, width
                                // 720, scaleX 0.5 and an x span of 600 give 0.6 if y allows it.
                                fitScale = Math.min(1.0d, Math.max(0.1d, Math.min(width * scaleX / (maxX - minX), scaleX * heightPx / (maxY - minY))));
                                break;
                            }
                            double[] points = pose.triangleIndices;
                            int index = point * 3;
                            double px = points[index];
                            double py = points[index + 1];
                            double pz = points[index + 2];
                            double partialZ = (current[7] * py) + (current[6] * px);
                            double z = Limits.mulAdd(current[8], pz, partialZ, scale) + translation[2];
                            // A point not in front of the camera gives the minimum scale
                            if (!(z < -1.0d)) {
                                fitScale = 0.1d;
                                break;
                            }
                            double partialX = (current[1] * py) + (current[0] * px);
                            double projectedX = (Limits.mulAdd(current[2], pz, partialX, scale) + translation[0]) * focal;
                            double depthZ = -z;
                            // Perspective divide by the positive depth −z.
                            double screenX = projectedX / depthZ;
                            double partialY = (current[4] * py) + (current[3] * px);
                            double screenY = (Limits.mulAdd(current[5], pz, partialY, scale) + translation[1]) * focal / depthZ;
                            if (screenX < minX) {
                                minX = screenX;
                            }
                            if (screenX > maxX) {
                                maxX = screenX;
                            }
                            if (screenY < minY) {
                                minY = screenY;
                            }
                            if (screenY > maxY) {
                                maxY = screenY;
                            }
                            point++;
                        }
                        int visible = 0;
                        // Counts the 19 eye landmarks whose x and y fall inside [0, width] × [0,
                        // height]. Landmarks use a stride of 3.
                        for (int n = 0; n < 19; n++) {
                            int offset = FaceMeshModel.EYE_LANDMARK_INDICES[n] * 3;
                            double lx = landmarks[offset];
                            double ly = landmarks[offset + 1];
                            if (lx >= 0.0d && (lx <= width && ly >= 0.0d && ly <= heightPx)) {
                                visible++;
                            }
                        }
                        double lowThreshold = pose.scaleY;
                        // Maps the visible fraction linearly, so scaleY gives 0 and offsetY gives
                        // 1, clamped. For example, with 0.5 and 1.0, 17 of 19 visible (≈0.895)
                        // gives ≈0.79.
                        double coverage = Math.min(1.0d, Math.max(0.0d, (visible / 19.0d - lowThreshold) / (pose.offsetY - lowThreshold)));
                        // The pitch target is the clamped confidence times landmark coverage.
                        double target = Math.min(1.0d, Math.max(0.0d, weight)) * coverage;
                        // A NaN fit scale leaves both values and the ready flag unchanged.
                        if (!Double.isInfinite(fitScale) && !Double.isNaN(fitScale)) {
                            if (pose.ready) {
                                double previous = pose.yawAngle;
                                // Exponential ease with a 200 ms time constant. At 33.3 ms it
                                // closes about 15.4% of the gap.
                                double eased = (1.0d - StrictMath.exp(-elapsedMs / 200.0d)) * (fitScale - previous) + previous;
                                // When shrinking, the value may fall faster, following a decay of
                                // e^(−3/s) but not below 1.05·fitScale on that path. For example,
                                // previous 1.0, fit 0.5 and 33.3 ms give eased 0.923, decayed
                                // 0.905, result 0.905.
                                pose.yawAngle = fitScale < previous
                                        ? Math.min(eased, Math.max(fitScale * 1.05d, StrictMath.exp(-3.0d * elapsedMs / 1000.0d) * previous))
                                        : eased;
                                double maxDelta = elapsedMs / 250.0d;
                                double previousPitch = pose.pitchAngle;
                                // Pitch moves toward the target by at most elapsed/250 per call,
                                // so a full 0-to-1 swing takes 250 ms.
                                pose.pitchAngle = Math.min(maxDelta, Math.max(-maxDelta, target - previousPitch)) + previousPitch;
                            } else {
                                pose.yawAngle = fitScale;
                                // On the first ready frame, yaw jumps to the fit scale. Pitch
                                // ignores the 1.0 left by a reset and starts from 0, capped by one
                                // step.
                                pose.pitchAngle = Math.min(target, elapsedMs / 250.0d);
                            }
                            pose.ready = true;
                        }
                        return pose;
                    }
                }
            }
        }
        // A non-finite scale or translation returns the pose with neither rotation nor ready
        // updated.
        return pose;
    }
}
