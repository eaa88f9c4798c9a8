// Stand-in for datatransport's EncodedPayload (renamed copy): an encoding name and its bytes.
package unnamed;

public final class PayloadData {
    public final String encoding;
    public final byte[] bytes;

    public PayloadData(String encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
