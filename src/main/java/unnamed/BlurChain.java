package unnamed;

/** GL objects of the engine's down/up-sampling blur chain; FaceMeshTracker.releaseGl deletes them. */
public final class BlurChain {
    public int downProgram;
    public int upProgram;
    public int combineProgram;
    public int copyProgram;
    public final int[] pingTextures = new int[2];
    public final int[] pingFramebuffers = new int[2];
    public int levelTexture0;
    public int levelTexture1;
    public int levelTexture2;
    public int levelFramebuffer0;
    public int levelFramebuffer1;
    public int levelFramebuffer2;
    public int quadBuffer;
}
