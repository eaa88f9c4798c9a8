/*
 * Future whose completion state, results and listeners all live in a FutureState delegate, plus a
 * weak link to the Completer that owns it. Because the link is weak, the future does not
 * keep its owner in memory. When cancel succeeds and the owner is still reachable, the owner's tag
 * and future are cleared and its cancellationFuture is set to null, so the owner lets go of the
 * cancelled work.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ObservableFuture implements ListenableFuture {
    public final FutureState delegate = new FutureState(this);
    public final WeakReference ownerRef;

    @Override
    public final boolean isCancelled() {
        return delegate.state instanceof Cancelled;
    }

    @Override
    public final boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        delegate.addListener(runnable, executor);
    }

    public final boolean setException(Throwable exception) {
        return delegate.fail(exception);
    }

    @Override
    public final boolean cancel(boolean z) {
        Completer owner = (Completer) ownerRef.get();
        // The delegate is cancelled before the owner is touched, so a future that has already
        // finished leaves its owner unchanged.
        boolean result = delegate.cancel(z);
        if (result && owner != null) {
            owner.tag = null;
            owner.future = null;
            owner.cancellationFuture.set(null);
        }
        return result;
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }

    public ObservableFuture(Completer owner) {
        this.ownerRef = new WeakReference<>(owner);
    }
}
