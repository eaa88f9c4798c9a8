/*
 * Accumulates up to 20 timeline events in parallel arrays, each with a type, id, flag, start and
 * duration. addMediaEvent turns named media triggers into numeric events. It caps video at 8 and
 * audio at 4, records the index of each accepted event per media kind, and ignores all input while
 * nestingDepth is positive.
 */
package unnamed;

import kotlin.collections.ArraysKt;

public final class TimelineBuilder {
   public int eventCount;
   public int depth;
   public int videoCount;
   public int audioCount;
   public int nestingDepth;
   public boolean hasNonZeroType;
   public final int[] eventTypes = new int[20];
   public final int[] eventIds = new int[20];
   public final int[] eventFlags = new int[20];
   public final double[] eventStarts = new double[20];
   public final double[] eventDurations = new double[20];
   public final int[] videoStackIndices = new int[8];
   public final int[] audioStackIndices = new int[4];
   public final int[] nestingIndices = new int[4];

   /**
    * There is no capacity check, so eventCount must stay below 20 or the write throws
    * ArrayIndexOutOfBoundsException.
    */
   public final void addEvent(int type, int id, int flag, double start, double duration) {
      int index = this.eventCount;
      this.eventTypes[index] = type;
      this.eventIds[index] = id;
      this.eventFlags[index] = flag;
      this.eventStarts[index] = start;
      this.eventDurations[index] = duration;
      if (type != 0) {
         this.hasNonZeroType = true;
      }

      this.eventCount = index + 1;
   }

   public final void addMediaEvent(
      int kind,
      String assetId,
      String action,
      String display,
      double start,
      LayerSheet mediaInfo
   ) {
      if (this.nestingDepth > 0) {
         return;
      } else {
         if (kind == 0) {
            int count = this.videoCount;
            // Video is refused once any audio event exists, so all videos must come before the
            // first audio event.
            if (count >= 8 || this.audioCount > 0) {
               return;
            }

            this.videoCount = count + 1;
            // Records the slot the event is about to take, because addEvent has not yet advanced
            // eventCount.
            this.videoStackIndices[count] = this.eventCount;
         } else {
            int count = this.audioCount;
            if (count >= 4) {
               return;
            }

            this.audioCount = count + 1;
            this.audioStackIndices[count] = this.eventCount;
         }

         // Example: a "play" with 30 frames at 15 fps lasts 30 * 1000.0 / 15 = 2000.0. Any other
         // action, or a null mediaInfo, gives 0.
         double duration = action.equals("play") && mediaInfo != null ? mediaInfo.frames * 1000.0 / mediaInfo.fps : 0.0;

         int assetIndex = ArraysKt.indexOf(ExpressionTrigger.triggerNames, assetId);
         // An unknown name falls back to index 0, so it cannot be told apart from the first listed
         // name.
         if (assetIndex < 0) {
            assetIndex = 0;
         }

         int actionIndex = ArraysKt.indexOf(ExpressionTrigger.actionNames, action);
         if (actionIndex < 0) {
            actionIndex = 0;
         }

         int visibility;
         if (!display.equals("hidden")) {
            if (display.equals("visible")) {
               visibility = 1;
            } else {
               visibility = -1;
            }
         } else {
            visibility = 0;
         }

         this.addEvent(assetIndex, actionIndex, visibility, start, duration);
      }
   }
}
