/*
 * Five shared two-argument functions chosen by variant. Variant 0, and any unknown variant,
 * returns ((ExecutionContext) o).plus(t); 1 returns the Boolean unchanged; 2 returns the first
 * argument; 3 returns null when o is null and otherwise calls ContextErrors.fail; 4 returns the
 * ThreadState unchanged.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class SimpleFunction extends kotlin.jvm.internal.Lambda implements BinaryFunction {

    public static final SimpleFunction COMBINE = new SimpleFunction(2, 0);
    public static final SimpleFunction KEEP_FLAG = new SimpleFunction(2, 1);
    public static final SimpleFunction KEEP_FIRST = new SimpleFunction(2, 2);
    public static final SimpleFunction REQUIRE_NULL = new SimpleFunction(2, 3);
    public static final SimpleFunction KEEP_STATE = new SimpleFunction(2, 4);
    public final int variant;

    @Override
    public final Object apply(Object o, Object t) {
        switch (variant) {
            case 0:
                return ((CoroutineContext) o).plus((ContextElement) t);
            case 1:
                Boolean flag = (Boolean) o;
                // Unboxing makes a null flag throw NullPointerException before it could be
                // returned.
                flag.booleanValue();
                ContextElement flagElement = (ContextElement) t;
                return flag;
            case 2:
                // The cast makes a second argument that is not a ContextElement throw
                // ClassCastException, even though only o is returned.
                ContextElement firstElement = (ContextElement) t;
                return o;
            case 3: {
                if (o == null) {
                    ContextElement nullElement = (ContextElement) t;
                    return null;
                } else {
                    // Reached only when o is non-null; null is returned only if fail returns
                    // normally.
                    Checks.fail();
                    return null;
                }
            }
            case 4:
                SlotArrays state = (SlotArrays) o;
                ContextElement stateElement = (ContextElement) t;
                return state;
            default:
                return ((CoroutineContext) o).plus((ContextElement) t);
        }
    }

    public SimpleFunction(int i, int variant) {
        super(i);
        this.variant = variant;
    }
}
