// Stands in for the encoders library's built-in value encoders (renamed copy): kind 0 strings, kind 1 booleans.
package unnamed;

public final class PrimitiveAdapter {
    public final int kind;

    public PrimitiveAdapter(int kind) {
        this.kind = kind;
    }
}
