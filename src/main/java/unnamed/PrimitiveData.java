package unnamed;

import java.util.ArrayList;

/**
 * One triangle primitive of a model mesh: positions and normals (3 floats per vertex), UV set 0 (2
 * floats per vertex, or null), the triangle indices, the material index (-1 = default material),
 * the 4 joint indices and 4 normalized weights per vertex (both null when unskinned) and the morph
 * targets (MorphTargetData).
 */
public final class PrimitiveData {
    public final float[] positions;
    public final float[] normals;
    public final float[] texCoords;
    public final int[] indices;
    public final int material;
    public final int[] joints;
    public final float[] weights;
    public final ArrayList morphTargets;

    public PrimitiveData(float[] positions, float[] normals, float[] texCoords, int[] indices, int material,
            int[] joints, float[] weights, ArrayList morphTargets) {
        this.positions = positions;
        this.normals = normals;
        this.texCoords = texCoords;
        this.indices = indices;
        this.material = material;
        this.joints = joints;
        this.weights = weights;
        this.morphTargets = morphTargets;
    }

    public final int[] jointIndices() {
        return this.joints;
    }
}
