/*
 * Holds one look's tone values as plain mutable fields with no checks of their own, so any range
 * rule on them is kept by whoever fills them. The constructor sets every field once, and each can
 * be reassigned later.
 */
package unnamed;

/**
 * Skin and colour tone values of a look. target is the eye tint colour; hasTarget is true when
 * the look sets its own tint.
 */
public final class ToneParams {
    public float smoothness;
    public float brightness;
    public float redness;
    public float whiten;
    public float vibrance;
    public float temp;
    public float tint;
    public float sharpen;
    public float temporal;
    public float lutIntensity;
    public float globalTone;
    public float blemish;
    public float meshMask;
    public float wrinkle;
    public float eyeBag;
    public float browContrast;
    public float clarity;
    public float foundation;
    public float catchLight;
    public float eyeColor;
    public float bgDenoise;
    public float spotRemove;
    public float detailSmooth;
    /**
     * The three target components are stored without checks and are set even when hasTarget is
     * false, so a reader must test hasTarget before using them.
     */
    public float targetX;
    public float targetY;
    public float targetZ;
    public boolean hasTarget;

    /**
     * Arguments are positional and all but the last are float, so two swapped values still
     * compile. The assignments below keep the parameter order identical to the field order, and a
     * new field needs a matching parameter in the same place.
     */
    public ToneParams(float smoothness, float brightness, float redness, float whiten, float vibrance,
            float temp, float tint, float sharpen, float temporal, float lutIntensity, float globalTone,
            float blemish, float meshMask, float wrinkle, float eyeBag, float browContrast, float clarity,
            float foundation, float catchLight, float eyeColor, float bgDenoise, float spotRemove,
            float detailSmooth, float targetX, float targetY, float targetZ, boolean hasTarget) {
        this.smoothness = smoothness;
        this.brightness = brightness;
        this.redness = redness;
        this.whiten = whiten;
        this.vibrance = vibrance;
        this.temp = temp;
        this.tint = tint;
        this.sharpen = sharpen;
        this.temporal = temporal;
        this.lutIntensity = lutIntensity;
        this.globalTone = globalTone;
        this.blemish = blemish;
        this.meshMask = meshMask;
        this.wrinkle = wrinkle;
        this.eyeBag = eyeBag;
        this.browContrast = browContrast;
        this.clarity = clarity;
        this.foundation = foundation;
        this.catchLight = catchLight;
        this.eyeColor = eyeColor;
        this.bgDenoise = bgDenoise;
        this.spotRemove = spotRemove;
        this.detailSmooth = detailSmooth;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
        this.hasTarget = hasTarget;
    }
}
