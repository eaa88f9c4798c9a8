package unnamed;

import java.io.Closeable;

/**
 * Has no members of its own and joins BaseResource with Closeable.
 */
public abstract class AbstractCloseableResource extends kotlinx.coroutines.CoroutineDispatcher implements Closeable {
    static {
        // Fails class initialization if the shared base instance is missing.
        kotlinx.coroutines.CoroutineDispatcher.Key.getClass();
    }
}
