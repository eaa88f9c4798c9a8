package unnamed;

/**
 * The finite-number check that normalize uses (normalize$finite): a value read under a key must
 * be a finite number, and is returned as a double.
 */
public final class ValueNormalizer {
    private ValueNormalizer() {
    }

    /** 2, "scale" gives 2.0; null, NaN, infinities and non-numbers throw, naming the key. */
    public static double finite(Object value, String key) {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (Double.isFinite(d)) {
                return d;
            }
        }
        throw new IllegalArgumentException(StringUtil.concat("'", key, "' is not a finite number"));
    }
}
