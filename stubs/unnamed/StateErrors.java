// Stand-in for a renamed copy of a library state-check helper: reports a bad state by throwing.
package unnamed;

public final class StateErrors {
    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}
