/*
 * Wraps System.currentTimeMillis as a zero-argument Kotlin function reference, exposed through one
 * shared INSTANCE.
 */
package unnamed;

public final class CurrentTimeMillisFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    public static final CurrentTimeMillisFunction INSTANCE = new CurrentTimeMillisFunction(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public CurrentTimeMillisFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke() {
        // The long result is autoboxed so it fits Function0's Object return type.
        return System.currentTimeMillis();
    }
}
