// Stands in for CameraX Config (renamed copy) as the code reads it; toImmutable snapshots a mutable bundle.
package unnamed;

public interface Options extends ConfigValues {
    /** True when the option is set. */
    default boolean containsOption(Object key) {
        return getKeys().contains(key);
    }

    static OptionSet toImmutable(MutableOptions options) {
        return new OptionSet(options);
    }
}
