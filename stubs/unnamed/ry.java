// Stands in for kotlin.Result.exceptionOrNull (renamed copy).
package unnamed;

public final class ry {
    public static Throwable a(Object result) {
        return result instanceof ThrowableHolder ? ((ThrowableHolder) result).exception : null;
    }
}
