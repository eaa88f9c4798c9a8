package unnamed;

/** Mesh coordinate helpers of the engine. */
public final class MeshMath {
    private MeshMath() {
    }

    /**
     * Maps count (u, v) pairs of in into the window with offset (u0, v0) and scale (ku, kv):
     * out = u0 + u * ku, v0 + v * kv.
     */
    public static void transformVertices(float[] in, int count, float u0, float v0, float ku, float kv, float[] out) {
        for (int i = 0; i < count; i++) {
            out[i * 2] = u0 + in[i * 2] * ku;
            out[i * 2 + 1] = v0 + in[i * 2 + 1] * kv;
        }
    }
}
