package unnamed;

/**
 * A look-cache entry read back from disk: its key, the body bytes and the .meta properties.
 */
public final class CacheEntry {
    public final String key;
    public final byte[] body;
    public final java.util.Properties metadata;

    public CacheEntry(String key, byte[] body, java.util.Properties metadata) {
        this.key = key;
        this.body = body;
        this.metadata = metadata;
    }
}
