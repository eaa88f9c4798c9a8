package unnamed;

import java.util.concurrent.ThreadFactory;

/** Names the threads it makes after its kind (2: the camera analysis worker). */
public final class WorkerThreadFactory implements ThreadFactory {
    public final int kind;
    public int count;

    public WorkerThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public synchronized Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, (kind == 2 ? "gravix-camera-" : "gravix-worker-") + count++);
        thread.setDaemon(true);
        return thread;
    }
}
