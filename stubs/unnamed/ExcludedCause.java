// Stands in for the CameraX exception for an incorrect camera id list (renamed library copy), which RetryPolicy keeps retrying.
package unnamed;

public final class ExcludedCause extends Exception {
    public ExcludedCause(String message) {
        super(message);
    }
}
