package unnamed;

public final class ByteChunk extends BaseChunk {
    public final byte[] data;

    public ByteChunk(byte[] data, int type, String id) {
        super();
        if (type == 0) {
            // throw null raises NullPointerException, so type 0 is rejected.
            throw null;
        }
        id.getClass();
        this.data = data;
    }
}
