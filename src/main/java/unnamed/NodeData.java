package unnamed;

/**
 * A glTF node as read from the file, before the scene walk: its name, local matrix (column-major
 * 4x4), mesh index (-1 = none), child node indices, translation/rotation/scale as 10 values (null
 * when the node gave a matrix, so it cannot be animated), skin index (-1 = none) and its own morph
 * weights (null = the mesh's).
 */
public final class NodeData {
    public final String name;
    public final double[] matrix;
    public final int mesh;
    public final int[] children;
    public final double[] trs;
    public final int skin;
    public final double[] weights;

    public NodeData(String name, double[] matrix, int mesh, int[] children, double[] trs, int skin, double[] weights) {
        this.name = name;
        this.matrix = matrix;
        this.mesh = mesh;
        this.children = children;
        this.trs = trs;
        this.skin = skin;
        this.weights = weights;
    }

    public final int[] children() {
        return this.children;
    }

    public final double[] trs() {
        return this.trs;
    }
}
