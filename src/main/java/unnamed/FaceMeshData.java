package unnamed;

/**
 * Points picked from a face mesh: their vertex indices, a weight each, and their x, y, z
 * coordinates (three per index).
 */
public final class FaceMeshData {
    public final int[] indices;
    public final double[] weights;
    public final double[] coordinates;

    public FaceMeshData(int[] indices, double[] weights, double[] coordinates) {
        this.indices = indices;
        this.weights = weights;
        this.coordinates = coordinates;
    }
}
