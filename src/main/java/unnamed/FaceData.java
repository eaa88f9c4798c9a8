package unnamed;

/**
 * One model primitive placed for upload (FaceMeshTracker.uploadMeshes): the primitive, its
 * resolved material and base color image (null without one), its node transform and positions,
 * its skin (null for a rigid primitive), the layer it is drawn in with the layer's blend and mask
 * mode names, and morphWeight, how far it follows the jaw.
 */
public final class FaceData {
    public final PrimitiveData primitive;
    public final BlendSettings material;
    public final TextureImage image;
    public final float[] transform;
    public final float[] positions;
    public final SkinIn skin;
    public final int layer;
    public final String blendMode;
    public final String maskMode;
    public final float morphWeight;

    public FaceData(PrimitiveData primitive, BlendSettings material, TextureImage image, float[] transform, float[] positions,
            SkinIn skin, int layer, String blendMode, String maskMode, float morphWeight) {
        this.primitive = primitive;
        this.material = material;
        this.image = image;
        this.transform = transform;
        this.positions = positions;
        this.skin = skin;
        this.layer = layer;
        this.blendMode = blendMode;
        this.maskMode = maskMode;
        this.morphWeight = morphWeight;
    }
}
