package unnamed;

public final class CompleterThrowable extends ThrowableBase {
   public final Completer2 owner;

   public CompleterThrowable(Completer2 owner) {
      this.owner = owner;
   }

   @Override
   public final String getDescription() {
      // The completer is held by a reference that can be cleared by garbage collection. In that
      // case the description warns of failure instead of showing the tag.
      Completer completer = (Completer) this.owner.reference.get();
      if (completer == null) {
         return "Completer object has been garbage collected, future will fail soon";
      } else {
         return "tag=[" + completer.tag + "]";
      }
   }
}
