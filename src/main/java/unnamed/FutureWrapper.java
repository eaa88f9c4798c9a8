/*
 * A ListenableFuture that forwards every call to a delegate future. wrap never wraps twice,
 * because an existing FutureWrapper comes back unchanged. The no-argument constructor builds its
 * own delegate by starting a task around a ResolverDispatch that refers to this wrapper; the
 * completer field is not set here.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureWrapper implements ListenableFuture {
    public final ListenableFuture delegate;
    public Completer completer;

    public static FutureWrapper wrap(ListenableFuture future2) {
        // A FutureWrapper input is returned as the same instance, so wrap(wrap(f)) is wrap(f).
        if (future2 instanceof FutureWrapper) {
            return (FutureWrapper) future2;
        }
        return new FutureWrapper(future2);
    }

    public FutureWrapper() {
        // The dispatch receives this before construction finishes, and delegate is assigned only
        // after startTask returns.
        this.delegate = CommonUtils.startTask(new ResolverDispatch(this, 19));
    }

    public FutureWrapper(ListenableFuture listenableFuture) {
        // A null delegate is rejected at once with a NullPointerException.
        listenableFuture.getClass();
        this.delegate = listenableFuture;
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        this.delegate.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return this.delegate.get();
    }

    @Override
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.delegate.isDone();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.get(timeout, unit);
    }
}
