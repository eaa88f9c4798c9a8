/*
 * Holds twenty-two mutable float amounts, one per face feature, filled positionally by the
 * constructor. isNeutral checks them all together, so it and the field list must stay in step.
 */
package unnamed;

/**
 * Face reshape amounts of a look; 0 leaves that feature unchanged.
 */
public final class ReshapeParams {
    /**
     * Fields are not final, so a holder can change single amounts after construction, and
     * isNeutral reflects the current values each time it is called.
     */
    public float faceSlim;
    public float bigEyes;
    public float chin;
    public float jawV;
    public float forehead;
    public float nose;
    public float eyeDistance;
    public float eyeTilt;
    public float eyeHeight;
    public float eyePosition;
    public float browHeight;
    public float browTilt;
    public float noseLength;
    public float noseTip;
    public float noseBridge;
    public float mouthWidth;
    public float lipFullness;
    public float smileLift;
    public float mouthPosition;
    public float cheekbones;
    public float jawWidth;
    public float chinWidth;

    /**
     * Parameters follow field order exactly. With twenty-two floats of one type, the compiler
     * cannot catch two arguments passed in the wrong position.
     */
    public ReshapeParams(float faceSlim, float bigEyes, float chin, float jawV, float forehead, float nose,
            float eyeDistance, float eyeTilt, float eyeHeight, float eyePosition, float browHeight,
            float browTilt, float noseLength, float noseTip, float noseBridge, float mouthWidth,
            float lipFullness, float smileLift, float mouthPosition, float cheekbones, float jawWidth,
            float chinWidth) {
        this.faceSlim = faceSlim;
        this.bigEyes = bigEyes;
        this.chin = chin;
        this.jawV = jawV;
        this.forehead = forehead;
        this.nose = nose;
        this.eyeDistance = eyeDistance;
        this.eyeTilt = eyeTilt;
        this.eyeHeight = eyeHeight;
        this.eyePosition = eyePosition;
        this.browHeight = browHeight;
        this.browTilt = browTilt;
        this.noseLength = noseLength;
        this.noseTip = noseTip;
        this.noseBridge = noseBridge;
        this.mouthWidth = mouthWidth;
        this.lipFullness = lipFullness;
        this.smileLift = smileLift;
        this.mouthPosition = mouthPosition;
        this.cheekbones = cheekbones;
        this.jawWidth = jawWidth;
        this.chinWidth = chinWidth;
    }

    /** True when every amount is zero, so the face needs no warp. */
    public final boolean isNeutral() {
        // The test uses exact float equality: an amount of 1e-7 already makes the look
        // non-neutral, -0.0F counts as zero, and NaN in any field gives false. A new field must be
        // added here too, or a look with only that amount set would count as neutral.
        return faceSlim == 0.0F
            && bigEyes == 0.0F
            && chin == 0.0F
            && jawV == 0.0F
            && forehead == 0.0F
            && nose == 0.0F
            && eyeDistance == 0.0F
            && eyeTilt == 0.0F
            && eyeHeight == 0.0F
            && eyePosition == 0.0F
            && browHeight == 0.0F
            && browTilt == 0.0F
            && noseLength == 0.0F
            && noseTip == 0.0F
            && noseBridge == 0.0F
            && mouthWidth == 0.0F
            && lipFullness == 0.0F
            && smileLift == 0.0F
            && mouthPosition == 0.0F
            && cheekbones == 0.0F
            && jawWidth == 0.0F
            && chinWidth == 0.0F;
    }
}
