// Stands in for the fold operations of kotlinx thread-context handling (renamed copy).
package unnamed;

public final class FoldStep {
    public static final FoldStep IDENTITY = new FoldStep("countAll");
    public static final FoldStep CAST = new FoldStep("updateState");
    public static final FoldStep RESTORE = new FoldStep("restoreState");

    public final String name;

    public FoldStep(String name) {
        this.name = name;
    }
}
