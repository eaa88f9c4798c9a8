package unnamed;

/**
 * The output size in pixels and the tracked face in it: its scale (0 or less when no face is
 * seen) and the face and chin anchor points in pixels.
 */
public final class Viewport {
    public double width;
    public double height;
    public double faceScale;
    public double faceX;
    public double faceY;
    public double chinX;
    public double chinY;
}
