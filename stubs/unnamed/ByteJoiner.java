// Stands in for kotlin ArraysKt.joinToString (renamed copy): joins the mapped bytes with no separator.
package unnamed;

public final class ByteJoiner {
    public static String joinToString(byte[] bytes, ValueMapper transform) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(transform.convert(b));
        }
        return builder.toString();
    }
}
