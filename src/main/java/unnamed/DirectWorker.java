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

    /**
     * The engine to run the next frame on: the current one unless recreate is set, else a new one
     * from the factory, installed under the lock (a closed worker gets none, and a new engine
     * made meanwhile is closed again). The replaced engine is closed after the install.
     */
    public final FaceLandmarker2 ensureSession(boolean recreate, SessionFactory factory) {
        if (closed) {
            return null;
        }
        FaceLandmarker2 current = engine;
        if (current != null && !recreate) {
            return current;
        }
        FaceLandmarker2 created = factory.create();
        synchronized (lock) {
            if (closed) {
                created.close();
                return null;
            }
            engine = created;
        }
        if (current != null) {
            current.close();
        }
        return created;
    }
}
