package unnamed;

/**
 * Reads one model number: a finite JSON number gives its value, anything else fails with E_MODEL
 * naming path (GfxParser.requireFiniteDouble).
 */
public final class NumberReader {
    public static final NumberReader INSTANCE = new NumberReader();

    public final Object read(Object value, String path) {
        return GfxParser.requireFiniteDouble(value, path);
    }
}
