/*
 * Output of one direct-engine frame: whether a face was found and its 478 landmarks as x, y, z
 * triples in frame pixels.
 */
package unnamed;

public final class LandmarkResult {
    public boolean detected;
    public final Object landmarks = new float[1434];
}
