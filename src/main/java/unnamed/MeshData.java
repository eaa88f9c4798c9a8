package unnamed;

/**
 * The getters return the stored arrays themselves, so callers share them and any change they make.
 */
public final class MeshData {
    public final double[] coords;
    public final String name;
    public final double[] normals;
    public final int stride;
    public final int[] triangles;
    public final double[] uvs;
    public final int vertexCount;

    public MeshData(String str, double[] dArr, int i, int[] iArr, double[] dArr2, int i2, double[] dArr3) {
        this.name = str;
        this.coords = dArr;
        this.stride = i;
        this.triangles = iArr;
        this.uvs = dArr2;
        this.vertexCount = i2;
        this.normals = dArr3;
    }

    public final int[] getTriangles() {
        return this.triangles;
    }

    public final double[] getUvs() {
        return this.uvs;
    }
}
