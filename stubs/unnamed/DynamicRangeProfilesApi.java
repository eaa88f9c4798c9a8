// Stands in for CameraX's DynamicRangesCompat implementation interface (a renamed copy): the
// dynamic ranges a camera supports and the ranges each one can be combined with.
package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Set;

public interface DynamicRangeProfilesApi {
    Set getRequestConstraints(RangeProfile dynamicRange);

    DynamicRangeProfiles getDynamicRangeProfiles();

    Set getSupportedDynamicRanges();
}
