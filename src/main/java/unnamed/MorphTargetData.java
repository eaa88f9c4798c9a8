package unnamed;

/**
 * One morph target of a primitive: the position and normal deltas (3 floats per vertex), each
 * null when the target does not move that attribute.
 */
public final class MorphTargetData {
    public final float[] positions;
    public final float[] normals;

    public MorphTargetData(float[] positions, float[] normals) {
        this.positions = positions;
        this.normals = normals;
    }
}
