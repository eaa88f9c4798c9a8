// Stands in for kotlinx CancellableContinuationImpl (renamed copy): the waiter a suspending call
// returns COROUTINE_SUSPENDED for until it is resumed; the first resume wins. This stand-in
// tracks no parent job, so a cancelled caller is not woken by the waiter itself.
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class CancellableWaiter implements Continuation<Object> {
    private static final int UNDECIDED = 0;
    private static final int SUSPENDED = 1;
    private static final int RESUMED = 2;

    public final Continuation<Object> delegate;
    public final int resumeMode;
    private final AtomicInteger decision = new AtomicInteger(UNDECIDED);
    private volatile boolean resumed;
    private volatile Object state;

    public CancellableWaiter(Continuation<Object> delegate, int resumeMode) {
        this.delegate = delegate;
        this.resumeMode = resumeMode;
    }

    /** Would attach the waiter to the caller's job; there is no job to attach to here. */
    public void initCancellability() {
    }

    /** COROUTINE_SUSPENDED while nobody has resumed the waiter, else the value it was resumed with. */
    public Object getResult() {
        if (decision.compareAndSet(UNDECIDED, SUSPENDED)) {
            return kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        Object result = state;
        kotlin.ResultKt.throwOnFailure(result);
        return result;
    }

    @Override
    public CoroutineContext getContext() {
        return delegate.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        synchronized (this) {
            if (resumed) {
                return;
            }
            resumed = true;
        }
        state = result;
        // Resumed before getResult: the caller reads the value itself; after it: wake the caller.
        if (!decision.compareAndSet(UNDECIDED, RESUMED)) {
            delegate.resumeWith(result);
        }
    }
}
