package unnamed;

import java.io.Serializable;

/**
 * Immutable, serializable pair of two arbitrary values, with value equality over both. Serializing
 * fails if either element is not serializable. toString gives "(first, second)", e.g. "(1, 2)".
 */
public final class Pair implements Serializable {
    public final Object first;


    public final Object second;


    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair another = (Pair) other;
        // Each element is compared through Preconditions.areEqual, not through ==.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(
this.first, another.first)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(
this.second, another.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        int hashCode;
        // Hash is 31 times the first element's hash plus the second's, with null counting as 0:
        // for (null, "a") that is 0 + 97 = 97.
        result = (this.first == null ? 0 : this.first.hashCode()) * 31;
        if (this.second != null) {
            hashCode = this.second.hashCode();
        } else {
            hashCode = 0;
        }
        return result + hashCode;
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }

}
