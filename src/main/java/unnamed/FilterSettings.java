/*
 * Holds filter parameters in final fields, with a style name and a RenderParams, plus predicates
 * that decide how they are rendered. getRenderMode maps the name to a mode number.
 * requiresOffscreen, isPassThrough and needsProcessing test the name, threshold, reveal and
 * RenderParams saturation. withToonStyle returns a copy renamed from "paint" to "toon".
 */
package unnamed;

import java.util.List;

public final class FilterSettings {
   /**
    * Baseline with name "none" and threshold 0, so whether it needs processing rests only on the
    * saturation and reveal of RenderParams.NONE.
    */
   public static final FilterSettings DEFAULT = new FilterSettings(
      "none", 1.0F, 5.0F, 0.0F, 1.0, 0.05F, 0.04F, 0.06F, 8.0, 10.0, 0.96F, 0.94F, 0.88F, 0.0F, 2, RenderParams.NONE
   );
   /**
    * Style names in a fixed order; getRenderMode singles out only "pixel" and "paint" among them.
    */
   public static final List RENDER_MODES = kotlin.collections.ArraysKt.toList(new String[]{"none", "toon", "paint", "pixel", "halftone", "sketch", "edge", "colorPop"});
   public final String name;
   public final float saturation;
   public final float scale;
   public final float offset;
   public final double gamma;
   public final float edgeThreshold;
   public final float edgeSoftness;
   public final float detailAmount;
   public final double cellSize;
   public final double dotSpacing;
   public final float highlightAmount;
   public final float midtoneAmount;
   public final float shadowAmount;
   public final float threshold;
   public final int levels;
   public final RenderParams params;

   public FilterSettings(
      String name,
      float saturation,
      float scale,
      float offset,
      double gamma,
      float edgeThreshold,
      float edgeSoftness,
      float detailAmount,
      double cellSize,
      double dotSpacing,
      float highlightAmount,
      float midtoneAmount,
      float shadowAmount,
      float threshold,
      int levels,
      RenderParams params
   ) {
      super();
      this.name = name;
      this.saturation = saturation;
      this.scale = scale;
      this.offset = offset;
      this.gamma = gamma;
      this.edgeThreshold = edgeThreshold;
      this.edgeSoftness = edgeSoftness;
      this.detailAmount = detailAmount;
      this.cellSize = cellSize;
      this.dotSpacing = dotSpacing;
      this.highlightAmount = highlightAmount;
      this.midtoneAmount = midtoneAmount;
      this.shadowAmount = shadowAmount;
      this.threshold = threshold;
      this.levels = levels;
      this.params = params;
   }

   /**
    * Example: "pixel" gives 0 and "paint" gives 2. Every other name, such as "toon", "none" or an
    * unknown one, gives 1. areEqual also accepts a null name.
    */
   public final int getRenderMode() {
      String name = this.name;
      return kotlin.jvm.internal.Intrinsics.areEqual(name, "pixel") ? 0 : kotlin.jvm.internal.Intrinsics.areEqual(name, "paint") ? 2 : 1;
   }

   /**
    * An offscreen pass is needed for any reveal, or for "edge" with a nonzero edge keep.
    */
   public final boolean requiresOffscreen() {
      RenderParams params = this.params;
      // && binds before ||, so a non-null reveal is enough by itself; edgeKeep is consulted only
      // when the name is "edge".
      return params.reveal != null || kotlin.jvm.internal.Intrinsics.areEqual(this.name, "edge") && params.edgeKeep != 0.0;
   }

   /**
    * True only when all four hold: a reveal is set, the name is "none", the threshold is not
    * above 0 and the saturation is not above 0.
    */
   public final boolean isPassThrough() {
      RenderParams params = this.params;
      // Saturation here is params.saturation, not this object's own field. Because reveal must be
      // set, needsProcessing also returns true for any settings that pass this test.
      return params.reveal != null
         && kotlin.jvm.internal.Intrinsics.areEqual(this.name, "none")
         && this.threshold <= 0.0F
         && params.saturation <= 0.0;
   }

   /**
    * Returns false only for "none" with no reveal, no threshold above 0 and no saturation
    * above 0. Because the checks are written as !(x > 0), a NaN value counts as not above 0.
    */
   public final boolean needsProcessing() {
      if (kotlin.jvm.internal.Intrinsics.areEqual(this.name, "none") && !(this.threshold > 0.0F)) {
         RenderParams params = this.params;
         if (!(params.saturation > 0.0) && params.reveal == null) {
            return false;
         }
      }

      return true;
   }

   /**
    * Only "paint" is renamed, and every other field is carried over, which moves getRenderMode
    * from 2 to 1. All other names return this same instance.
    */
   public final FilterSettings withToonStyle() {
      if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, "paint")) {
         return this;
      } else {
         return new FilterSettings(
            "toon", this.saturation, this.scale, this.offset, this.gamma, this.edgeThreshold, this.edgeSoftness, this.detailAmount,
            this.cellSize, this.dotSpacing, this.highlightAmount, this.midtoneAmount, this.shadowAmount, this.threshold, this.levels,
            this.params
         );
      }
   }
}
