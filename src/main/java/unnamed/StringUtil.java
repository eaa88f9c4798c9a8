package unnamed;

/**
 * String joins that the build pulled out of their callers: each gives the parts' text in order.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static String concat(Object first, Object second) {
        return String.valueOf(first) + second;
    }

    public static String concat(Object first, Object second, Object third) {
        return String.valueOf(first) + second + third;
    }

    /** "top: " , ", bottom: ", 1, 2 gives "top: 1, bottom: 2". */
    public static String joinTwoInts(String first, String second, int firstValue, int secondValue) {
        return first + firstValue + second + secondValue;
    }

    public static String join(Object first, Object second, Object third) {

        return String.valueOf(first) + second + third;
    }

    /** Appends first and second to builder and returns the whole text. */
    public static String appendAndBuild(String first, String second, StringBuilder builder) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
