/*
 * Measurements on a landmark mesh of x, y, z triples in pixels: the face frame (eye midpoint to
 * chin), distances along that frame, and the smoothstep used for fades.
 */
package unnamed;

public final class FaceGeometry {
    private FaceGeometry() {
    }

    /**
     * Fills frame from landmarks 33 and 263 (outer eye corners) and 152 (chin); a degenerate mesh
     * leaves scale at 0 and the direction pointing down.
     */
    public static void computeFrame(float[] mesh, BoxCalc frame) {
        float eyeX = (mesh[99] + mesh[789]) * 0.5F;
        float eyeY = (mesh[100] + mesh[790]) * 0.5F;
        float dx = mesh[456] - eyeX;
        float dy = mesh[457] - eyeY;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length > 1e-06F && !Float.isNaN(length)) {
            frame.scale = length;
            frame.dirX = dx / length;
            frame.dirY = dy / length;
        } else {
            frame.scale = 0.0F;
            frame.dirX = 0.0F;
            frame.dirY = 1.0F;
        }
    }

    /**
     * Position of (x, y) along the frame direction in units of the frame scale, so the spread of
     * an eye's points gives its opening relative to the face size.
     */
    public static float axisDistance(BoxCalc frame, float x, float y) {
        if (!(frame.scale > 0.0F)) {
            return 0.0F;
        }
        return (x * frame.dirX + y * frame.dirY) / frame.scale;
    }

    /**
     * Clamps t to [0, 1] and returns 3t² − 2t³; smoothstep(0.05, 0.1, 0.075) gives 0.5.
     */
    public static float smoothstep(float edge0, float edge1, float x) {
        float t = (x - edge0) / (edge1 - edge0);
        t = t < 0.0F ? 0.0F : Math.min(t, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }
}
