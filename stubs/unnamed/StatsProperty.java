// Stands in for the encoders library's field descriptor (renamed copy): names one field.
package unnamed;

public final class StatsProperty {
    public final String name;

    public StatsProperty(String name) {
        this.name = name;
    }
}
