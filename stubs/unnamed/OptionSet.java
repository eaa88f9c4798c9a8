// Stands in for CameraX OptionsBundle (renamed copy): options and their priorities, kept in insertion order.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Set;

public class OptionSet implements Options {
    public final LinkedHashMap values = new LinkedHashMap();
    public final LinkedHashMap priorities = new LinkedHashMap();

    public OptionSet() {
    }

    public OptionSet(ConfigValues source) {
        if (source != null) {
            for (Object key : source.getKeys()) {
                values.put(key, source.getValue(key));
                priorities.put(key, source.getPriority(key));
            }
        }
    }

    @Override
    public Set getKeys() {
        return values.keySet();
    }

    @Override
    public Object getValue(Object key) {
        return values.get(key);
    }

    @Override
    public OptionPriority getPriority(Object key) {
        Object priority = priorities.get(key);
        // A missing key gives OPTIONAL in this stub, unlike CameraX's OptionsBundle, which throws
        // IllegalArgumentException.
        return priority != null ? (OptionPriority) priority : OptionPriority.OPTIONAL;
    }

    @Override
    public Object retrieveOption(Object key) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Option does not exist: " + key);
        }
        return values.get(key);
    }

    @Override
    public Object retrieveOption(Object key, Object defaultValue) {
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }
}
