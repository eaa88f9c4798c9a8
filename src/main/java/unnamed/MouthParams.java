/*
 * Holds seventeen float values for the face regions of an older look, set once in the constructor
 * and never changed afterwards; each colour is split into separate red, green and blue fields
 * rather than an array.
 */
package unnamed;

/**
 * Face-region values of an older-generation look (LayerModel.effects): the amounts, the lip
 * tint and blush colours as red, green, blue, and the lip and eye values that today's
 * RegionParams lacks.
 */
public final class MouthParams {
    public final float teeth;
    public final float lipTint;
    public final float blush;
    public final float underEye;
    public final float eyeBright;
    public final float lipTintRed;
    public final float lipTintGreen;
    public final float lipTintBlue;
    public final float blushRed;
    public final float blushGreen;
    public final float blushBlue;
    public final float lipColor;
    public final float lipSmooth;
    public final float lipMoist;
    public final float lipDefine;
    /**
     * Kept as a float like the other values, even though it names a mode.
     */
    public final float lipMaskMode;
    public final float eyeClarity;

    /**
     * All seventeen parameters are floats, so the compiler cannot catch two swapped arguments;
     * callers must pass them in exactly the field order: amounts first, then the two colour
     * triples, then the lip and eye values.
     */
    public MouthParams(float teeth, float lipTint, float blush, float underEye, float eyeBright,
            float lipTintRed, float lipTintGreen, float lipTintBlue, float blushRed, float blushGreen,
            float blushBlue, float lipColor, float lipSmooth, float lipMoist, float lipDefine,
            float lipMaskMode, float eyeClarity) {
        this.teeth = teeth;
        this.lipTint = lipTint;
        this.blush = blush;
        this.underEye = underEye;
        this.eyeBright = eyeBright;
        this.lipTintRed = lipTintRed;
        this.lipTintGreen = lipTintGreen;
        this.lipTintBlue = lipTintBlue;
        this.blushRed = blushRed;
        this.blushGreen = blushGreen;
        this.blushBlue = blushBlue;
        this.lipColor = lipColor;
        this.lipSmooth = lipSmooth;
        this.lipMoist = lipMoist;
        this.lipDefine = lipDefine;
        this.lipMaskMode = lipMaskMode;
        this.eyeClarity = eyeClarity;
    }
}
