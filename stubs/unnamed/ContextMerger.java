// Stands in for the kotlin CoroutineContext.plus fold operation (renamed copy).
package unnamed;

public final class ContextMerger {
    public final int kind;

    public ContextMerger(int kind) {
        this.kind = kind;
    }
}
