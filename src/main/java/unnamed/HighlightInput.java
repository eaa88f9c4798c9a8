/*
 * Input of the forehead highlight pass: the start, anchor, up and cheek points in face-mask
 * texture coordinates (u, v), and whether they are valid for this frame.
 */
package unnamed;

public final class HighlightInput {
    public final float[] startUv = new float[2];
    public final float[] anchorUv = new float[2];
    public final float[] upUv = new float[2];
    public final float[] cheekUv = new float[2];
    public boolean valid;
}
