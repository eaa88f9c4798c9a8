/*
 * Two-way lookup between Camera2 dynamic range profile ids and RangeProfile values, filled once in
 * the static initializer; findSupportedProfile walks the reverse map to pick an id that a device
 * reports as supported.
 */
package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class DynamicRangeMapping {

    public static final HashMap idToRange = new HashMap<>();
    /**
     * Each RangeProfile maps to a list of ids: the four single-id ranges get a one-element list,
     * and the two Dolby Vision ranges get four ids each.
     */
    public static final HashMap rangeToIds = new HashMap<>();


    static {
        Long l;
        l = 1L;
        idToRange.put(l, RangeProfile.STANDARD);
        // Keys the reverse map by the value just stored, so both maps stay in step for this id.
        rangeToIds.put(idToRange.get(l), Collections.singletonList(l));

        l = 2L;
        idToRange.put(l, RangeProfile.HLG_10);
        rangeToIds.put(idToRange.get(l), Collections.singletonList(l));

        l = 4L;
        idToRange.put(l, RangeProfile.HDR10);
        rangeToIds.put(idToRange.get(l), Collections.singletonList(l));

        l = 8L;
        idToRange.put(l, RangeProfile.HDR10_PLUS);
        rangeToIds.put(idToRange.get(l), Collections.singletonList(l));


        // List order is the search order in findSupportedProfile, so 64 is tried before 128, 16
        // and 32.
        List ll = Arrays.asList(64L, 128L, 16L, 32L);
        for (Object id : ll) {
            idToRange.put(id, RangeProfile.DOLBY_VISION_10_BIT);
        }
        rangeToIds.put(RangeProfile.DOLBY_VISION_10_BIT, ll);

        ll = Arrays.asList(1024L, 2048L, 256L, 512L);

        for (Object id : ll) {
            idToRange.put(id, RangeProfile.DOLBY_VISION_8_BIT);
        }
        rangeToIds.put(RangeProfile.DOLBY_VISION_8_BIT, ll);

    }

    /**
     * Returns the first id, in list order, found in getSupportedProfiles, and null when the range
     * has no entry or none of its ids are supported; for example DOLBY_VISION_10_BIT with
     * supported {16, 32} returns 16.
     */
    public static Long findSupportedProfile(RangeProfile dynamicRange, DynamicRangeProfiles dynamicRangeProfiles) {
        List profiles = (List) rangeToIds.get(dynamicRange);
        if (profiles != null) {
            Set set = dynamicRangeProfiles.getSupportedProfiles();

            for (Object o : profiles) {
                Long profile = (Long) o;
                if (set.contains(profile)) {
                    return profile;
                }
            }
        }
        return null;
    }

}
