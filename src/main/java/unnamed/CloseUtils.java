/*
 * Holds the installed effects pack's file finder; null while no pack is installed.
 */
package unnamed;

public final class CloseUtils {
    public static volatile InstalledFileFinder fileFinder;

    /**
     * Contour points (corners, top, bottom) of the eye around landmark 33 and of the eye around
     * landmark 263. Their means stand in for the iris centres 468 and 473 of the 478-point mesh
     * when a model gives only 468 points.
     */
    public static final int[] LEFT_EYE_INDICES = {33, 133, 159, 145};
    public static final int[] RIGHT_EYE_INDICES = {263, 362, 386, 374};

    private CloseUtils() {
    }

    /**
     * Box (x0, y0)-(x1, y1) turned to the line from (x2, y2) to (x3, y3): the centre and size come
     * from the box, the angle from the line, wrapped into [-pi, pi).
     */
    public static RotatedRect fromCorners(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        float width = Math.abs(x1 - x0);
        float height = Math.abs(y1 - y0);
        float rawAngle = (float) Math.atan2(y3 - y2, x3 - x2);
        float angle = rawAngle - (float) Math.floor((3.1415927f + rawAngle) / 6.2831855f) * 6.2831855f;
        return new RotatedRect((x0 + x1) / 2f, (y0 + y1) / 2f, width, height, angle);
    }
}
