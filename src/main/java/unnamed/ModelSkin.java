package unnamed;

/**
 * A skin of a loaded 3D model: the node indices of its joints and, for a GLB model, their inverse
 * bind matrices (16 floats per joint, column-major).
 */
public final class ModelSkin {
    public final int[] joints;
    public final float[] inverseBindMatrices;

    public ModelSkin(int[] joints) {
        this(null, joints);
    }

    public ModelSkin(float[] inverseBindMatrices, int[] joints) {
        this.inverseBindMatrices = inverseBindMatrices;
        this.joints = joints;
    }
}
