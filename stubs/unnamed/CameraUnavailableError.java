// Stands in for CameraX CameraUnavailableException (renamed copy).
package unnamed;

public final class CameraUnavailableError extends Exception {
    public CameraUnavailableError(Throwable cause) {
        super(cause);
    }
}
