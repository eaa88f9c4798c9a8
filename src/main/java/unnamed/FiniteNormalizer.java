/*
 * Function reference of arity 2 whose apply casts the second argument to String and returns
 * ValueNormalizer.finite applied to both.
 */
package unnamed;

public final class FiniteNormalizer extends FunctionReferenceBase implements BinaryFunction {
    /**
     * Shared instance; it carries no per-call state.
     */
    public static final FiniteNormalizer INSTANCE = new FiniteNormalizer(2, AppUtils.class, "finite",
            "normalize$finite(Ljava/lang/Object;Ljava/lang/String;)D", 0);

    public FiniteNormalizer(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object apply(Object p1, Object p2) {
        return ValueNormalizer.finite(p1, (String) p2);
    }
}
