package unnamed;

/**
 * One model primitive uploaded for ModelRenderer: its vertex and index buffers, the material
 * (null draws the flat color), the base color texture, the transform and layer (groupId) it was
 * placed with, and for a skinned primitive the model instance (pathBuffers), its entry in the
 * instance's skinInfos (nodeIndex), the joint matrices and morph weights sent per draw and the
 * morph target texture. depthFactor is how far the primitive follows the jaw.
 */
public final class MeshPrimitive {
    public final int vertexBuffer;
    public final int indexBuffer;
    public final int indexCount;
    public final float[] transform;
    public final BlendSettings material;
    public final int textureId;
    public final int groupId;
    public final float[] color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    public double depthFactor;
    public PathBufferSet pathBuffers;
    public int nodeIndex;
    public int morphTextureId;
    public int morphTexWidth;
    public int morphCount;
    public int vertexCount;
    public int jointCount;
    public float[] jointMatrices;
    public float[] morphWeights;

    public MeshPrimitive(int vertexBuffer, int indexBuffer, int indexCount, float[] transform, BlendSettings material,
            int textureId, int groupId) {
        this.vertexBuffer = vertexBuffer;
        this.indexBuffer = indexBuffer;
        this.indexCount = indexCount;
        this.transform = transform;
        this.material = material;
        this.textureId = textureId;
        this.groupId = groupId;
    }
}
