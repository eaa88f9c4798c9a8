// Stands in for kotlin.Result.Failure (renamed copy): a failed outcome holding its exception.
package unnamed;

public final class ThrowableHolder {
    public final Throwable exception;

    public ThrowableHolder(Throwable exception) {
        this.exception = exception;
    }
}
