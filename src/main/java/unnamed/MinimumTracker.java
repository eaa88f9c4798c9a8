/*
 * Forwards lifecycle events to a delegate. While the delegate runs, minimum holds the lower of the
 * event's target state and its previous value; after the delegate returns, minimum is set to the
 * target state.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class MinimumTracker {
   public LifecycleEventObserver delegate;
   public Lifecycle.State minimum;

   public final void visit(LifecycleOwner source, Lifecycle.Event event) {
      Lifecycle.State target = event.getTargetState();
      Lifecycle.State current = this.minimum;
      // Example: with minimum at CREATED and an ON_RESUME event (target RESUMED), the delegate
      // sees CREATED and minimum becomes RESUMED afterwards. minimum must be non-null before the
      // first visit, because compareTo against null throws.
      this.minimum = target.compareTo(current) < 0 ? target : current;
      this.delegate.onStateChanged(source, event);
      this.minimum = target;
   }
}
