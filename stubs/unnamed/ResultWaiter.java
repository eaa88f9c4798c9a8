// Stands in for kotlinx.coroutines.CancellableContinuationImpl: a waiter on a continuation with a
// packed decision word and a state (SentinelValues.NONE_VALUE while active).
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class ResultWaiter {
    public static final AtomicReferenceFieldUpdater STATE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(ResultWaiter.class, Object.class, "state");
    /** 536870911 is the packed "undecided, no index" word. */
    public static final AtomicIntegerFieldUpdater DECISION_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(ResultWaiter.class, "decision");

    public final Resumable delegate;
    public final int resumeMode;
    public volatile Object state = SentinelValues.NONE_VALUE;
    public volatile int decision = 536870911;

    public ResultWaiter(Resumable delegate, int resumeMode) {
        this.delegate = delegate;
        this.resumeMode = resumeMode;
    }

    /** Detaches this waiter from its parent job; this stand-in has no parent, so nothing is held. */
    public void wakeWaiters() {
    }
}
