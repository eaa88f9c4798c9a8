// Stands in for kotlinx DispatchedContinuation (renamed copy): the continuation and its context element.
package unnamed;

public abstract class DispatchedResumable implements Resumable {
    public ContextResumable continuation;
    public Object contextElement;
    /** The reusable waiter slot: null, a ResultWaiter, IndexChecks.CLAIMED or a Throwable. */
    public volatile Object reusable;
    public static final java.util.concurrent.atomic.AtomicReferenceFieldUpdater REUSABLE_UPDATER =
            java.util.concurrent.atomic.AtomicReferenceFieldUpdater.newUpdater(DispatchedResumable.class, Object.class, "reusable");
}
