/*
 * One pushed warp result: the model's 3072 output bytes, the crop's four corner points in
 * frame-normalized x, y pairs, the frame timestamp and the push's sequence number (0 while
 * empty).
 */
package unnamed;

public final class WarpSlot {
    public final byte[] pixels = new byte[3072];
    public final float[] params = new float[8];
    public long timestampNs;
    public long sequence;
}
