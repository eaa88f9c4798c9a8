package unnamed;

/** A look held in memory as the bytes of a .gfx file. */
public final class BytesSource extends OverlaySource {
    public final byte[] bytes;

    public BytesSource(byte[] bytes) {
        this.bytes = bytes;
    }
}
