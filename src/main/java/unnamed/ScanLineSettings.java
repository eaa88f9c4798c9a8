package unnamed;

/**
 * Screen effect of a look (mode, segment count, angle, spin, scan direction and timing, line
 * colour). Mode "none" draws nothing.
 */
public final class ScanLineSettings {
    /** The "none" screen effect. */
    public static final ScanLineSettings DEFAULT = new ScanLineSettings(
            "none", 0, 0.0, 0.0, false, 0.0, 0.0, 1.0F, 1.0F, 1.0F);
    public static final ScanLineSettings NONE = DEFAULT;

    public final String mode;
    public final int segments;
    public final double angleDeg;
    public final double spinHz;
    public final boolean scanRight;
    public final double scanSeconds;
    public final double holdSeconds;
    public final float lineRed;
    public final float lineGreen;
    public final float lineBlue;

    public ScanLineSettings(String mode, int segments, double angleDeg, double spinHz, boolean scanRight,
            double scanSeconds, double holdSeconds, float lineRed, float lineGreen, float lineBlue) {
        this.mode = mode;
        this.segments = segments;
        this.angleDeg = angleDeg;
        this.spinHz = spinHz;
        this.scanRight = scanRight;
        this.scanSeconds = scanSeconds;
        this.holdSeconds = holdSeconds;
        this.lineRed = lineRed;
        this.lineGreen = lineGreen;
        this.lineBlue = lineBlue;
    }
}
