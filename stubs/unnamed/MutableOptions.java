// Stands in for CameraX MutableOptionsBundle (renamed copy).
package unnamed;

public class MutableOptions extends OptionSet implements MutableConfig {
    public MutableOptions() {
    }

    public MutableOptions(ConfigValues source) {
        super(source);
    }

    public static MutableOptions create() {
        return new MutableOptions();
    }

    public static MutableOptions from(Object source) {
        if (source instanceof ConfigValues) {
            return new MutableOptions((ConfigValues) source);
        }
        if (source instanceof OptionHolder) {
            return new MutableOptions(((OptionHolder) source).getOptions());
        }
        return new MutableOptions();
    }

    @Override
    public void insertOption(Object key, Object value) {
        insertOption(key, OptionPriority.OPTIONAL, value);
    }

    /** A value set at a stronger priority is kept over a weaker one. */
    public void insertOption(Object key, OptionPriority priority, Object value) {
        OptionPriority old = (OptionPriority) priorities.get(key);
        // CameraX keeps a value per priority and throws when required values conflict; this stub
        // drops a weaker value and overwrites an equal one.
        if (old != null && old.ordinal() < priority.ordinal()) {
            return;
        }
        values.put(key, value);
        priorities.put(key, priority);
    }

    public void insertWithPriority(Object key, OptionPriority priority, Object value) {
        values.put(key, value);
        priorities.put(key, priority);
    }

    /** Sets the option at the default (optional) priority. */
    public void insert(Object key, Object value) {
        insertOption(key, value);
    }

    public void put(Object key, Object value) {
        insertWithPriority(key, OptionPriority.OPTIONAL, value);
    }
}
