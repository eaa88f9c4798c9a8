/*
 * Throwable that carries an integer code alongside its message and skips stack-trace capture, so
 * creating one costs only the message and the code.
 */
package unnamed;

public final class CodedException extends Throwable {
    public final int code;

    public CodedException(String str, int i) {
        super(str);
        this.code = i;
    }

    // No stack trace is captured for this exception
    @Override // java.lang.Throwable
    public final Throwable fillInStackTrace() {
        int code = this.code;
        synchronized (this) {
            if (code == 0) {
                return this;
            }
        }
        return this;
    }
}
