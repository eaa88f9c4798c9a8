/*
 * Checked exception that carries a tag string alongside its message.
 */
package unnamed;

public final class TaggedException extends Exception {
    public final String tag;

    public TaggedException(String tag, String message) {
        super(message);
        this.tag = tag;
    }
}
