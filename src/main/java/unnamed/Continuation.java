package unnamed;

/**
 * Resumed once with a value or a failure wrapped in result.
 */
public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
