// Stands in for CameraX CameraAccessExceptionCompat (renamed copy).
package unnamed;

public final class CameraAccessError extends Exception {
    public CameraAccessError(Throwable cause) {
        super(cause);
    }
}
