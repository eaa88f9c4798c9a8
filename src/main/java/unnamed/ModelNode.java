package unnamed;

/**
 * A node of a loaded 3D model: its name and the index of its parent node (-1 for a root). A drawn
 * GLB node (GlbModelLoader.visitNode) also has its local matrix (column-major 4x4), mesh index (-1 =
 * none), translation/rotation/scale as 10 values (null when it cannot be animated), skin index (-1 =
 * none) and its own morph weights (null = the mesh's).
 */
public final class ModelNode {
    public final String name;
    public final int parent;
    public final double[] matrix;
    public final int mesh;
    public final double[] trs;
    public final int skin;
    public final double[] weights;

    public ModelNode(String name, int parent) {
        this(name, parent, null, -1, null, -1, null);
    }

    public ModelNode(String name, int parent, double[] matrix, int mesh, double[] trs, int skin, double[] weights) {
        this.name = name;
        this.parent = parent;
        this.matrix = matrix;
        this.mesh = mesh;
        this.trs = trs;
        this.skin = skin;
        this.weights = weights;
    }
}
