// Stands in for dagger.Lazy (renamed copy): a value that is computed on the first get and then kept.
package unnamed;

public interface ScopedMarker {
    Object get();
}
