// Stands in for a renamed library optional-like wrapper: EMPTY, or one item.
package unnamed;

public final class EmptyWrapper {
    public static final EmptyWrapper EMPTY = new EmptyWrapper(null, 0);

    public final Object item;
    public final int kind;

    public EmptyWrapper(Object item, int kind) {
        this.item = item;
        this.kind = kind;
    }
}
