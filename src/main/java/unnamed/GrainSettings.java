package unnamed;

/**
 * Post-effects of a look (film grain, RGB split, scanlines, jitter, vignette, light leak and
 * bloom). jitterRate and leakSpeed repeat jitterHz and leakHz as floats.
 */
public final class GrainSettings {
    /** No post-effect at all. */
    public static final GrainSettings DEFAULT = new GrainSettings(
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0, 0.0);

    public final float grain;
    public final float rgbSplit;
    public final float scanlines;
    public final float jitter;
    public final float jitterRate;
    public final float vignette;
    public final float leakIntensity;
    public final float leakRed;
    public final float leakGreen;
    public final float leakBlue;
    public final float leakSpeed;
    public final float bloomAmount;
    public final float bloomThreshold;
    public final double jitterHz;
    public final double leakHz;

    public GrainSettings(float grain, float rgbSplit, float scanlines, float jitter, float jitterRate,
            float vignette, float leakIntensity, float leakRed, float leakGreen, float leakBlue,
            float leakSpeed, float bloomAmount, float bloomThreshold, double jitterHz, double leakHz) {
        this.grain = grain;
        this.rgbSplit = rgbSplit;
        this.scanlines = scanlines;
        this.jitter = jitter;
        this.jitterRate = jitterRate;
        this.vignette = vignette;
        this.leakIntensity = leakIntensity;
        this.leakRed = leakRed;
        this.leakGreen = leakGreen;
        this.leakBlue = leakBlue;
        this.leakSpeed = leakSpeed;
        this.bloomAmount = bloomAmount;
        this.bloomThreshold = bloomThreshold;
        this.jitterHz = jitterHz;
        this.leakHz = leakHz;
    }

    /** True when any effect amount is above 0, so the post pass has something to draw. */
    public final boolean isActive() {
        return grain > 0.0F || rgbSplit > 0.0F || scanlines > 0.0F || jitter > 0.0F || vignette > 0.0F
                || leakIntensity > 0.0F || bloomAmount > 0.0F;
    }
}
