/*
 * A checked exception that carries a string error code alongside its message, exposed through
 * getErrorCode.
 */
package unnamed;

public final class ErrorCodeException extends Exception {
    public final String errorCode;

    public ErrorCodeException(final String errorCode, final String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public final String getErrorCode() {
        return this.errorCode;
    }
}
