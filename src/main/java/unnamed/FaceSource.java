/*
 * Holds a frame's rotation and lens-facing code, and sets mirrored to true only when the lens
 * value is 1, which toString shows as FRONT. The constructor passes any rotation other than 0, 90,
 * 180 or 270 to Checks2.reject. toString prints lens 2 as BACK and any other lens value as null.
 */
package unnamed;

public final class FaceSource {
    public final int rotationDegrees;
    public final int lensFacing;
    public final boolean mirrored;

    static {
        new FaceSource(270, 1);
    }

    public FaceSource(int rotationDegrees, int lensFacing) {
        this.rotationDegrees = rotationDegrees;
        this.lensFacing = lensFacing;
        this.mirrored = lensFacing == 1; // FRONT
        if (!(rotationDegrees == 0 || rotationDegrees == 90 ||
                rotationDegrees == 180 || rotationDegrees == 270)) {
            Checks2.reject("rotationDegrees must be 0/90/180/270, got " + rotationDegrees);
            throw null;
        }
    }

    public final boolean isMirrored() {
        return mirrored;
    }

    @Override
    public final String toString() {
        String facing;
        switch (lensFacing) {
            case 1: facing = "FRONT"; break;
            case 2: facing = "BACK";  break;
            default:
                facing = "null";
        }
        return "InputGeometry(rot=" + rotationDegrees + ", lens=" + facing + ", mirrored=" + mirrored + ")";
    }
}
