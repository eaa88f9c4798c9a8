// Stands in for kotlin's Result.throwOnFailure (renamed copy), which Kotlin code can't call; it passes
// to the real library.
package unnamed;

public final class CoroutineHelpers {
    private CoroutineHelpers() {
    }

    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
