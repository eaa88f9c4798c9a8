// Stands in for CameraX ReadableConfig (renamed copy): reads options through getOptions.
package unnamed;

public interface OptionReader extends OptionHolder {
    default Object retrieve(Object key) {
        return getOptions().retrieveOption(key);
    }

    default Object retrieveOption(Object key, Object defaultValue) {
        return getOptions().retrieveOption(key, defaultValue);
    }
}
