// Stands in for CameraX InitializationException (renamed copy).
package unnamed;

public final class CameraInitException extends Exception {
    public CameraInitException(Throwable cause) {
        super(cause);
    }
}
