/*
 * Zero-argument function reference over System.currentTimeMillis; each get reads the clock afresh
 * and boxes the milliseconds as a Long.
 */
package unnamed;

public final class CurrentTimeSupplier extends FunctionReferenceBase implements ObjectSupplier {
    public static final CurrentTimeSupplier INSTANCE = new CurrentTimeSupplier(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public CurrentTimeSupplier(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object get() {
        return Long.valueOf(System.currentTimeMillis());
    }
}
