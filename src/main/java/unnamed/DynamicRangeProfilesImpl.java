/*
 * Wraps the platform DynamicRangeProfiles and turns its long profile ids into RangeProfile objects
 * through DynamicRangeMapping.idToRange. Both the supported ranges and the request constraints for
 * one range pass through toDynamicRangeSet, which fails on any id that has no mapping.
 */
package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class DynamicRangeProfilesImpl implements DynamicRangeProfilesApi {

    public final DynamicRangeProfiles profiles;

    /**
     * Takes Object and casts it, so an argument of any other type throws ClassCastException here.
     */
    public DynamicRangeProfilesImpl(Object profiles) {
        this.profiles = (DynamicRangeProfiles) profiles;
    }

    public static Set toDynamicRangeSet(Set profiles) {
        // Empty input returns the shared immutable empty set without allocating a new one.
        if (profiles.isEmpty()) {
            return Collections.EMPTY_SET;
        }

        HashSet result = new HashSet<>(profiles.size());
        Iterator iterator = profiles.iterator();
        while (iterator.hasNext()) {
            long profile = ((Long) iterator.next()).longValue();

            RangeProfile dynamicRange = (RangeProfile) DynamicRangeMapping.idToRange.get(
                    Long.valueOf(profile));

            // An id missing from the map fails here instead of putting null into the result.
            Checks.checkNotNull(
                    dynamicRange,
                    "Dynamic range profile cannot be converted to a DynamicRange object: "
            + profile);

            result.add(dynamicRange);
        }

        // Callers get a read-only view of the converted set.
        return Collections.unmodifiableSet(result);
    }

    @Override
    public final Set getRequestConstraints(RangeProfile dynamicRange) {

        // The range is first mapped back to a profile id; null means the wrapped profiles do not
        // list it, which the next check rejects.
        Long profile = DynamicRangeMapping.findSupportedProfile(
                dynamicRange, this.profiles);

        Checks.checkState(profile != null, "DynamicRange is not supported: " + dynamicRange);

        return toDynamicRangeSet(profiles.getProfileCaptureRequestConstraints(profile));
    }

    @Override
    public final DynamicRangeProfiles getDynamicRangeProfiles() {
        return this.profiles;
    }

    @Override
    public final Set getSupportedDynamicRanges() {
        return DynamicRangeProfilesImpl.toDynamicRangeSet(this.profiles.getSupportedProfiles());
    }
}
