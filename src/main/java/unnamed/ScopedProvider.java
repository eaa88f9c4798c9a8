/*
 * Caches a delegate Provider: the first get calls the delegate, stores its result and drops the
 * delegate, and later gets return the cache without locking.
 */
package unnamed;

public final class ScopedProvider implements Provider, ScopedMarker {
    public static final Object UNINITIALIZED = new Object();

    public volatile Provider provider;
    public volatile Object value;

    public static Provider of(Provider delegate) {
        // An already scoped provider is returned as is, so wrapping twice adds no second cache.
        if ((Object) delegate instanceof ScopedProvider) {
            return delegate;
        }
        return new ScopedProvider(delegate);
    }

    public ScopedProvider(Provider delegate) {
        provider = delegate;
        value = UNINITIALIZED;
    }

    @Override
    public final Object get() {
        Object result = value;
        if (result == UNINITIALIZED) {
            // Double-checked locking: the second read under the lock keeps two threads from both
            // calling the delegate.
            synchronized (this) {
                result = value;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    Object previous = value;
                    // Throws if a re-entrant call from the delegate already stored a different
                    // value.
                    if (previous != UNINITIALIZED && previous != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + previous + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    value = result;
                    provider = null;
                }
            }
        }
        return result;
    }
}
