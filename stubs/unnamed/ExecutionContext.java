// Stands in for kotlin.coroutines.CoroutineContext (renamed copy): fold is called select here.
package unnamed;

public interface ExecutionContext {
    Object select(Object initial, FoldStep step);

    /** The same fold under the name another build gave it. */
    Object fold(Object initial, ContextMerger operation);

}
