package unnamed;

/**
 * v21.faceBind of gfx-schema.json: how a face-bound model is faded out around the face. k
 * neighbours with a Gaussian sigma in cm, full and zero distances in cm, the mouth split and
 * height, and the landmark indices left out.
 */
public final class FaceOcclusion {
    public final int k;
    public final double sigmaCm;
    public final double fullCm;
    public final double zeroCm;
    public final double mouthSplitXCm;
    public final double mouthY;
    public final int[] excluded;

    public FaceOcclusion(int k, double sigmaCm, double fullCm, double zeroCm, double mouthSplitXCm, double mouthY,
            int[] excluded) {
        this.k = k;
        this.sigmaCm = sigmaCm;
        this.fullCm = fullCm;
        this.zeroCm = zeroCm;
        this.mouthSplitXCm = mouthSplitXCm;
        this.mouthY = mouthY;
        this.excluded = excluded;
    }
}
