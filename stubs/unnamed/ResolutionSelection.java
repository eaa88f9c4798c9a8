// Stands in for CameraX ResolutionSelector (renamed copy).
package unnamed;

public final class ResolutionSelection {
    public final StrategyKey fallback;
    public final ResolutionSpec spec;

    public ResolutionSelection(StrategyKey fallback, ResolutionSpec spec) {
        this.fallback = fallback;
        this.spec = spec;
    }
}
