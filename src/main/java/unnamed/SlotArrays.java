/*
 * Two parallel arrays of the given size, holding a value and a RenderStage for each slot.
 */
package unnamed;

public final class SlotArrays {
   public final Object[] values;
   public final RenderStage[] states;

   public SlotArrays(int size, ExecutionContext context) {
      super();
      this.values = new Object[size];
      this.states = new RenderStage[size];
   }
}
