package unnamed;

/**
 * Shared throw helpers: each one throws, so the statement after a call is never reached.
 */
public final class Errors {
    private Errors() {
    }

    /** Throws IllegalArgumentException with the message. */
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
