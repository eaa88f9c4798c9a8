// Stands in for a renamed library executor that posts to a Handler.
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerWrapper implements Executor {
    /** The main-thread instance that CommonUtils.getMainDispatcher creates. */
    public static volatile HandlerWrapper instance;

    public final Handler handler;


    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        if (!handler.post(command)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }
}
