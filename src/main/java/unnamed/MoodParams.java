/*
 * Immutable pair of floats, holdMs and switchMarginPct, with DEFAULT set to 600 and 15. Equality
 * compares both fields with Float.compare, so NaN equals NaN and 0.0 differs from -0.0. This
 * matches Float.hashCode, which is combined as 31 times the hold hash plus the margin hash.
 */
package unnamed;

public final class MoodParams {
   public static final MoodParams DEFAULT = new MoodParams(600.0F, 15.0F);
   public final float holdMs;
   public final float switchMarginPct;

   public MoodParams(float holdMs, float switchMarginPct) {
      this.holdMs = holdMs;
      this.switchMarginPct = switchMarginPct;
   }

   @Override
   public final String toString() {
      return "MoodParams(holdMs=" + this.holdMs + ", switchMarginPct=" + this.switchMarginPct + ")";
   }

   @Override
   public final int hashCode() {
      return Float.hashCode(this.holdMs) * 31 + Float.hashCode(this.switchMarginPct);
   }

   @Override
   public final boolean equals(Object other) {
      if(this != other) {
         if(other instanceof MoodParams) {
            MoodParams params = (MoodParams)other;
            if(Float.compare(this.holdMs, params.holdMs) == 0 && Float.compare(this.switchMarginPct, params.switchMarginPct) == 0) {
               return true;
            }

            return false;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }
}
