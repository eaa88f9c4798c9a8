/*
 * Wraps an object in a version-specific WrapperImpl, choosing WrapperImpl31 on API 31 and above.
 * hashCode and toString come from the wrapped object.
 */
package unnamed;

import android.os.Build;

public final class CompatWrapper {
    public final WrapperImpl impl;

    public CompatWrapper(final WrapperImpl impl) {
        this.impl = impl;
    }

    public static CompatWrapper wrap(final Object o) {
        // A null input yields a null wrapper rather than a wrapper around null.
        if (o == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 31) {
            return new CompatWrapper(new WrapperImpl31(o));
        }
        return new CompatWrapper(new WrapperImpl(o));
    }

    @Override
    public final boolean equals(final Object o) {
        // Equality compares the two impls, while hashCode and toString use the wrapped object
        // directly.
        return o instanceof CompatWrapper && this.impl.equals(((CompatWrapper) o).impl);
    }

    @Override
    public final int hashCode() {
        return this.impl.wrapped.hashCode();
    }

    @Override
    public final String toString() {
        return this.impl.wrapped.toString();
    }
}
