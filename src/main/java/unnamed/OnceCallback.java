/*
 * Passes a failure on to the downstream sink at most once. The first onFailure call that wins the
 * compare-and-set from 0 to 1 forwards its cause, and every later or concurrent call is dropped.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceCallback extends ErrorListener {
   // The field is looked up by name through this updater.
   public static final AtomicIntegerFieldUpdater INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(OnceCallback.class, "_invoked$volatile");
   private volatile int _invoked$volatile;
   public final ErrorSink downstream;

   public OnceCallback(ErrorSink downstream) {
      this.downstream = downstream;
   }

   @Override
   public final void onFailure(Throwable cause) {
      if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
         this.downstream.onFailure(cause);
      }
   }
}
