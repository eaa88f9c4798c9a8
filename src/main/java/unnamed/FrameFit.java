package unnamed;

/**
 * The fit of the face model to a frame that a per-face mesh model starts from: its scale and
 * its offsets (entries 0 and 1 are read).
 */
public final class FrameFit {
    public double scale;
    public double[] offsets;

    public FrameFit(double scale, double[] offsets) {
        this.scale = scale;
        this.offsets = offsets;
    }
}
