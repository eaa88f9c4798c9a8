package unnamed;

/** Model load failures that name a numbered part, e.g. "accessor 3: misaligned". */
public final class ModelErrors {
    private ModelErrors() {
    }

    /** Always throws a ModelException with the code and the message prefix + index + suffix. */
    public static void failAt(String prefix, long index, String suffix, String code) {
        throw ModelErrors.<RuntimeException>sneakyThrow(new ModelException(code, prefix + index + suffix));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
