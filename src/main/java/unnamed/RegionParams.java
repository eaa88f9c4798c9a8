/*
 * Holds eleven mutable floats for one look: five region amounts, then three lip tint components
 * and three blush components. The constructor fills them in that same order.
 */
package unnamed;

/**
 * Face-region amounts of a look, with the lip tint and blush colours as red, green, blue.
 */
public final class RegionParams {
    public float teeth;
    public float lipTint;
    public float blush;
    public float underEye;
    public float eyeBright;
    public float lipTintRed;
    public float lipTintGreen;
    public float lipTintBlue;
    public float blushRed;
    public float blushGreen;
    public float blushBlue;

    /**
     * Arguments map one-to-one onto the fields in declaration order. With eleven floats of one
     * type, swapping two arguments still compiles and silently stores a value in the wrong field.
     */
    public RegionParams(float teeth, float lipTint, float blush, float underEye, float eyeBright,
            float lipTintRed, float lipTintGreen, float lipTintBlue, float blushRed, float blushGreen,
            float blushBlue) {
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
    }
}
