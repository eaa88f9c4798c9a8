package unnamed;

import java.util.List;

/**
 * Shared throw helpers: each one builds its message and throws, so the statement after a call is
 * never reached.
 */
public final class ErrorLog {
    private ErrorLog() {
    }

    /** Throws IllegalArgumentException with the message. */
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Throws NullPointerException with the message. */
    public static void nullPointer(String message) {
        throw new NullPointerException(message);
    }

    /** Throws IndexOutOfBoundsException with the parts joined in order. */
    public static void failIndex(String first, int second, String third, int fourth, String fifth) {
        throw new IndexOutOfBoundsException(first + second + third + fourth + fifth);
    }

    /** Logs the message as an error; returns normally. */

    public static void error(String message) {
        android.util.Log.e("ErrorLog", message);
    }

    /** Throws IllegalStateException with the message. */

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    /** Throws IllegalArgumentException with the four parts joined in order. */
    public static void reportMismatch(String first, Object second, String third, Object fourth) {
        throw new IllegalArgumentException(first + second + third + fourth);
    }

    /** Throws IllegalArgumentException with prefix followed by the expected field list. */
    public static void fieldsMismatch(List fields, String prefix) {
        throw new IllegalArgumentException(prefix + fields);
    }
}
