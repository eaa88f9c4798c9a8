// Stands in for the encoders library's default fallback encoder (renamed copy), picked by kind.
package unnamed;

public final class NumberPolicy implements ObjectAdapter {
    public final int kind;

    public NumberPolicy(int kind) {
        this.kind = kind;
    }
}
