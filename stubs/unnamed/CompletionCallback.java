// Stands in for a kotlinx completion handler (renamed copy): called with the cause, or null.
package unnamed;

public interface CompletionCallback {
    void invoke(Throwable cause);
}
