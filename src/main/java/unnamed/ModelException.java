/*
 * Checked exception that carries a string code alongside its message.
 */
package unnamed;

public final class ModelException extends Exception {
    public final String code;

    public ModelException(String code, String message) {
        super(message);
        this.code = code;
    }
}
