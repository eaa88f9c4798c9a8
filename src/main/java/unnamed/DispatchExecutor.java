/*
 * Runs commands in one of two ways, chosen at construction. Mode 0 uses a single-thread
 * ExecutorService built with NamedThreadFactory2. Mode 1 posts to a supplied Android Handler.
 * execute switches on the mode and casts the shared target field to the matching type.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class DispatchExecutor implements Executor {
    public static volatile DispatchExecutor instance;
    public final int mode;
    public final Object target;

    public DispatchExecutor() {
        this.mode = 0;
        ExecutorService backingExecutor = Executors.newSingleThreadExecutor( new NamedThreadFactory2());
        this.target = (Object)backingExecutor;
    }

    public DispatchExecutor(Handler handler) {
        this.mode = 1;
        this.target = (Object)handler;
    }

    @Override
    public final void execute(Runnable command) {
        final int tag2 = this.mode;
        final Object targetObject2 = this.target;
        // Every mode other than 0 takes the Handler path, which in practice means mode 1.
        switch (tag2) {
            default:
                Handler handler = (Handler)targetObject2;
                // Calling getClass on a null command throws NullPointerException before anything
                // is posted.
                command.getClass();
                boolean br = handler.post(command);
                // Handler.post returns false when its looper is quitting, so the command is
                // refused with RejectedExecutionException rather than silently dropped.
                if (!br) {
                    final String str2 = " is shutting down";
                    String handlerStr = handler + str2;
                    final RejectedExecutionException th3 = new RejectedExecutionException(handlerStr);
                    throw th3;
                }
                return;
            case 0:
                ExecutorService executor = (ExecutorService)targetObject2;
                executor.execute(command);
                break;
        }
    }
}
