/*
 * Continuation that stores the value it is resumed with and sets a resume flag on its state. It
 * then calls back into its invoker, passing itself so the invoker can read that state.
 */
package unnamed;

public final class ResumingContinuation extends ContinuationBase {

    public final Invoker invoker;
    public int state;
    public Object result;
    public ContextElement context;

    public ResumingContinuation(Invoker invoker, ContinuationBase continuation) {
        super(continuation);
        this.invoker = invoker;
    }

    @Override
    public final Object resume(Object opResult) {
        this.result = opResult;
        // high bit marks that the suspended call is being resumed
        this.state |= Integer.MIN_VALUE;
        // Passes null as the first argument and this continuation as the second, so the invoker
        // reads result and state from it.
        return this.invoker.invoke(null, this);
    }
}
