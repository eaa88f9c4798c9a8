/*
 * The under-eye offset used by the concealer pass: how far the eyes have moved from their
 * reference position, in output-size units. This build carries no under-eye model data, so the
 * reference follows the eyes and the offset stays zero.
 */
package unnamed;

public final class UnderEyeModel {
    public static void estimate(float[] landmarks, FrameGeometry geometry, int outputWidth, int outputHeight,
            float[] work, float[] reference, UnderEyeModel model, float[] offset) {
        offset[0] = 0.0f;
        offset[1] = 0.0f;
    }
}
