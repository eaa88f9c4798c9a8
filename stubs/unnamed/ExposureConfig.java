// Stand-in for the CameraX SequentialExecutor: runs tasks one after another on its delegate.
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class ExposureConfig implements Executor {
    public final Executor delegate;
    public final ArrayDeque queue = new ArrayDeque();
    public int state;

    public ExposureConfig(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (queue) {
            queue.add(task);
            if (state == 1) {
                return;
            }
            state = 1;
        }
        delegate.execute(this::drain);
    }

    private void drain() {
        while (true) {
            Runnable next;
            synchronized (queue) {
                next = (Runnable) queue.poll();
                if (next == null) {
                    state = 0;
                    return;
                }
            }
            // A task that throws escapes here and leaves state at 1, unlike the library executor,
            // which logs the exception and goes on draining.
            next.run();
        }
    }
}
