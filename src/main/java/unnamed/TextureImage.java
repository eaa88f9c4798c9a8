package unnamed;

/**
 * A decoded RGBA image: width * height pixels, four bytes each, rows top to bottom. Sticker and
 * particle PNGs, their sheet cells and their mip levels are held this way.
 */
public final class TextureImage {
    public final byte[] pixels;
    public final int width;
    public final int height;

    public TextureImage(byte[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }
}
