/*
 * Interface for a settings map whose entries carry an OverridePriority, with static helpers that
 * merge two maps into an ImmutableSettings. mergeSettings seeds a builder from one map and feeds
 * every key of the other through mergeEntry, which combines META_PROPERTIES values part by part
 * and copies any other key whole.
 */
package unnamed;

import java.util.Objects;
import java.util.Set;

public interface SettingsMap {
    boolean hasKey(Option key);

    OverridePriority getRaw(Option key);

    Object getOrDefault(Option key, Object defaultValue);

    Set keys();

    Object getValue(Option key);

    Set getSet(Option key);

    Object putValue(Option key, OverridePriority priority);

    void visit(OptionConsumer visitor);

    /**
     * Both null gives ImmutableSettings.EMPTY; otherwise the builder starts from
     * MutableSettings.copyOf(secondary), or empty, and each key of primary is merged in, so on a
     * shared key primary's entry wins.
     */
    static ImmutableSettings mergeSettings(SettingsMap primary, SettingsMap secondary) {
        if (primary == null && secondary == null) {
            return ImmutableSettings.EMPTY;
        } else {
            MutableSettings builder = secondary != null ? MutableSettings.copyOf(secondary) : MutableSettings.create();
            if (primary != null) {
                for (Option key : (Set<Option>) primary.keys()) {
                    // Arguments are swapped relative to the parameter names: this method's primary
                    // is passed as mergeEntry's last map, whose entries win.
                    mergeEntry(builder, secondary, primary, key);
                }
            }

            return ImmutableSettings.from(builder);
        }
    }

    // Entries of the last map win; for META_PROPERTIES its non-null parts are combined with the other map's value.
    static void mergeEntry(MutableSettings builder, SettingsMap primary, SettingsMap secondary, Option key) {
        if (Objects.equals(key, SettingKeys.META_PROPERTIES)) {
            MetaProperties secondaryVal;
            // Only the first map is null-checked here; the second is read directly.
            MetaProperties primaryVal = primary != null ? (MetaProperties) primary.getOrDefault(key, null) : null;
            secondaryVal = (MetaProperties) secondary.getOrDefault(key, null);
            // Priority always comes from the second map, even when the merged value is taken from
            // the first.
            OverridePriority priority = secondary.getRaw(key);
            Object merged;
            if (secondaryVal == null) {
                merged = primaryVal;
            } else if (primaryVal == null) {
                merged = secondaryVal;
            } else {
                SettingMeta meta1 = primaryVal.meta;
                SettingProperties properties1 = primaryVal.properties;
                SettingMeta meta2 = secondaryVal.meta;
                // Example: first {meta A, properties P} and second {meta null, properties Q} merge
                // to {A, Q}.
                SettingMeta meta3 = meta2 != null ? meta2 : meta1;
                SettingProperties properties2 = secondaryVal.properties;
                SettingProperties properties3 = properties2 != null ? properties2 : properties1;
                merged = new MetaProperties(meta3, properties3);
            }

            builder.put(key, priority, merged);
        } else {
            // Non-META_PROPERTIES keys take the second map's priority and value with no combining.
            builder.put(key, secondary.getRaw(key), secondary.getValue(key));
        }

    }
}
