/*
 * Lets an implementer act as a SettingsMap by supplying getDelegate(). Every default method passes
 * its arguments to that delegate and returns its result unchanged, so reads, writes and visits all
 * land on the delegate.
 */
package unnamed;

import java.util.Set;

/**
 * Forwards every {@link SettingsMap} call to {@link #getDelegate()}.
 */
public interface ForwardingConfig extends SettingsMap {

    /**
     * Returns the map that all calls are forwarded to.
     */
    SettingsMap getDelegate();

    /**
     * getDelegate is called again on every call, so later calls follow whatever map it returns at
     * that time.
     */
    @Override
    default boolean hasKey(Option key) {
        return getDelegate().hasKey(key);
    }

    @Override
    default OverridePriority getRaw(Option option) {
        return getDelegate().getRaw(option);
    }

    @Override
    default Object getOrDefault(Option option, Object defaultValue) {
        return getDelegate().getOrDefault(option, defaultValue);
    }

    @Override
    default Set keys() {
        return getDelegate().keys();
    }

    @Override
    default Object getValue(Option option) {
        return getDelegate().getValue(option);
    }

    @Override
    default Set getSet(Option option) {
        return getDelegate().getSet(option);
    }

    @Override
    default Object putValue(Option option, OverridePriority overridePriority) {
        // Writes go to the delegate, and its return value is passed back as it is.
        return getDelegate().putValue(option, overridePriority);
    }

    @Override
    default void visit(OptionConsumer optionConsumer) {
        getDelegate().visit(optionConsumer);
    }
}
