// Stands in for the build's helpers for androidx.window's SpecificationComputer: the verification
// mode is stored as its ordinal plus one, and messages are joined from parts.
package unnamed;

public final class Support {
    private Support() {
    }

    /** The enum ordinal of a mode stored as ordinal + 1. */
    public static int ordinal(int mode) {
        return mode - 1;
    }

    public static String concat(String first, int value, String last) {
        return first + value + last;
    }
}
