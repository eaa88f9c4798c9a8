/*
 * Holds a fixed list of six blend-shape names and static helpers for keyframe sampling and
 * transforms. The sampler finds the keyframe pair around a time by binary search, then either
 * copies a key or blends two keys: slerp for four-component quaternion channels (kind 1), linear
 * interpolation for any other kind. The matrix helpers work on column-major 4x4 double arrays at
 * given offsets: they multiply two matrices, build a scaled rotation with a translation, and
 * export the top three rows as floats. No state is shared between calls.
 */
package unnamed;

import java.util.List;

public abstract class BlendShapes {
    public static final List blendShapeNames = kotlin.collections.CollectionsKt.listOf(new String[]{"jawOpen", "eyeBlinkLeft", "eyeBlinkRight", "browInnerUp", "mouthSmileLeft", "mouthSmileRight"});

    // Samples the channel at time d into out[offset..]; quaternion channels (kind 1) are slerped, others lerped.
    public static void sample(AnimationChannel animationChannel, double d, double[] out, int offset) {
        double fraction;
        double t;
        int index;
        out.getClass();
        float[] times = animationChannel.times;
        int length = times.length;
        int stride = animationChannel.stride;
        float[] values = animationChannel.values;
        int k = 0;
        // A single key, or a time at or before the first key, clamps to key 0; a time at or after
        // the last key clamps to the last key. Both cases use t = 0, so the values are copied.
        if (length != 1 && !(d <= times[0])) {
            int hi = times.length - 1;
            if (d >= times[hi]) {
                t = 0.0d;
                index = hi;
            } else {
                int lo = 0;
                // The loop keeps times[lo] <= d < times[hi] and stops when they are adjacent. For
                // example, with times {0,1,2,3} and d = 1.5, lo becomes 1 and hi becomes 2, giving
                // a fraction of 0.5.
                while (true) {
                    int span = hi - lo;
                    if (span <= 1) {
                        break;
                    }
                    int mid = (lo + hi) >> 1;
                    if (times[mid] <= d) {
                        lo = mid;
                    } else {
                        hi = mid;
                    }
                }
                // Step channels hold the earlier key's value until the next key is reached.
                if (animationChannel.step) {
                    fraction = 0.0d;
                } else {
                    double start = times[lo];
                    fraction = (d - start) / (times[lo + 1] - start);
                }
                index = lo;
                t = fraction;
            }
        } else {
            t = 0.0d;
            index = 0;
        }
        int base = index * stride;
        // This path also covers a time exactly on a key. The next key is never read here, so a
        // clamp to the last key stays in bounds.
        if (t == 0.0d) {
            while (k < stride) {
                out[offset + k] = values[base + k];
                k++;
            }
            return;
        }
        int next = base + stride;
        // Reads x, y, z, w at offsets 0 to 3 of each key, so kind 1 needs a stride of at least 4.
        if (animationChannel.kind == 1) {
            double x1 = values[base];
            double y1 = values[base + 1];
            double z1 = values[base + 2];
            int w1Index = base + 3;
            double w1 = values[w1Index];
            double x2 = values[next];
            double y2 = values[next + 1];
            double z2 = values[next + 2];
            int w2Index = next + 3;
            double w2 = values[w2Index];
            double norm1 = Math.sqrt((w1 * w1) + ((z1 * z1) + ((y1 * y1) + (x1 * x1))));
            double norm2 = Math.sqrt((w2 * w2) + ((z2 * z2) + ((y2 * y2) + (x2 * x2))));
            // A zero-length quaternion is replaced by the identity (0,0,0,1), which avoids
            // dividing by zero.
            if (norm1 > 0.0d) {
                x1 /= norm1;
                y1 /= norm1;
                z1 /= norm1;
                w1 /= norm1;
            } else {
                x1 = 0.0d;
                y1 = 0.0d;
                z1 = 0.0d;
                w1 = 1.0d;
            }
            if (norm2 > 0.0d) {
                x2 /= norm2;
                y2 /= norm2;
                z2 /= norm2;
                w2 /= norm2;
            } else {
                x2 = 0.0d;
                y2 = 0.0d;
                z2 = 0.0d;
                w2 = 1.0d;
            }
            double dot = (w1 * w2) + ((z1 * z2) + ((y1 * y2) + (x1 * x2)));
            // q and -q are the same rotation. Flipping the sign makes the blend follow the shorter
            // arc.
            if (dot < 0.0d) {
                x2 = -x2;
                y2 = -y2;
                z2 = -z2;
                w2 = -w2;
                dot = -dot;
            }
            // From here on, d and t are reused as the weights of the first and second quaternion;
            // d no longer holds the sample time.
            double oneMinusT = 1.0d - t;
            // Nearly parallel quaternions fall back to linear weights.
            if (dot > 0.9995d) {
                d = oneMinusT;
            } else {
                // With dot = 0 the angle is pi/2, and at t = 0.5 both weights are sin(pi/4)/1,
                // about 0.707.
                double angle = Math.acos(dot);
                double sin = Math.sin(angle);
                d = Math.sin(oneMinusT * angle) / sin;
                t = Math.sin(angle * t) / sin;
            }
            out[offset] = (t * x2) + (d * x1);
            out[offset + 1] = (t * y2) + (y1 * d);
            out[offset + 2] = (t * z2) + (z1 * d);
            out[offset + 3] = (t * w2) + (d * w1);
            return;
        }
        // For example, from 2 to 4 at t = 0.25 gives 2 + 2 * 0.25 = 2.5.
        while (k < stride) {
            double from = values[base + k];
            out[offset + k] = ((values[next + k] - from) * t) + from;
            k++;
        }
    }

    // Multiplies two column-major 4x4 matrices: result = left * right.
    public static final void multiplyMatrix4(double[] left, int leftOffset, double[] right, int rightOffset, double[] result, int resultOffset) {
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                double d = 0.0d;
                for (int k = 0; k < 4; k++) {
                    // Entry (row, col) is stored at col*4+row. Each entry is written as soon as it
                    // is summed, so a result region that overlaps an input would feed changed
                    // values into later sums.
                    d += left[(k * 4) + leftOffset + row] * right[(col * 4) + rightOffset + k];
                }
                result[(col * 4) + resultOffset + row] = d;
            }
        }
    }

    // Writes the top three rows of a column-major 4x4 matrix as a row-major 3x4 float matrix.
    public static final void toFloat3x4(double[] matrix, int offset, float[] out, int outOffset) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                // Reading at col*4+row turns column-major storage into row-major output, and the
                // bottom row is dropped.
                out[(row * 4) + outOffset + col] = (float) matrix[(col * 4) + offset + row];
            }
        }
    }

    // Builds a column-major 4x4 transform from a row-major 3x3 rotation scaled by 100 * scale,
    // translated by the sum of the two translation vectors.
    public static double[] composeTransform(double[] rotation, double scale, double[] translation, double[] extraTranslation) {
        double[] transform = new double[16];
        double scaled = 100.0d * scale;
        int i = 0;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // The row-major entry (row, col) lands at col*4+row, so the same matrix is stored
                // column-major. A scale of 0.5 multiplies every entry by 50.
                transform[(col * 4) + row] = rotation[(row * 3) + col] * scaled;
            }
        }
        while (i < 3) {
            // The translation fills column 3 (indices 12 to 14). For example, (1,0,0) plus (0,2,0)
            // gives (1,2,0).
            transform[i + 12] = translation[i] + extraTranslation[i];
            i++;
        }
        // The other bottom-row entries stay zero from array creation, which makes the matrix
        // affine.
        transform[15] = 1.0d;
        return transform;
    }
}
