/*
 * Context chain with no elements, shared through a single instance. Folding returns the initial
 * value, adding returns the other chain, lookups find nothing, and removing a key returns the same
 * empty chain.
 */
package unnamed;

import java.io.Serializable;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class EmptyContext implements CoroutineContext, Serializable {
    /**
     * ContextFoldOperation tests for emptiness by identity against this instance.
     */
    public static final EmptyContext instance = new EmptyContext();

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext safeContext) {
        return safeContext;
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return null;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key context) {
        return this;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
