package unnamed;

/**
 * A look-cache entry read back from disk: its key, the body bytes and the .meta properties.
 */
public final class CacheEntry {
    public final String key;
    public final Object body;
    public final Object metadata;

    public CacheEntry(String key, byte[] body, java.util.Properties metadata) {
        this.key = key;
        this.body = body;
        this.metadata = metadata;
    }
}
