/*
 * Continuation that stores the value it is resumed with and sets a resume flag on its state. It
 * then calls back into its invoker, passing itself so the invoker can read that state.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumingContinuation extends ContinuationImpl {

    public final Invoker2 invoker;
    public int state;
    public Object result;
    public CoroutineContext.Element context;

    public ResumingContinuation(Invoker2 invoker, Continuation continuation) {
        super(continuation);
        this.invoker = invoker;
    }

    @Override
    public final Object invokeSuspend(Object opResult) {
        this.result = opResult;
        // high bit marks that the suspended call is being resumed
        this.state |= Integer.MIN_VALUE;
        // Passes null as the first argument and this continuation as the second, so the invoker
        // reads result and state from it.
        return this.invoker.invoke(null, this);
    }
}
