package unnamed;

/**
 * Message builders for thrown errors.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    /** The prefix followed by the count, for example "Not enough bytes to read: 4". */
    public static String withCount(int count, String prefix) {
        return prefix + count;
    }
}
