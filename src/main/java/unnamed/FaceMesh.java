/*
 * Outline mesh layout of the tracked face, built once from the first frame: the vertex array
 * (three floats per vertex, the third a weight), the parts (MeshPart) and the hole regions by
 * name (int[] of landmark indices), plus a two-float scratch point for projections.
 */
package unnamed;

public final class FaceMesh {
    public final int kind;
    public Object vertices;
    public Object parts;
    public Object regions;
    public final Object scratch = new float[2];

    public FaceMesh(int kind) {
        this.kind = kind;
    }
}
