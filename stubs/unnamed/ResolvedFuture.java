// Stands in for CameraX ImmediateFuture (renamed copy): a future already done (kind 1: failed with the given exception).
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ResolvedFuture implements ListenableFuture {
    public static final ResolvedFuture NULL_RESULT = new ResolvedFuture(null, 0);

    public final Object value;
    public final int kind;

    public ResolvedFuture(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void addListener(Runnable runnable, Executor executor) {
        // CameraX's ImmediateFuture catches and logs a RuntimeException thrown by the executor;
        // this stub lets it reach the caller.
        executor.execute(runnable);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Object get() throws ExecutionException {
        if (kind == 1) {
            throw new ExecutionException((Throwable) value);
        }
        return value;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws ExecutionException {
        return get();
    }
}
