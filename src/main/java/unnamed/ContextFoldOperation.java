/*
 * Folding step for context chains, passed to fold as a PairFunction. Mode 0 builds the display
 * string of a context. Any other mode merges one element into the chain built so far.
 */
package unnamed;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ContextFoldOperation implements Function2 {
    public final int mode;

    public ContextFoldOperation(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.mode) {
            case 0: {
                // Joins the elements of a context into a comma separated string
                String toStringFunction = (String) first;
                ContextElement element = (ContextElement) second;
                // An empty accumulator yields just the element, so folding A and then B gives "A"
                // and then "A, B".
                return toStringFunction.length() == 0 ? element.toString() : toStringFunction + ", " + element;
            }
            default: {
                // Adds an element to a context, keeping the interceptor element last
                CoroutineContext context = (CoroutineContext) first;
                ContextElement element = (ContextElement) second;
                CoroutineContext result = element;
                // Removing the element's key first lets a new element replace an older one with
                // the same key. If nothing else remains, the element alone is the result.
                CoroutineContext left = context.minusKey(element.getKey());
                EmptyContext empty = EmptyContext.instance;
                if (left != empty) {
                    ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key;
                    ContinuationInterceptor interceptor = left.get(interceptorKey);
                    if (interceptor == null) {
                        result = new FoldedContext(element, left);
                    } else {
                        CoroutineContext rest = left.minusKey(interceptorKey);
                        if (rest == empty) {
                            result = new FoldedContext(interceptor, result);
                        } else {
                            // For a chain holding A and interceptor I, adding B gives
                            // FoldedContext(I, FoldedContext(B, A)).
                            result = new FoldedContext(interceptor, new FoldedContext(element, rest));
                        }
                    }
                }
                return result;
            }
        }
    }
}
