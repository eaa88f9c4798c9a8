// Stand-in for CameraX's MutableOptionsBundle (renamed copy): a config map that options can be set in.
package unnamed;

public final class MutableSettings extends ImmutableSettings {
    public static MutableSettings create() {
        return new MutableSettings();
    }

    public static MutableSettings copyOf(SettingsMap source) {
        MutableSettings copy = new MutableSettings();
        copy.copyFrom(source);
        return copy;
    }

    /** Sets the option; a value set before is replaced, with its priority. */
    public void put(Option key, OverridePriority priority, Object value) {
        values.put(key, value);
        priorities.put(key, priority);
    }
}
