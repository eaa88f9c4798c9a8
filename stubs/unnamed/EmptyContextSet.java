// Stands in for kotlin.coroutines.EmptyCoroutineContext (renamed copy): folding gives the initial value.
package unnamed;

public final class EmptyContextSet implements ExecutionContext {
    public static final EmptyContextSet INSTANCE = new EmptyContextSet();

    @Override
    public Object select(Object initial, FoldStep step) {
        return initial;
    }

    @Override
    public Object fold(Object initial, ContextMerger operation) {
        return initial;
    }
}
