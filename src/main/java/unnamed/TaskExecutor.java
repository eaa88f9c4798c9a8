/*
 * Executor backed either by a private single-thread ExecutorService (no-argument constructor, mode
 * 0) or by an Android Handler (mode 1). execute branches on mode and casts target to match. A
 * Handler that refuses the post causes RejectedExecutionException, and instance is a shared
 * volatile slot.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class TaskExecutor implements Executor {
    public final Object target;
    public final int mode;

    public TaskExecutor() {
        this.mode = 0;
        this.target = Executors.newSingleThreadExecutor(new TaskThreadFactory());
    }

    public TaskExecutor(Handler handler) {
        this.mode = 1;
        this.target = handler;
    }

    @Override
    public final void execute(Runnable task) {
        switch (this.mode) {
            case 0:
                ((ExecutorService) this.target).execute(task);
                return;
            default:
                Handler handler = (Handler) this.target;
                // Throws NullPointerException for a null task before anything is posted.
                task.getClass();
                if (!handler.post(task)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                return;
        }
    }

    public static volatile TaskExecutor instance;
}
