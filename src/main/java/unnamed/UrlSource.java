package unnamed;

/**
 * A look fetched over HTTPS through the look cache. sha256, when not null, is the expected
 * checksum of the body.
 */
public final class UrlSource extends OverlaySource {
    public final String url;
    public final String sha256;

    public UrlSource(String url, String sha256) {
        this.url = url;
        this.sha256 = sha256;
    }
}
