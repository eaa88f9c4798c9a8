/*
 * Holds a name, which must be non-null, together with a byte array.
 */
package unnamed;

public final class NamedBytes {
    public final String name;
    public final byte[] data;

    public NamedBytes(String name, byte[] data) {
        name.getClass();
        this.name = name;
        this.data = data;
    }
}
