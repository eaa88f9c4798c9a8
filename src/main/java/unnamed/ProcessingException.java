/*
 * Unchecked exception carrying a message and, optionally, a cause.
 */
package unnamed;

public final class ProcessingException extends RuntimeException {
    public ProcessingException(String str) {
        super(str);
    }

    public ProcessingException(String str, Throwable th) {
        super(str, th);
    }
}
