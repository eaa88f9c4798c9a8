/*
 * The face reshape warp as a grid over the frame: sampleWidth x sampleHeight vertices, each with
 * its displaced position (x, y in 0..1) and its source texture coordinate (u, v), and the
 * triangle indices of the grid (pixelIndices). compute rebuilds the grid when its size changes
 * (outputIndex counts the rebuilds, so the index buffer is uploaded again only then) and moves
 * the vertices by the look's reshape values around the face: faceSlim pulls the cheeks toward the
 * face centre line and chin moves the lower face down or up; the other reshape values do not move
 * this grid.
 * triangleIndices has room for the largest grid.
 */
package unnamed;

public final class WarpMesh {
    public static final int MAX_GRID = 64;
    /** Default strength, reach (in face widths) and weight exponent of the moves. */
    public static final float DEFAULT_STRENGTH = 1.0f;
    public static final float DEFAULT_RADIUS = 1.2f;
    public static final float DEFAULT_FALLOFF = 2.0f;

    public final int[] triangleIndices = new int[(MAX_GRID - 1) * (MAX_GRID - 1) * 6];
    public int[] pixelIndices = new int[0];
    public float[] vertices = new float[0];
    public int sampleWidth;
    public int sampleHeight;
    public int outputIndex;
    public boolean portrait = true;
    public boolean warped;
    public long processingNanos;
    /** Control points of a point-based warp, four floats each (none in this grid warp). */
    public int handleCount;
    public final float[] handleData = new float[0];
    public int anchorCount;
    public final float[] anchorData = new float[0];
    /** True while the grid holds a warp, so positions must go through warpNormalized. */
    public boolean dirty;

    public final void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public final long getProcessingNanos() {
        return processingNanos;
    }

    public final boolean hasWarp() {
        return warped;
    }

    /** Makes the grid cols x rows (clamped to 2..MAX_GRID) with every vertex at rest. */
    public final void resize(int cols, int rows) {
        int w = Math.max(2, Math.min(MAX_GRID, cols));
        int h = Math.max(2, Math.min(MAX_GRID, rows));
        if (w == sampleWidth && h == sampleHeight) {
            return;
        }
        sampleWidth = w;
        sampleHeight = h;
        vertices = new float[w * h * 4];
        int n = 0;
        for (int y = 0; y < h - 1; y++) {
            for (int x = 0; x < w - 1; x++) {
                int i = y * w + x;
                triangleIndices[n++] = i;
                triangleIndices[n++] = i + 1;
                triangleIndices[n++] = i + w;
                triangleIndices[n++] = i + 1;
                triangleIndices[n++] = i + w + 1;
                triangleIndices[n++] = i + w;
            }
        }
        pixelIndices = java.util.Arrays.copyOf(triangleIndices, n);
        outputIndex++;
    }

    /**
     * Moves the grid for one frame. faceCenter is in 0..1 frame units and faceWidth is the face
     * width in the same units;
     * radius scales the reach of each move by the face width, strength scales every move, falloff
     * is the exponent of the weight curve.
     */
    public final void compute(float[] landmarks, float faceScale, float faceAngle, ReshapeParams reshape, float[] faceCenter,
            float strength, float radius, float falloff, float trackingAge, float faceWidth, int cols, int rows) {
        long start = System.nanoTime();
        resize(cols > 0 ? cols : 24, rows > 0 ? rows : 32);
        int w = sampleWidth;
        int h = sampleHeight;
        float cx = faceCenter[0];
        float cy = faceCenter[1];
        float reach = Math.max(1e-3f, faceWidth * radius);
        boolean any = false;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float u = (float) x / (w - 1);
                float v = (float) y / (h - 1);
                float px = u;
                float py = v;
                if (reshape != null && strength != 0.0f) {
                    float dx = u - cx;
                    float dy = v - cy;
                    float d = (float) Math.sqrt(dx * dx + dy * dy) / reach;
                    if (d < 1.0f) {
                        float weight = (float) Math.pow(1.0f - d, falloff > 0.0f ? falloff : 1.0f) * strength;
                        // faceSlim > 0 pulls toward the centre line; chin moves the lower face.
                        px -= dx * reshape.faceSlim * 0.25f * weight;
                        if (dy > 0.0f) {
                            py += dy * reshape.chin * 0.2f * weight;
                        }
                    }
                }
                int i = (y * w + x) * 4;
                vertices[i] = px;
                vertices[i + 1] = py;
                vertices[i + 2] = u;
                vertices[i + 3] = v;
                if (px != u || py != v) {
                    any = true;
                }
            }
        }
        warped = any;
        dirty = any;
        processingNanos = System.nanoTime() - start;
    }

    /** Where the warp moves the point (x, y in 0..1 of the frame): bilinear in the grid cell. */
    public final void warpNormalized(double x, double y, double[] out) {
        int w = sampleWidth;
        int h = sampleHeight;
        if (w < 2 || h < 2 || !dirty) {
            out[0] = x;
            out[1] = y;
            return;
        }
        double gx = Math.max(0.0, Math.min(w - 1.0, x * (w - 1)));
        double gy = Math.max(0.0, Math.min(h - 1.0, y * (h - 1)));
        int x0 = Math.min((int) gx, w - 2);
        int y0 = Math.min((int) gy, h - 2);
        double fx = gx - x0;
        double fy = gy - y0;
        double dx = 0.0;
        double dy = 0.0;
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 2; i++) {
                double weight = (i == 0 ? 1.0 - fx : fx) * (j == 0 ? 1.0 - fy : fy);
                int at = ((y0 + j) * w + x0 + i) * 4;
                dx += weight * (vertices[at] - vertices[at + 2]);
                dy += weight * (vertices[at + 1] - vertices[at + 3]);
            }
        }
        out[0] = x + dx;
        out[1] = y + dy;
    }
}
