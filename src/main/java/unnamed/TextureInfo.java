package unnamed;

/** A game sprite's texture: its size in pixels, its highest mip level and its frame count. */
public final class TextureInfo {
    public final int width;
    public final int height;
    public final int maxLevel;
    public final int frameCount;

    public TextureInfo(int width, int height, int maxLevel, int frameCount) {
        this.width = width;
        this.height = height;
        this.maxLevel = maxLevel;
        this.frameCount = frameCount;
    }
}
