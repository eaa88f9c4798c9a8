package unnamed;

/**
 * A look that cannot be loaded, with the error code the loader reports (for example "E_LAYER").
 */
public final class LutException extends Exception {
    public final String code;

    public LutException(String code, String message) {
        super(message);
        this.code = code;
    }
}
