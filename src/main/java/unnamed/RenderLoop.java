package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The session's render thread: one HandlerThread that runs the pipeline's work in order. Tasks
 * given to runWhenReady wait until markReady (the preload has set the pipeline up on this thread).
 */
public final class RenderLoop {
    public final HandlerThread thread;
    public final Handler handler;
    public final ArrayList pendingUntilReady = new ArrayList();
    public volatile boolean ready;
    public volatile boolean quit;

    public RenderLoop() {
        thread = new HandlerThread("gravix-render", -4);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public final boolean isLoopThread() {
        return Looper.myLooper() == thread.getLooper();
    }

    public final void post(Runnable task) {
        if (!quit) {
            handler.post(task);
        }
    }

    /**
     * Runs the task on the loop and waits up to timeoutSeconds for it to finish (at once when
     * called on the loop itself). Returns false when the loop has quit or the wait timed out.
     */
    public final boolean post(long timeoutSeconds, Runnable task) {
        if (quit || !thread.isAlive()) {
            return false;
        }
        if (isLoopThread()) {
            task.run();
            return true;
        }
        CountDownLatch done = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            return done.await(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Posts the task now when the loop is ready, else keeps it for markReady. */
    public final void runWhenReady(Runnable task) {
        synchronized (pendingUntilReady) {
            if (!ready) {
                pendingUntilReady.add(task);
                return;
            }
        }
        post(task);
    }

    public final void markReady() {
        ArrayList tasks;
        synchronized (pendingUntilReady) {
            ready = true;
            tasks = new ArrayList(pendingUntilReady);
            pendingUntilReady.clear();
        }
        for (Object task : tasks) {
            post((Runnable) task);
        }
    }

    /** Lets the queued work finish, then ends the thread. */
    public final void quit() {
        quit = true;
        thread.quitSafely();
    }
}
