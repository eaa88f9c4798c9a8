/*
 * Wraps any non-null object in a WrapperImpl variant chosen by SDK level and passes equality,
 * hashing and text to that impl or its wrapped object.
 */
package unnamed;

import android.os.Build;

public final class ObjectWrapper {
    public final WrapperImpl impl;

    public ObjectWrapper(WrapperImpl impl) {
        this.impl = impl;
    }

    /**
     * A null input gives null rather than a wrapper, so callers must check the result.
     */
    public static ObjectWrapper wrap(Object object) {
        if (object == null) {
            return null;
        }

        // From API 31 on, the WrapperImpl31 variant is used.
        if (Build.VERSION.SDK_INT < 31) {
            return new ObjectWrapper(new WrapperImpl(object));
        } else {
            return new ObjectWrapper(new WrapperImpl31(object));
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ObjectWrapper)) {
            return false;
        } else {
            WrapperImpl other = ((ObjectWrapper) obj).impl;
            return this.impl.equals(other);
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the wrapped object itself, while equals compares the impls.
        Object wrapped = this.impl.wrapped;
        return wrapped.hashCode();
    }

    @Override
    public final String toString() {
        return this.impl.wrapped.toString();
    }
}
