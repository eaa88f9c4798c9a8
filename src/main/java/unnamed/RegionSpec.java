package unnamed;

/**
 * One region colour vector from gfx-schema.json groups.regionColors: the bounds shared by its
 * components, its default components, and whether it needs the v11 (iris) format.
 */
public final class RegionSpec {
    public final String name;
    public final double min;
    public final double max;
    public final double[] defaults;
    public final boolean gated;

    public RegionSpec(String name, double min, double max, double[] defaults, boolean gated) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.defaults = defaults;
        this.gated = gated;
    }
}
