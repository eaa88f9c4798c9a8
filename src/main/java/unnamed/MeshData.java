package unnamed;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * A GLB mesh (GlbModelLoader.parseGlb): its triangle primitives (PrimitiveData), the morph
     * target count shared by all of them, the default morph weights and the target names (empty
     * unless the file names every target).
     */
    public ArrayList primitives = new ArrayList();
    public int morphTargetCount;
    public double[] weights;
    public List targetNames = new ArrayList();

    public MeshData(String name, ArrayList primitives, int morphTargetCount, double[] weights, List targetNames) {
        this(name, null, 0, null, null, 0, null);
        this.primitives = primitives;
        this.morphTargetCount = morphTargetCount;
        this.weights = weights;
        this.targetNames = targetNames;
    }

    public final ArrayList getPrimitives() {
        return this.primitives;
    }

    public final int[] getTriangles() {
        return this.triangles;
    }

    public final double[] getUvs() {
        return this.uvs;
    }
}
