/*
 * A serializable pair of two nullable objects with value-based equality, hashing and printing.
 */
package unnamed;

import java.io.Serializable;

public final class ValuePair
implements Serializable {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ValuePair)) {
            return false;
        }
        ValuePair other = (ValuePair)object;
        // Both components must match, each compared null-safely, for two pairs to be equal.
        if (!Checks.equalsNullSafe(
this.first, other.first)) {
            return false;
        }
        if (!Checks.equalsNullSafe(
this.second, other.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object object = this.first;
        // The hash is 31 times the first component's hash plus the second's, with null counting as
        // 0; for example, ("a", null) gives 97 × 31 = 3007.
        int firstHash = (object == null ? 0 : object.hashCode()) * 31;
        Object object2 = this.second;
        return firstHash + (object2 != null ? object2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        Object object = this.first;
        Object object2 = this.second;
        // For example, ("a", null) prints as (a, null).
        return "(" + object + ", " + object2 + ")";
    }
}
