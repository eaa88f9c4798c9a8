/*
 * Decides whether a device quirk is active: explicit force-enable and force-disable sets override,
 * otherwise a quirk is active only when the device has it and enabledWhenDeviceHasQuirk is set.
 * Instances are value objects compared and hashed by all three fields.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class QuirkSettings {
    public final boolean enabledWhenDeviceHasQuirk;
    public final Set forceEnabledQuirks;
    public final Set forceDisabledQuirks;

    public QuirkSettings(
            boolean enabledWhenDeviceHasQuirk,
            HashSet forceEnabledQuirks,
            HashSet forceDisabledQuirks) {
        this.enabledWhenDeviceHasQuirk = enabledWhenDeviceHasQuirk;
        // Null sets become empty sets; non-null ones are copied into new HashSets, so later
        // changes to the caller's sets do not reach this object.
        this.forceEnabledQuirks =
                forceEnabledQuirks == null ? Collections.emptySet() : new HashSet(forceEnabledQuirks);
        this.forceDisabledQuirks =
                forceDisabledQuirks == null ? Collections.emptySet() : new HashSet(forceDisabledQuirks);
    }

    public final boolean isQuirkActive(Class quirkClass, boolean deviceHasQuirk) {
        // Force-enable is checked first, so a class in both sets is active. Example: with
        // enabledWhenDeviceHasQuirk false and the class only in forceDisabledQuirks, the result is
        // false whatever deviceHasQuirk is.
        if (forceEnabledQuirks.contains(quirkClass)) {
            return true;
        }
        if (forceDisabledQuirks.contains(quirkClass)) {
            return false;
        }
        if (enabledWhenDeviceHasQuirk && deviceHasQuirk) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof QuirkSettings)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        QuirkSettings that = (QuirkSettings) obj;
        return enabledWhenDeviceHasQuirk == that.enabledWhenDeviceHasQuirk
                && Objects.equals(forceEnabledQuirks, that.forceEnabledQuirks)
                && Objects.equals(forceDisabledQuirks, that.forceDisabledQuirks);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(
                enabledWhenDeviceHasQuirk,
                forceEnabledQuirks,
                forceDisabledQuirks);
    }

    @Override
    public final String toString() {
        return "QuirkSettings{enabledWhenDeviceHasQuirk=" + enabledWhenDeviceHasQuirk + ", forceEnabledQuirks=" + forceEnabledQuirks + ", forceDisabledQuirks=" + forceDisabledQuirks + "}";
    }
}
