/*
 * Preallocated result arrays with 40 slots each for ids, bounds, confidences, yaws and valid
 * flags, plus a 640-float landmark array; faceCount is the only scalar.
 */
package unnamed;

public final class FaceResultBuffer {
    public final float[] landmarks;
    public final int[] ids;
    public final int[] bounds;
    public final float[] confidences;
    public final float[] yaws;
    public final boolean[] valid;
    public int faceCount;

    public FaceResultBuffer() {
        this.landmarks = new float[640];
        this.ids = new int[40];
        this.bounds = new int[40];
        this.confidences = new float[40];
        this.yaws = new float[40];
        this.valid = new boolean[40];
    }
}
