// Stands in for the library's outlined check helpers (renamed copy): each one throws.
package unnamed;

import java.io.IOException;

public final class Checks2 {
    private Checks2() {
    }

    /** Kotlin's require(): a rejected argument. */
    public static void reject(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A failed argument check. */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    /** An I/O failure naming the value that caused it, e.g. "Invalid byte order: null". */
    public static void failWithValue(Object value, String prefix) throws IOException {
        throw new IOException(prefix + value);
    }
}
