/*
 * Keeps the larger of two longs, for accumulateAndGet on a running peak.
 */
package unnamed;

import java.util.function.LongBinaryOperator;

public final class MaxOperator implements LongBinaryOperator {
    @Override
    public long applyAsLong(long left, long right) {
        return Math.max(left, right);
    }
}
