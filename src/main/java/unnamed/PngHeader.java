package unnamed;

/**
 * The IHDR fields of a PNG entry (GfxParser.readPngHeader). Width and height are unsigned 32-bit
 * values kept in longs.
 */
public final class PngHeader {
    public final int bitDepth;
    public final int colorType;
    public final int interlace;
    public final long width;
    public final long height;

    public PngHeader(int bitDepth, int colorType, int interlace, long width, long height) {
        this.bitDepth = bitDepth;
        this.colorType = colorType;
        this.interlace = interlace;
        this.width = width;
        this.height = height;
    }

    public final long width() {
        return width;
    }

    public final long height() {
        return height;
    }

    public final int colorType() {
        return colorType;
    }

    public final int bitDepth() {
        return bitDepth;
    }
}
