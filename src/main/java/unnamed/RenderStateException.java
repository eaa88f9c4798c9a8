/*
 * An IllegalStateException subtype that only forwards its message to the superclass.
 */
package unnamed;

public final class RenderStateException extends IllegalStateException {
    public RenderStateException(String message) {
        super(message);
    }
}
