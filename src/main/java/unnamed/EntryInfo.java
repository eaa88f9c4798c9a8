package unnamed;

/**
 * A look-cache entry as listed from its .meta file: key name, data file size in bytes, and
 * last-used time in milliseconds (the counter the LRU eviction sorts on).
 */
public final class EntryInfo {
    public final String name;
    public final long size;
    public final long counter;

    public EntryInfo(String name, long size, long counter) {
        this.name = name;
        this.size = size;
        this.counter = counter;
    }
}
