// Stands in for the continuation class that kotlinx awaitClose compiles to (renamed copy): its
// state-machine label, the result it was resumed with and the block saved across the suspension.
// A resume runs the saved block (after a close or on a failure) and completes the caller.
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

public final class AwaitCloseContinuation implements Continuation<Object> {
    public final Continuation<Object> completion;
    public final CoroutineContext callerContext;
    public int label;
    public Object result;
    public Function0<Unit> savedBlock;

    public AwaitCloseContinuation(Continuation<Object> completion) {
        this.completion = completion;
        this.callerContext = completion.getContext();
    }

    @Override
    public CoroutineContext getContext() {
        return callerContext;
    }

    @Override
    public void resumeWith(Object resumeResult) {
        this.result = resumeResult;
        Object outcome;
        try {
            try {
                kotlin.ResultKt.throwOnFailure(resumeResult);
            } catch (Throwable failure) {
                savedBlock.invoke();
                throw failure;
            }
            savedBlock.invoke();
            outcome = Unit.INSTANCE;
        } catch (Throwable t) {
            outcome = kotlin.ResultKt.createFailure(t);
        }
        completion.resumeWith(outcome);
    }
}
