package unnamed;

/** The skin of one placed primitive: its entry in the model instance's skinInfos and the instance. */
public final class SkinIn {
    public final int index;
    public final PathBufferSet skeleton;

    public SkinIn(int index, PathBufferSet skeleton) {
        this.index = index;
        this.skeleton = skeleton;
    }
}
