// Stand-in for androidx.concurrent AbstractResolvableFuture, the state behind an ObservableFuture
// (CallbackToFutureAdapter.SafeFuture); built on Guava's AbstractFuture.
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

public final class FutureState extends AbstractFuture<Object> {
    public final ObservableFuture owner;
    /** Holds a Cancelled once the future was cancelled; null otherwise. */
    public volatile Object state;

    public FutureState(ObservableFuture owner) {
        this.owner = owner;
    }

    @Override
    public final boolean set(Object value) {
        return super.set(value);
    }

    public final boolean fail(Throwable failure) {
        return super.setException(failure);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = super.cancel(mayInterruptIfRunning);
        if (cancelled) {
            this.state = new Cancelled(mayInterruptIfRunning);
        }
        return cancelled;
    }
}
