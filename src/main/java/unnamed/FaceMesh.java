/*
 * Outline mesh layout of the tracked face, built once from the first frame: the vertex array
 * (three floats per vertex, the third a weight), the parts (MeshPart) and the hole regions by
 * name (int[] of landmark indices), plus a two-float scratch point for projections.
 */
package unnamed;

public final class FaceMesh {
    public final int kind;
    public Object vertices;
    public java.util.ArrayList parts;
    public java.util.LinkedHashMap regions;
    public final Object scratch = new float[2];

    /** The canonical face mesh role (kind 0): how models bind to it, its points, centre and material. */
    public FaceOcclusion bind;
    public double[] points;
    public float[] center;
    public MaterialSpec material;

    public FaceMesh(int kind) {
        this.kind = kind;
    }

    /**
     * The canonical face mesh shared by faceMesh-bound models (LutLoader.parseLut): the face
     * binding params, the 468 xyz points (1404 numbers), the head occluder centre and the default
     * model material.
     */
    public FaceMesh(FaceOcclusion bind, double[] points, float[] center, MaterialSpec material) {
        this.kind = 0;
        this.bind = bind;
        this.points = points;
        this.center = center;
        this.material = material;
    }
}
