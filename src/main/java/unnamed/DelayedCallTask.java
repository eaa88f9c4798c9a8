/*
 * Runnable that, when run, dispatches the owning notifier's source.
 */
package unnamed;

public final class DelayedCallTask implements Runnable {
    public final int mode;
    public final HttpNotifier owner;

    public DelayedCallTask(HttpNotifier owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int delayedCallType = this.mode;
        HttpNotifier owner = this.owner;
        // Every mode, 0 or otherwise, ends in owner.source.dispatch().
        switch (delayedCallType) {
            case 0:
                owner.source.dispatch();
                break;
            default:
                owner.source.dispatch();
        }
    }
}
