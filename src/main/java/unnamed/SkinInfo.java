package unnamed;

/**
 * One drawn primitive of a model instance (PathBufferSet.skinInfos): the node it hangs on, the
 * skin that node uses (-1 for a rigid primitive, which follows its node's matrix) and the
 * primitive's data.
 */
public final class SkinInfo {
    public final int matrixIndex;
    public final int morphIndex;
    public final PrimitiveData primitive;

    public SkinInfo(int matrixIndex, int morphIndex, PrimitiveData primitive) {
        this.matrixIndex = matrixIndex;
        this.morphIndex = morphIndex;
        this.primitive = primitive;
    }
}
