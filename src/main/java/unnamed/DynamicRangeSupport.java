package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Collections;
import java.util.Set;

/**
 * Reports only the standard dynamic range and supplies no camera dynamic-range profiles.
 */
public final class DynamicRangeSupport implements DynamicRangeSource {
   public static final ScaleZoomControl INSTANCE = new ScaleZoomControl(new DynamicRangeSupport(), 14);
   public static final Set SUPPORTED_RANGES = Collections.singleton(DynamicRange.STANDARD);

   @Override
   public final Set filterSupportedRanges(DynamicRange range) {
      boolean supported;
      if (DynamicRange.STANDARD.equals(range)) {
         supported = true;
      } else {
         supported = false;
      }

      // Any range other than STANDARD fails this check. The result is always the single-element
      // STANDARD set.
      Check.checkArgument(supported, "DynamicRange is not supported: " + range);
      return SUPPORTED_RANGES;
   }

   @Override
   public final DynamicRangeProfiles getDynamicRangeProfiles() {
      return null;
   }

   @Override
   public final Set getSupportedRanges() {
      return SUPPORTED_RANGES;
   }
}
