/*
 * The canonical face mesh in texture space: one u, v pair per vertex and the triangle list,
 * read from face_mesh_canonical.json (the model record holds the uv array and the triangles).
 */
package unnamed;

public final class FaceUvMesh {
    public final float[] uvs;
    public final short[] triangles;

    public FaceUvMesh(DataRecord model) {
        this.uvs = (float[]) model.value;
        this.triangles = (short[]) model.extra;
    }
}
