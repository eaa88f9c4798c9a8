package unnamed;

/** A failed download, with its error code and message. */
public final class PackFailed implements PackState {
    public final String code;
    public final String message;

    public PackFailed(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
