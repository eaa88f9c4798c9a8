/*
 * Process-wide default dispatcher. The static initializer builds one CoroutineScheduler from the
 * TasksKt pool sizes, keep-alive and name, and every dispatch goes to it with
 * TasksKt.NonBlockingContext, whatever context is passed.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.SchedulerCoroutineDispatcher;
import kotlinx.coroutines.scheduling.TasksKt;

public final class DefaultDispatcher extends SchedulerCoroutineDispatcher {
    public static final DefaultDispatcher INSTANCE;
    public CoroutineScheduler dispatcher;

    static {
        int corePoolSize = TasksKt.CORE_POOL_SIZE;
        int maxPoolSize = TasksKt.MAX_POOL_SIZE;
        long idleKeepAliveNanos = TasksKt.IDLE_WORKER_KEEP_ALIVE_NS;
        String schedulerName = TasksKt.DEFAULT_SCHEDULER_NAME;
        DefaultDispatcher instance = new DefaultDispatcher();
        instance.dispatcher = new CoroutineScheduler(corePoolSize, maxPoolSize, idleKeepAliveNanos, schedulerName);
        INSTANCE = instance;
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        dispatcher.dispatch(runnable, TasksKt.NonBlockingContext, false);
    }

    @Override
    public final void close() {
        // Always throws, so no caller can shut down the shared INSTANCE.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }
}
