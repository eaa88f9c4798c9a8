// Stands in for kotlin.Result.Failure (renamed copy): a failed outcome holding its exception.
package unnamed;

public final class ThrowableHolder {
    public final Throwable exception;

    public ThrowableHolder(Throwable exception) {
        this.exception = exception;
    }

    /** The exception of a failed outcome, or null for a successful one (Result.exceptionOrNull). */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof ThrowableHolder ? ((ThrowableHolder) result).exception : null;
    }
}
