// Stands in for kotlin.coroutines.Continuation (renamed copy).
package unnamed;

public interface Resumable {
    void resumeWith(Object result);
}
