/*
 * Runs a wrapped task; mode 0 swallows any Exception it throws, every other mode lets it
 * propagate.
 */
package unnamed;

public final class RunnableWrapper implements Runnable {
    public final int mode;
    public final Runnable task;

    public RunnableWrapper(Runnable runnable, int mode) {
        this.mode = mode;
        this.task = runnable;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    this.task.run();
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                this.task.run();
        }
    }
}
