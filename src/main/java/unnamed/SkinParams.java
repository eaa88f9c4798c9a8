/*
 * An immutable record of 31 values (30 floats and one boolean), fixed at construction. The
 * constructor only assigns them, so it checks no range. Any clamping or defaulting belongs to the
 * code that builds or reads the record.
 */
package unnamed;

/**
 * Skin and tone values of an older-generation look (LayerModel.transform), in the order the
 * look file's skin keys are read. eyeTintRed/Green/Blue is the eye tint colour and hasEyeTint is
 * true when it differs from the schema default; contour, skinGlow, smoothScale and spotMode are
 * the values that today's ToneParams lacks.
 */
public final class SkinParams {
    public final float smoothness;
    public final float brightness;
    public final float redness;
    public final float whiten;
    public final float vibrance;
    public final float temp;
    public final float tint;
    public final float sharpen;
    public final float temporal;
    public final float lutIntensity;
    public final float globalTone;
    public final float blemish;
    public final float meshMask;
    public final float wrinkle;
    public final float eyeBag;
    public final float browContrast;
    public final float clarity;
    public final float foundation;
    public final float catchLight;
    public final float eyeColor;
    public final float bgDenoise;
    public final float spotRemove;
    public final float detailSmooth;
    /**
     * The three tint channels are kept separately from hasEyeTint. Nothing here derives the flag
     * from them, so the two can disagree if the caller passes inconsistent values.
     */
    public final float eyeTintRed;
    public final float eyeTintGreen;
    public final float eyeTintBlue;
    public final boolean hasEyeTint;
    public final float contour;
    public final float skinGlow;
    public final float smoothScale;
    public final float spotMode;

    /**
     * The arguments must follow the look file's skin-key order. Thirty of them are adjacent
     * floats, so passing two in the wrong order still compiles and only shows as wrong values.
     * Keep this signature and its callers in step when adding a key.
     */
    public SkinParams(float smoothness, float brightness, float redness, float whiten, float vibrance,
            float temp, float tint, float sharpen, float temporal, float lutIntensity, float globalTone,
            float blemish, float meshMask, float wrinkle, float eyeBag, float browContrast,
            float clarity, float foundation, float catchLight, float eyeColor, float bgDenoise,
            float spotRemove, float detailSmooth, float eyeTintRed, float eyeTintGreen,
            float eyeTintBlue, boolean hasEyeTint, float contour, float skinGlow, float smoothScale,
            float spotMode) {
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
        this.eyeTintRed = eyeTintRed;
        this.eyeTintGreen = eyeTintGreen;
        this.eyeTintBlue = eyeTintBlue;
        this.hasEyeTint = hasEyeTint;
        this.contour = contour;
        this.skinGlow = skinGlow;
        this.smoothScale = smoothScale;
        this.spotMode = spotMode;
    }
}
