/*
 * Overlay source that carries only a fixed message string, set once at construction.
 */
package unnamed;

public final class BuiltinSource extends OverlaySource {
    public final String message;

    public BuiltinSource(String str) {
        this.message = str;
    }
}
