/*
 * Wraps a single Delegate in a final field of a CoreUtils subclass.
 */
package unnamed;

public final class DelegateHolder extends CoreUtils {
    public final Delegate delegate;

    public DelegateHolder(Delegate delegate) {
        this.delegate = delegate;
    }
}
