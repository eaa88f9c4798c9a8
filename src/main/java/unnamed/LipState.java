package unnamed;

/**
 * The lip correction that FaceLandmarker2 keeps between 256-model passes: the stored data
 * (buffer, sized for the 478-point mesh), whether it is usable, the frames since it was stored,
 * a request to store it again on the next frame, and the failed stores of the stats window.
 */
public final class LipState {
    public final float[] buffer = new float[478 * 3];
    public boolean valid;
    public int skipCount;
    public boolean forceRefresh = true;
    public int misses;
}
