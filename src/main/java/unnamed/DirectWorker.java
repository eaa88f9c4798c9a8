/*
 * The direct engine's worker: its current engine, the single-thread executor it runs on, and a
 * busy flag so at most one frame task runs at a time. closed is set once the worker is shut;
 * engine installs and closing happen under lock.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DirectWorker {
    public final Object lock = new Object();
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final Lazy executorSupplier = LazyKt.lazy(SharedResourceFactory.SINGLE_THREAD_EXECUTOR);
    public volatile boolean closed;
    public volatile FaceLandmarker2 engine;
}
