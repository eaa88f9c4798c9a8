package unnamed;

/**
 * A sticker's sprite sheet (GfxParser.parseSheet): cols x rows cells of which the first frames are
 * played at fps, looping or not, a looping sheet starting phaseMs into its cycle.
 */
public final class LayerSheet {
    public final int cols;
    public final int rows;
    public final int frames;
    public final double fps;
    public final boolean loop;
    public final double phaseMs;

    public LayerSheet(int cols, int rows, int frames, double fps, boolean loop, double phaseMs) {
        this.cols = cols;
        this.rows = rows;
        this.frames = frames;
        this.fps = fps;
        this.loop = loop;
        this.phaseMs = phaseMs;
    }
}
