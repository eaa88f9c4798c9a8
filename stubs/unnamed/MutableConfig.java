// Stands in for CameraX MutableConfig (renamed copy); merge lays a use case's defaults under the given options.
package unnamed;

public interface MutableConfig extends ConfigValues {
    void insertOption(Object key, Object value);

    static MutableConfig merge(MutableConfig options, Landmark defaults) {
        MutableOptions merged = MutableOptions.from(defaults);
        if (options != null) {
            for (Object key : options.getKeys()) {
                merged.insertOption(key, options.getPriority(key), options.getValue(key));
            }
        }
        return merged;
    }
}
