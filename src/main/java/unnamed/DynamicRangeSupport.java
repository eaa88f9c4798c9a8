/*
 * Reports a camera that supports standard dynamic range alone. Both the supported set and the
 * constraint set for STANDARD are the one-element SUPPORTED_RANGES, and getDynamicRangeProfiles
 * returns null instead of a platform DynamicRangeProfiles object.
 */
package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Collections;
import java.util.Set;

public final class DynamicRangeSupport implements DynamicRangeProfilesApi {
   public static final ScaleZoomControl INSTANCE = new ScaleZoomControl(new DynamicRangeSupport(), 14);
   public static final Set SUPPORTED_RANGES = Collections.singleton(RangeProfile.STANDARD);

   @Override
   public final Set getRequestConstraints(RangeProfile range) {
      boolean supported;
      if (RangeProfile.STANDARD.equals(range)) {
         supported = true;
      } else {
         supported = false;
      }

      // Any range not equal to STANDARD makes checkArgument throw IllegalArgumentException, with
      // the range named in the message.
      com.google.common.base.Preconditions.checkArgument(supported, "DynamicRange is not supported: " + range);
      return SUPPORTED_RANGES;
   }

   @Override
   public final DynamicRangeProfiles getDynamicRangeProfiles() {
      return null;
   }

   @Override
   public final Set getSupportedDynamicRanges() {
      return SUPPORTED_RANGES;
   }
}
