package unnamed;

/**
 * A sub-rectangle of the normalized [0, 1] image, as left, top, width and height. FaceMeshMath
 * maps normalized coordinates into it.
 */
public final class ExposureArea {
    public float left;
    public float top;
    public float width = 1.0f;
    public float height = 1.0f;
}
