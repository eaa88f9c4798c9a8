// Stand-in for a renamed copy of a library null-check helper: reports a missing value by throwing.
package unnamed;

public final class NullErrors {
    public static void report(String message) {
        throw new NullPointerException(message);
    }
}
