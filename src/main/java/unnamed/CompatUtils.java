/*
 * Helpers for the int-coded enums of the face tracker (values start at 1, so the ordinal is the
 * value minus one) and null-safe string joining.
 */
package unnamed;

public final class CompatUtils {
    private CompatUtils() {
    }

    public static int ordinal(int value) {
        if (value <= 0) {
            throw new NullPointerException("enum value " + value);
        }
        return value - 1;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
