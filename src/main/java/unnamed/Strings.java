package unnamed;

/**
 * Small string builders shared by many classes.
 */
public final class Strings {
    private Strings() {
    }

    /** Joins the three parts in order. */
    public static String concat(String first, String middle, String last) {
        return first + middle + last;
    }

    /** Joins the three parts in order, the middle one a number. */
    public static String concat(String first, int middle, String last) {
        return first + middle + last;
    }

    /** Builds first + from + middle + to, for example "fromIndex: 3 > toIndex: 2". */
    public static String formatRange(String first, String middle, int from, int to) {
        return first + from + middle + to;
    }
}
