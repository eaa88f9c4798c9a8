/*
 * Mutable sample holder with a count, a timestamp starting at -1, and fixed data and values
 * buffers.
 */
package unnamed;

public final class FrameSample {
  public long count;
  public long timestamp = -1L;
  public final byte[] data = new byte[3072];
  public final float[] values = new float[8];
}
