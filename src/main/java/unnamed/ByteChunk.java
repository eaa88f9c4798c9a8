/*
 * Wraps a byte array as a cache result. A type of 0, or a null id, makes the constructor throw.
 */
package unnamed;

public final class ByteChunk implements CacheResult {
    public final byte[] data;

    public ByteChunk(byte[] data, int type, String id) {
        super();
        if (type == 0) {
            throw null;
        }
        id.getClass();
        this.data = data;
    }
}
