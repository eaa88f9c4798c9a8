package unnamed;

/**
 * One numeric look parameter from gfx-schema.json (groups.tone, groups.reshape, groups.region):
 * its name, the allowed range and the value used when a look leaves it out.
 */
public final class RegionParam {
    public final String name;
    public final double min;
    public final double max;
    public final double defaultValue;

    public RegionParam(String name, double min, double max, double defaultValue) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
    }
}
