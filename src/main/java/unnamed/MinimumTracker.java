package unnamed;

public final class MinimumTracker {
   public LifecycleEventObserver delegate;
   public LifecycleState minimum;

   /**
    * While the delegate runs, minimum holds the lower of the target state and the previous value.
    * Afterwards it is set to the target.
    */
   public final void visit(LifecycleOwner source, LifecycleEvent event) {
      LifecycleState target = event.getTargetState();
      LifecycleState current = this.minimum;
      this.minimum = target.compareTo(current) < 0 ? target : current;
      this.delegate.onStateChanged(source, event);
      this.minimum = target;
   }
}
