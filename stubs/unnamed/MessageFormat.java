// Stands in for an outlined string-building helper of the library (a renamed copy): appends the
// last value and the tail, and returns the text.
package unnamed;

public final class MessageFormat {
    private MessageFormat() {
    }

    public static String finish(Object value, String tail, StringBuilder builder) {
        builder.append(value);
        builder.append(tail);
        return builder.toString();
    }
}
