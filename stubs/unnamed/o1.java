// Stands in for kotlin ArraysKt.joinToString (renamed copy): joins the mapped bytes with no separator.
package unnamed;

public final class o1 {
    public static String O(byte[] bytes, ValueMapper transform) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(transform.convert(b));
        }
        return builder.toString();
    }
}
