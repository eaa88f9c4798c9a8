/*
 * Context chain with no elements, shared through a single instance. Folding returns the initial
 * value, adding returns the other chain, lookups find nothing, and removing a key returns the same
 * empty chain.
 */
package unnamed;

import java.io.Serializable;

public final class EmptyContext implements ContextChain, Serializable {
    /**
     * ContextFoldOperation tests for emptiness by identity against this instance.
     */
    public static final EmptyContext instance = new EmptyContext();

    @Override
    public final Object fold(Object initial, PairFunction operation) {
        return initial;
    }

    @Override
    public final ContextChain plus(ContextChain safeContext) {
        return safeContext;
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return null;
    }

    @Override
    public final ContextChain minusKey(ContextKey context) {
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
