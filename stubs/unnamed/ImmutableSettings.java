// Stand-in for CameraX's OptionsBundle (renamed copy): a read-only map of config options, each
// held with the priority it was set at, in the order the options were first set.
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;

public class ImmutableSettings implements SettingsMap {
    public static final ImmutableSettings EMPTY = new ImmutableSettings();
    public final LinkedHashMap values = new LinkedHashMap();
    public final LinkedHashMap priorities = new LinkedHashMap();

    public ImmutableSettings() {
    }

    /** A snapshot of the options of the given map. */
    public static ImmutableSettings from(SettingsMap source) {
        ImmutableSettings copy = new ImmutableSettings();
        copy.copyFrom(source);
        return copy;
    }

    public final void copyFrom(SettingsMap source) {
        for (Option key : (Set<Option>) source.keys()) {
            values.put(key, source.getValue(key));
            priorities.put(key, source.getRaw(key));
        }
    }

    @Override
    public boolean hasKey(Option key) {
        return values.containsKey(key);
    }

    @Override
    public OverridePriority getRaw(Option key) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Option does not exist: " + key);
        }
        return (OverridePriority) priorities.get(key);
    }

    @Override
    public Object getOrDefault(Option key, Object defaultValue) {
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }

    @Override
    public Set keys() {
        return Collections.unmodifiableSet(values.keySet());
    }

    @Override
    public Object getValue(Option key) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Option does not exist: " + key);
        }
        return values.get(key);
    }

    /** The priorities the option is set at: none when it is not set. */
    @Override
    public Set getSet(Option key) {
        return values.containsKey(key) ? Collections.singleton(priorities.get(key)) : Collections.emptySet();
    }

    /** The value the option is set to at the given priority. */
    @Override
    public Object putValue(Option key, OverridePriority priority) {
        if (!values.containsKey(key) || priorities.get(key) != priority) {
            throw new IllegalArgumentException("Option does not exist: " + key + " with priority=" + priority);
        }
        return values.get(key);
    }

    /** Hands each option key to the visitor in order. */
    @Override
    public void visit(OptionConsumer visitor) {
        for (Object key : values.keySet()) {
            visitor.accept(key);
        }
    }
}
