package unnamed;

/**
 * The stylize extension values of a look's filter (built by LutLoader from the stylize section):
 * the two edge palette colours and their hue cycle rate, how much of the image edges keep and
 * their core, the colour-pop hue direction, spread and grey level, the saturation and how much of
 * it skin keeps, the reveal (null when none), and how much of the pop skin and face keep.
 */
public final class RenderParams {
    /** No stylize extension: black palettes, every amount 0 and no reveal. */
    public static final RenderParams NONE = new RenderParams(new double[3], new double[3], 0.0, 0.0, 0.0, 0.0, 0.0,
            0.0, 0.0, 0.0, null, 0.0, 0.0);
    public final double[] paletteA;
    public final double[] paletteB;
    public final double cycleRate;
    public final double edgeKeep;
    public final double edgeCore;
    public final double popDirection;
    public final double popSpread;
    public final double popGrey;
    public final double saturation;
    public final double satSkinKeep;
    public final RevealSpec reveal;
    public final double popSkinKeep;
    public final double faceKeep;

    public RenderParams(double[] paletteA, double[] paletteB, double cycleRate, double edgeKeep, double edgeCore,
            double popDirection, double popSpread, double popGrey, double saturation, double satSkinKeep,
            RevealSpec reveal, double popSkinKeep, double faceKeep) {
        this.paletteA = paletteA;
        this.paletteB = paletteB;
        this.cycleRate = cycleRate;
        this.edgeKeep = edgeKeep;
        this.edgeCore = edgeCore;
        this.popDirection = popDirection;
        this.popSpread = popSpread;
        this.popGrey = popGrey;
        this.saturation = saturation;
        this.satSkinKeep = satSkinKeep;
        this.reveal = reveal;
        this.popSkinKeep = popSkinKeep;
        this.faceKeep = faceKeep;
    }
}
