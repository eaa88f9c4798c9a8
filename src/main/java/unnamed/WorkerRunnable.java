/*
 * Runnable that calls perform on its Worker; only kind 1 checks for a null target first, other
 * kinds call it directly.
 */
package unnamed;

public final class WorkerRunnable implements Runnable {
    public final int kind;
    public final Worker target;

    public WorkerRunnable(Worker target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.perform();
                return;
            case 1:
                // Kind 1 tolerates a null target and then does nothing.
                if (this.target != null) {
                    this.target.perform();
                }
                return;
            default:
                this.target.perform();
        }
    }
}
