/*
 * Future whose pending description gives the tag of the Completer reached through owner.ownerRef,
 * or reports garbage collection when that reference yields null.
 */
package unnamed;

public final class CompleterThrowable extends com.google.common.util.concurrent.AbstractFuture {
   public final ObservableFuture owner;

   public CompleterThrowable(ObservableFuture owner) {
      this.owner = owner;
   }

   @Override
   public final String pendingToString() {
      Completer completer = (Completer) this.owner.ownerRef.get();
      if (completer == null) {
         return "Completer object has been garbage collected, future will fail soon";
      } else {
         return "tag=[" + completer.tag + "]";
      }
   }
}
