// Stand-in for a library state-check helper; FrameRunnable only takes it as an argument.
package unnamed;

public class StateChecks {
    /** Kotlin's error(): an IllegalStateException with the prefix and the value, e.g. "unexpected state: X". */
    public static void fail(Object value, String prefix) {
        throw new IllegalStateException(prefix + value);
    }
}
