/*
 * Holds a byte payload and checks its construction arguments.
 */
package unnamed;

public final class DataPayload implements CacheResult {

    public final byte[] data;

    public DataPayload(byte[] data, int kind, String name) {
        super();
        if (kind == 0) {
            // Throwing null raises a NullPointerException, so kind 0 is rejected.
            throw null;
        }
        name.getClass();
        this.data = data;
    }
}
