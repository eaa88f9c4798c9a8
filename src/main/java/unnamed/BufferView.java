package unnamed;

/**
 * A glTF bufferView inside the embedded BIN buffer: its byte offset, byte length and byte stride
 * (0 = tightly packed).
 */
public final class BufferView {
    public final long offset;
    public final long length;
    public final long stride;

    public BufferView(long offset, long length, long stride) {
        this.offset = offset;
        this.length = length;
        this.stride = stride;
    }

    public final long getOffset() {
        return this.offset;
    }
}
