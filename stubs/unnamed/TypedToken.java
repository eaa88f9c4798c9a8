// Stands in for a renamed library token constant that carries only its kind.
package unnamed;

public final class TypedToken {
    public final int kind;

    public TypedToken(int kind) {
        this.kind = kind;
    }
}
