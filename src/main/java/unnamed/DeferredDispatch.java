/*
 * A Runnable that does no work itself when run: it posts a ShutdownRunnable wrapping this object,
 * with code 3, to the queue given at construction.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class DeferredDispatch implements Runnable {
    public final DispatchOwner owner;
    public boolean started;
    public final Executor executor;

    /**
     * The TaskQueue is stored as a plain Executor, and only its execute method is used.
     */
    public DeferredDispatch(DispatchOwner dispatchOwner, TaskQueue executor) {
        this.owner = dispatchOwner;
        this.started = false;
        this.executor = executor;
    }

    @Override
    public final void run() {
        ShutdownRunnable runnable = new ShutdownRunnable(this, 3);
        this.executor.execute(runnable);
    }
}
