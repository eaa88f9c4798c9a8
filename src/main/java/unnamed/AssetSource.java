package unnamed;

/** A look stored in the app's assets under the given path. */
public final class AssetSource extends OverlaySource {
    public final String assetPath;

    public AssetSource(String assetPath) {
        this.assetPath = assetPath;
    }
}
