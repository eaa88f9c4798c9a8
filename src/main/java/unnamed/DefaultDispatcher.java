/*
 * Process-wide default dispatcher. The static initializer builds one DispatcherImpl from the
 * SchedulerConfig pool sizes, keep-alive and name, and every dispatch goes to it with
 * SchedulerConfig.nonBlockingContext, whatever context is passed.
 */
package unnamed;

public final class DefaultDispatcher extends SchedulerDispatcherBase {
    public static final DefaultDispatcher INSTANCE;
    public DispatcherImpl dispatcher;

    static {
        int corePoolSize = SchedulerConfig.corePoolSize;
        int maxPoolSize = SchedulerConfig.maxPoolSize;
        long idleKeepAliveNanos = SchedulerConfig.idleKeepAliveNanos;
        String schedulerName = SchedulerConfig.schedulerName;
        DefaultDispatcher instance = new DefaultDispatcher();
        instance.dispatcher = new DispatcherImpl(corePoolSize, maxPoolSize, idleKeepAliveNanos, schedulerName);
        INSTANCE = instance;
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable runnable) {
        dispatcher.dispatch(runnable, SchedulerConfig.nonBlockingContext);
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
