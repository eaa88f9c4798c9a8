package unnamed;

/** An image embedded in a GLB model: its mime type ("image/png" or "image/jpeg") and its bytes. */
public final class ImageData {
    public final String mimeType;
    public final byte[] data;

    public ImageData(String mimeType, byte[] data) {
        this.mimeType = mimeType;
        this.data = data;
    }
}
