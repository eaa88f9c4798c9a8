package unnamed;

/**
 * The stylize reveal of a look (GfxParser.parseEffects): name is the reveal mode, period its
 * length in seconds and curve the pixel size it starts from.
 */
public final class RevealSpec {
    public final String name;
    public final double period;
    public final double curve;

    public RevealSpec(String name, double period, double curve) {
        this.name = name;
        this.period = period;
        this.curve = curve;
    }
}
