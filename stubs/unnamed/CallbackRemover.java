// Stands in for a renamed library class that R8 merged from several (its last argument is the kind).
package unnamed;

public final class CallbackRemover {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public CallbackRemover(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }
}
