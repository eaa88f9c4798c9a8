/*
 * A checked exception that carries a numeric camera error code along with its message and its
 * IllegalArgumentException cause.
 */
package unnamed;

public final class CameraErrorException extends Exception {
    public final int errorCode;

    public CameraErrorException(String message, int errorCode, IllegalArgumentException cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
