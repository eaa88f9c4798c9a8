package unnamed;

/**
 * One detection by the direct landmarker: whether a face was found and its 478 landmarks as x, y,
 * depth triples in frame pixels.
 */
public final class DetectionResult {
    public volatile boolean hasFace;
    public final float[] landmarks = new float[478 * 3];
}
