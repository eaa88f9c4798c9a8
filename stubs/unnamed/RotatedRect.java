// Stands in for MediaPipe's RotatedRect (renamed copy): a rectangle's centre, size and rotation
// in radians. The fields are mutable: FaceLandmarker2 grows, squares and moves its ROI in place.
package unnamed;

public final class RotatedRect {
    public float cx;
    public float cy;
    public float width;
    public float height;
    public float angle;

    public RotatedRect(float cx, float cy, float width, float height, float angle) {
        this.cx = cx;
        this.cy = cy;
        this.width = width;
        this.height = height;
        this.angle = angle;
    }
}
