/*
 * Base class for coroutine dispatchers that sit in a context under ContinuationInterceptor.Key.
 * Both get and minusKey accept that key directly, or a PolymorphicKey tied to it whose safeCast
 * accepts this element. Subclasses supply dispatch.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.DebugStringsKt;

public abstract class Dispatcher extends AbstractCoroutineContextElement implements ContextElement {
    /**
     * Polymorphic key built over ContinuationInterceptor.Key, with ElementCast as its cast
     * function.
     */
    public static final PolymorphicKey KEY = new PolymorphicKey(ContinuationInterceptor.Key, ElementCast.INSTANCE);

    public Dispatcher() {
        super(ContinuationInterceptor.Key);
    }

    @Override
    public final ContextElement get(CoroutineContext.Key key) {
        if (key instanceof PolymorphicKey) {
            PolymorphicKey k = (PolymorphicKey) key;
            // Matches a key equal to this element's own key or based on it; a null cast result
            // falls through to null.
            if ((k == getKey() || k.baseKey == getKey())) {
                ContextElement element = (ContextElement) k.safeCast.invoke(this);
                if (element != null) {
                    return element;
                }
            }
        } else if ((ContinuationInterceptor.Key == key)) {
            return this;
        }

        return null;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        CoroutineContext result = this;
        if (key instanceof PolymorphicKey) {
            PolymorphicKey k = (PolymorphicKey) key;
            if ((k == getKey() || k.baseKey == getKey())) {
                // Removal empties the context only when the cast accepts this element; otherwise
                // the context comes back unchanged.
                result = (ContextElement) k.safeCast.invoke(this) != null ? EmptyContext.instance : result;
            }
        } else if ((ContinuationInterceptor.Key == key)) {
            result = EmptyContext.instance;
        }

        return result;
    }

    /**
     * Inline dispatchers report no dispatch needed; all other subclasses report true unless they
     * override this.
     */
    public boolean isDispatchNeeded() {
        return !(this instanceof InlineDispatcher);
    }

    public abstract void dispatch(CoroutineContext context, Runnable block);

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + '@' + DebugStringsKt.getHexAddress(this);
    }
}
