package unnamed;

/**
 * The point-handle warp that FaceMeshTracker.drawHandles draws: the handles and anchors (four
 * floats each), the frame size in pixels, the fade, scale and radius of the warp, the grid size
 * and the grid's triangle indices. It starts empty (no handles).
 */
public final class EventSink {
    public int handleCount;
    public final float[] handleData = new float[256];
    public int anchorCount;
    public final float[] anchorData = new float[256];
    public float frameWidth;
    public float frameHeight;
    public final float[] fade = new float[4];
    public float scale = 1.0f;
    public float radius;
    public int gridColumns;
    public int gridRows;
    public int[] indices = new int[0];
}
