/*
 * Mutable smoothing state, with an exponent starting at 2.0 and a fixed history buffer of 48
 * floats.
 */
package unnamed;

public final class SmoothingState {
    public double lastValue;
    public long startNanos;
    public long endNanos;
    public float smoothed;
    public double exponent;
    public final float[] history;

    public SmoothingState() {
        this.exponent = 2.0;
        this.history = new float[48];
    }
}
