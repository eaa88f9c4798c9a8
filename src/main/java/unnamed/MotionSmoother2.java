/*
 * One adaptive filter for each of the 1434 landmark coordinates, with the timestamp of the last
 * filtered frame (-1 before the first or after a reset) and counts of frames and stalls.
 */
package unnamed;

public final class MotionSmoother2 {
    public final SmoothingFilter[] filters;
    public long lastTimestamp = -1L;
    public long frameCount;
    public long stallCount;

    public MotionSmoother2() {
        filters = new SmoothingFilter[1434];
        for (int i = 0; i < filters.length; i++) {
            SmoothingFilter filter = new SmoothingFilter();
            filter.responsiveness = 1.0F;
            filters[i] = filter;
        }
    }
}
