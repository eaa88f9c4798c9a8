// Stands in for kotlinx DispatchedTask (renamed copy): reads the outcome out of a task state.
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class PendingTask {
    public static final AtomicReferenceFieldUpdater STATE = AtomicReferenceFieldUpdater.newUpdater(PendingTask.class, Object.class, "state");

    public volatile Object state;

    public abstract Throwable getExceptionalResult(Object state);

    public abstract Object getSuccessfulResult(Object state);
}
