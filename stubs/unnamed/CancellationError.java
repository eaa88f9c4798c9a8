// Stands in for androidx.window.core.WindowStrictModeException, thrown by a failed strict check.
package unnamed;

public class CancellationError extends IllegalStateException {
    public CancellationError(String message) {
        super(message);
    }
}
