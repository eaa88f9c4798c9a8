/*
 * Checked exception whose message is the name, ": " and the message joined, with the name also
 * kept on its own.
 */
package unnamed;

public final class NamedException extends Exception {
    public final String name;

    public NamedException(String name, String message) {
        super(StringUtil.join(name, ": ", message));
        this.name = name;
    }

}
