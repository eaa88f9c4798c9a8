/*
 * A singleton CoroutineContext with no elements. Lookups find nothing, folding returns the initial
 * value untouched, and adding another context yields that other context.
 */
package unnamed;

import java.io.Serializable;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        // getClass() only forces a NullPointerException for a null key; otherwise the result is
        // always null.
        key.getClass();
        return null;
    }

    @Override
    public final int hashCode() {
        // Every instance hashes to 0.
        return 0;
    }

    @Override
    public final Object fold(Object obj, Function2 doubleEffect) {
        return obj;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        // Adding to the empty context returns the argument itself, so EMPTY plus ctx is ctx.
        coroutineContext.getClass();
        return coroutineContext;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        key.getClass();
        return this;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
