// Stands in for CameraX ResolutionStrategy fallback rules (renamed copy).
package unnamed;

public final class StrategyKey {
    /** Closest size higher, then lower, when the bound size is missing. */
    public static final StrategyKey fallbackStrategy = new StrategyKey(3);
    public final int rule;

    public StrategyKey(int rule) {
        this.rule = rule;
    }
}
