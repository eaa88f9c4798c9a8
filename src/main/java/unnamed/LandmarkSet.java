package unnamed;

/**
 * One eye's landmark indices in the face mesh: the iris centre, the iris ring, the eye contour,
 * the two eye corners and the upper lid point.
 */
public final class LandmarkSet {
    public final int irisCenter;
    public final int[] irisRing;
    public final int[] contour;
    public final int firstCorner;
    public final int secondCorner;
    public final int upperLid;

    public LandmarkSet(int irisCenter, int[] irisRing, int[] contour, int firstCorner, int secondCorner, int upperLid) {
        this.irisCenter = irisCenter;
        this.irisRing = irisRing;
        this.contour = contour;
        this.firstCorner = firstCorner;
        this.secondCorner = secondCorner;
        this.upperLid = upperLid;
    }
}
