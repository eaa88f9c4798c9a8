/*
 * Wraps a reflective Method with an integer type so the pair can serve as a hash key. Equality and
 * hash use only the type and the method name, so overloads sharing a name and type are equal keys.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodKey {
    public final int type;
    public final Method method;

    public MethodKey(int type, Method method) {
        this.type = type;
        this.method = method;
        // Access checks are lifted once here, so later reflective calls through this key skip
        // them.
        method.setAccessible(true);
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MethodKey) {
                MethodKey mkey = (MethodKey) other;
                if (this.type != mkey.type || !this.method.getName().equals(mkey.method.getName())) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.method.getName().hashCode() + (this.type * 31);
    }
}
