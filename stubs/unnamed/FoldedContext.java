// Stand-in for kotlin's internal kotlin.coroutines.CombinedContext as this build's copy names it: FoldedContext(element, left) is CombinedContext(left, element), the chain `left` with one more element.
package unnamed;

import java.io.Serializable;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Unlike kotlin's CombinedContext, this stub overrides no equals, hashCode or toString, so two
 * chains holding the same elements compare by identity.
 */
public final class FoldedContext implements CoroutineContext, Serializable {
    public final CoroutineContext.Element element;
    public final CoroutineContext left;

    public FoldedContext(CoroutineContext.Element element, CoroutineContext left) {
        this.element = element;
        this.left = left;
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        FoldedContext current = this;
        while (true) {
            CoroutineContext.Element found = current.element.get(key);
            if (found != null) {
                return found;
            }
            if (!(current.left instanceof FoldedContext)) {
                return current.left.get(key);
            }
            current = (FoldedContext) current.left;
        }
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return operation.invoke(left.fold(initial, operation), element);
    }

    /** The library's own merge, as kotlin's CombinedContext inherits it. */
    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.DefaultImpls.plus(this, context);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        if (element.get(key) != null) {
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        if (newLeft == left) {
            return this;
        }
        // Besides EmptyCoroutineContext, this stub also treats EmptyContext.instance as an empty
        // left side.
        boolean empty = newLeft == EmptyContext.instance || newLeft == kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
        return empty ? element : new FoldedContext(element, newLeft);
    }
}
