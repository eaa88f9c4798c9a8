package unnamed;

/**
 * A {@link Checkable} node that is always enabled and never empty.
 */
public final class ConstantTrue extends BaseNode implements Checkable {

   /**
    * Stateless, so any instance behaves the same.
    */
   public ConstantTrue() {
   }

   @Override
   public final boolean isEnabled() {
      return true;
   }

   @Override
   public final ConstantTrue self() {
      // Returns this same instance, typed as ConstantTrue.
      return this;
   }

   @Override
   public final boolean isEmpty() {
      return false;
   }
}
