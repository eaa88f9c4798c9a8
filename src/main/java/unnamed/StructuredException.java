/*
 * Unchecked exception carrying an error code and an arbitrary details object next to its message.
 */
package unnamed;

public final class StructuredException extends RuntimeException {
    public final String errorCode;
    public final Object details;

    public StructuredException(String errorCode, String message, Object details) {
        super(message);
        this.errorCode = errorCode;
        this.details = details;
    }
}
