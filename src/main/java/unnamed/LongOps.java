/*
 * Small long updates for atomic counters: kind 2 keeps the larger of the current value and the
 * operand (a running peak); any other kind adds the operand.
 */
package unnamed;

import java.util.function.LongUnaryOperator;

public final class LongOps implements LongUnaryOperator {
    public final int kind;
    public final long operand;

    public LongOps(int kind, long operand) {
        this.kind = kind;
        this.operand = operand;
    }

    @Override
    public long applyAsLong(long current) {
        if (kind == 2) {
            return Math.max(current, operand);
        }
        return current + operand;
    }
}
