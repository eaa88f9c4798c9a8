package unnamed;

/** A pack failure with the error code that the pack state reports. */
public final class PackException extends Exception {
    public final String code;

    public PackException(String code, String message) {
        super(message);
        this.code = code;
    }

    public PackException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
