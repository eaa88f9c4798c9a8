// Stands in for kotlin.coroutines.CoroutineContext (renamed copy): fold is called select here.
package unnamed;

public interface ExecutionContext {
    Object select(Object initial, FoldStep step);
}
