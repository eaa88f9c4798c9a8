/*
 * Immutable blend parameters. The no-argument constructor gives four unit weights, radius and
 * strength 1, mode -1, "OPAQUE" alpha, threshold 0.5, no inversion and three zero offsets.
 */
package unnamed;

public final class BlendSettings {
    public final double[] weights;
    public final double radius;
    public final double strength;
    public final int mode;
    public final String alphaMode;
    public final double threshold;
    public final boolean invert;
    public final double[] offsets;

    public BlendSettings() {
        this(new double[]{1.0, 1.0, 1.0, 1.0}, 1.0, 1.0, -1, "OPAQUE", 0.5, false, new double[]{0.0, 0.0, 0.0});
    }

    /**
     * Returns the stored array itself, so writing into it changes this settings object; getOffsets
     * behaves the same way.
     */
    public final double[] getWeights() {
        return this.weights;
    }

    public final double[] getOffsets() {
        return this.offsets;
    }

    public BlendSettings(double[] weights, double radius, double strength, int mode, String alphaMode, double threshold, boolean invert, double[] offsets) {
        this.weights = weights;
        this.radius = radius;
        this.strength = strength;
        this.mode = mode;
        this.alphaMode = alphaMode;
        this.threshold = threshold;
        this.invert = invert;
        this.offsets = offsets;
    }
}
