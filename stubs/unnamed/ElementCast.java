// Stand-in for kotlinx.coroutines' CoroutineDispatcher.Key cast lambda ({ it as? CoroutineDispatcher }) as the Dispatcher copy uses it.
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ElementCast implements Function1 {
    public static final ElementCast INSTANCE = new ElementCast();

    @Override
    public Object invoke(Object element) {
        return element instanceof Dispatcher ? element : null;
    }
}
