// Stand-in for CameraX's ResolutionSelector (renamed copy) as the use case defaults build it: an
// aspect-ratio strategy and a resolution strategy.
package unnamed;

public final class SizeSelector {
    public final FilterCodec aspectRatioStrategy;
    public final PreviewSize resolutionStrategy;

    public SizeSelector(FilterCodec aspectRatioStrategy, PreviewSize resolutionStrategy) {
        this.aspectRatioStrategy = aspectRatioStrategy;
        this.resolutionStrategy = resolutionStrategy;
    }
}
