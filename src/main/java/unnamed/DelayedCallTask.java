/*
 * Runnable that, when run, ends the render loop of the owning request's source.
 */
package unnamed;

public final class DelayedCallTask implements Runnable {
    public final int mode;
    public final PendingRequest owner;

    public DelayedCallTask(PendingRequest owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int delayedCallType = this.mode;
        PendingRequest owner = this.owner;
        // Every mode, 0 or otherwise, ends in owner.source.quit().
        switch (delayedCallType) {
            case 0:
                owner.source.quit();
                break;
            default:
                owner.source.quit();
        }
    }
}
