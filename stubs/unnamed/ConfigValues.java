// Stands in for CameraX Config (renamed copy): options read by key, with the priority each was set at.
package unnamed;

import java.util.Set;

public interface ConfigValues {
    Set getKeys();

    Object getValue(Object key);

    OptionPriority getPriority(Object key);

    Object retrieveOption(Object key);

    Object retrieveOption(Object key, Object defaultValue);
}
