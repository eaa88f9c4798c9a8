package unnamed;

/** GL objects of the engine's offscreen draw target; FaceMeshTracker.releaseGl deletes them. */
public final class OffscreenTarget {
    public int program;
    public int colorTexture;
    public int depthRenderbuffer;
    public int framebuffer;
    public int positionBuffer;
    public int texCoordBuffer;
    public int indexBuffer;
    public int lookupTexture;
    public final int[] cachedTextures = new int[8];
    public int cachedCount;
}
