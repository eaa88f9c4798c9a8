/*
 * Calls the owner's drainResultQueue from whatever thread runs it; kind is stored, but both switch
 * branches do the same thing, so every kind behaves alike.
 */
package unnamed;

public final class ForwardingRunnable implements Runnable {
    public final int kind;
    public final FaceTracker owner;

    public ForwardingRunnable(FaceTracker owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                FaceTracker tracker = this.owner;
                tracker.drainResultQueue();
                return;
            }
            default: {
                FaceTracker tracker = this.owner;
                tracker.drainResultQueue();
                return;
            }
        }
    }
}
