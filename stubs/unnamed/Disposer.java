// Stands in for kotlinx.coroutines.DisposableHandle (renamed copy).
package unnamed;

public interface Disposer {
    void dispose();
}
