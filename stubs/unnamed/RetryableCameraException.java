// Stand-in for CameraX's CameraIdListIncorrectException (renamed copy): the camera id list looked short; carries how many cameras were found.
package unnamed;

public class RetryableCameraException extends Exception {
    public final int availableCameraCount;

    public RetryableCameraException(String message, int availableCameraCount, Throwable cause) {
        super(message, cause);
        this.availableCameraCount = availableCameraCount;
    }
}
