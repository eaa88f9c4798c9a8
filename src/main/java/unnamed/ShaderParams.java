package unnamed;

/**
 * The per-frame values PostProcessor derives for its main pass: jitter band, scanline period and
 * grain cell sizes in pixels, the jitter and grain frame counters, and the light-leak centre.
 */
public final class ShaderParams {
    public double jitterBand;
    public double scanPeriod;
    public double grainCell;
    public long jitterFrame;
    public long grainFrame;
    public double leakX;
    public double leakY;
}
