/*
 * Holds 24 float reshape amounts that the constructor sets once; they are read straight from
 * public final fields, with no methods or checks between.
 */
package unnamed;

/**
 * Face reshape amounts of an older-generation look (LayerModel.mask); 0 leaves that feature
 * unchanged. Today's ReshapeParams holds the first 22 of them.
 */
public final class FaceShape {
    /**
     * The fields are declared in the same order as the constructor's parameters, faceSlim first
     * and lipBalance last, and keeping the two in step keeps each amount landing in its own field.
     */
    public final float faceSlim;
    public final float bigEyes;
    public final float chin;
    public final float jawV;
    public final float forehead;
    public final float nose;
    public final float eyeDistance;
    public final float eyeTilt;
    public final float eyeHeight;
    public final float eyePosition;
    public final float browHeight;
    public final float browTilt;
    public final float noseLength;
    public final float noseTip;
    public final float noseBridge;
    public final float mouthWidth;
    public final float lipFullness;
    public final float smileLift;
    public final float mouthPosition;
    public final float cheekbones;
    public final float jawWidth;
    public final float chinWidth;
    /**
     * cupidBow and lipBalance are the 23rd and 24th amounts, so they fall outside the first 22
     * that ReshapeParams holds.
     */
    public final float cupidBow;
    public final float lipBalance;

    /**
     * Every parameter is a float taken by position, so two swapped arguments still compile and
     * quietly move an amount onto the wrong feature.
     */
    public FaceShape(float faceSlim, float bigEyes, float chin, float jawV, float forehead, float nose,
            float eyeDistance, float eyeTilt, float eyeHeight, float eyePosition, float browHeight,
            float browTilt, float noseLength, float noseTip, float noseBridge, float mouthWidth,
            float lipFullness, float smileLift, float mouthPosition, float cheekbones, float jawWidth,
            float chinWidth, float cupidBow, float lipBalance) {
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
        this.cupidBow = cupidBow;
        this.lipBalance = lipBalance;
    }
}
