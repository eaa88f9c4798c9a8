/*
 * Bundles five two-argument functions in one class: each shared constant differs only in kind, and
 * apply switches on kind to decide what to do with its two arguments.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class BinaryOperator extends kotlin.jvm.internal.Lambda implements BinaryFunction {
    public static final BinaryOperator COMPOSE       = new BinaryOperator(2, 0);
    public static final BinaryOperator BOOLEAN_PASS  = new BinaryOperator(2, 1);
    public static final BinaryOperator IDENTITY      = new BinaryOperator(2, 2);
    public static final BinaryOperator DISCARD       = new BinaryOperator(2, 3);
    public static final BinaryOperator CAST          = new BinaryOperator(2, 4);

    public final int kind;

    public BinaryOperator(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object apply(Object a, Object b) {
        // Only kind 0 and unknown kinds read b; they merge element b into coroutine context a.
        // Kinds 1, 2 and 4 return a after a cast, so a wrong type throws ClassCastException.
        switch (kind) {
            case 0:
                return ((CoroutineContext) a).plus((ContextElement) b);
            case 1: {
                Boolean flag = (Boolean) a;
                return flag;
            }
            case 2:
                return a;
            case 3:
                // Kind 3 expects a null first argument; anything else goes to Checks.fail before
                // the null return.
                if (a != null) Checks.fail();
                return null;
            case 4:
                return (SlotArrays) a;
            default:
                return ((CoroutineContext) a).plus((ContextElement) b);
        }
    }
}
