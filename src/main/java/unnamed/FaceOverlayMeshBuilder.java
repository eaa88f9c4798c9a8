/*
 * Lays out, once, a vertex buffer for ten overlay regions placed back to back, each described by a
 * `OverlayPart` with a start vertex and a vertex count. Each vertex takes six floats;
 * `buildRegions` sets only the last four, the per-channel weights, and leaves both position floats
 * at zero. A non-null `regions` marks the work as done, so later calls return at once.
 */
package unnamed;

import java.util.ArrayList;

public final class FaceOverlayMeshBuilder {
    
    public ArrayList regions;
    public final float[] pointA = new float[2];
    public final float[] pointB = new float[2];
    /**
     * Null until `buildRegions` runs; after that it holds six floats per vertex.
     */
    public float[] vertices;
    public final float[] lipPoints;
    public float seamStart;
    public float seamEnd;
    public volatile int level;
    public float mouthGap;
    public float seamAlpha;


    // Writes the four per-vertex weights after the two position floats of a 6-float vertex
    public static final void setVertex(float[] vertexArray, int vertexIndex, float r, float g, float b, float a) {
        // For example, vertex 3 gives base 18, so floats 20 to 23 are written and floats 18 and 19
        // are left untouched.
        int base = vertexIndex * 6;
        vertexArray[base + 2] = r;
        vertexArray[base + 3] = g;
        vertexArray[base + 4] = b;
        vertexArray[base + 5] = a;
    }

    public FaceOverlayMeshBuilder() {
        int[] outlinePoly = FeatureIndex.LIPS;
        this.lipPoints = new float[42];
        this.seamStart = 3.0F;
        this.seamEnd = 4.0F;
        // A NaN compares unequal to every value, including itself, so any equality test against
        // these fails until they are assigned.
        this.mouthGap = Float.NaN;
        this.seamAlpha = Float.NaN;
    }

    public final void buildRegions() {
        if (regions != null) {
            return;
        }
        int rightEyeCount = FeatureIndex.RIGHT_UNDER_EYE.length;
        int leftEyeCount = FeatureIndex.LEFT_UNDER_EYE.length;

        ArrayList regions = new ArrayList(8);

        int lipBand = 42;
        int teethCount = 22;

        // Each region starts where the one before it ended. For example, `lipTintFlat` covers 0 to
        // 41, `lipTintFeather` covers 42 to 83, and `underEyeR` starts at 84.
        regions.add(new OverlayPart(5, 0, lipBand, "lipTintFlat"));

        int cursor = lipBand;
        regions.add(new OverlayPart(5, cursor, lipBand, "lipTintFeather"));
        cursor += lipBand;

        // Two vertices per under-eye landmark, added in pairs by the loops below.
        int underEyeRightCount = rightEyeCount * 2;
        int underEyeRightOffset = cursor;
        regions.add(new OverlayPart(5, cursor, underEyeRightCount, "underEyeR"));
        cursor += underEyeRightCount;

        int underEyeLeftCount = leftEyeCount * 2;
        int underEyeLeftOffset = cursor;
        regions.add(new OverlayPart(5, cursor, underEyeLeftCount, "underEyeL"));
        cursor += underEyeLeftCount;

        int sideBand = 34;
        int eyeMaskOffset = cursor;
        regions.add(new OverlayPart(5, cursor, sideBand, "eyeBrightR"));
        cursor += sideBand;

        int eyeMaskOtherOffset = cursor;
        regions.add(new OverlayPart(5, cursor, sideBand, "eyeBrightL"));
        cursor += sideBand;

        int teethOffset = cursor;
        regions.add(new OverlayPart(6, cursor, teethCount, "teethFlat"));
        cursor += teethCount;

        int teethFeatherOffset = cursor;
        regions.add(new OverlayPart(5, cursor, lipBand, "teethFeather"));
        cursor += lipBand;

        int lipTintSeamOffset = cursor;
        regions.add(new OverlayPart(6, cursor, teethCount, "lipTintSeam"));
        cursor += teethCount;

        int lipTintFadeOffset = cursor;
        regions.add(new OverlayPart(5, cursor, lipBand, "lipTintInnerFade"));
        cursor += lipBand;

        // The total is 4×42 + 2×34 + 2×22 = 280 plus twice the number of under-eye landmarks on
        // both sides.
        int totalVertices = cursor;
        float[] vertices = new float[totalVertices * 6];

        // lip tint flat fill
        int idx = 0;
        // Steps 0 through 20 make 21 pairs, which is 42 vertices and fills `lipBand` exactly.
        for (int step = 0; step <= 20; step++) {
            setVertex(vertices, idx, 0.0F, 1.0F, 0.0F, 0.0F);
            setVertex(vertices, idx + 1, 0.0F, 1.0F, 0.0F, 0.0F);
            idx += 2;
        }

        // lip tint feather ring
        idx = lipBand;
        for (int step = 0; step <= 20; step++) {
            setVertex(vertices, idx, 0.0F, 1.0F, 0.0F, 0.0F);
            // Each pair gives the first vertex a weight of 1 and the second a weight of 0 in the
            // same channel.
            setVertex(vertices, idx + 1, 0.0F, 0.0F, 0.0F, 0.0F);
            idx += 2;
        }

        // under-eye glow (right eye)
        idx = underEyeRightOffset;
        for (int step = 0; step < rightEyeCount; step++) {
            setVertex(vertices, idx, 0.0F, 0.0F, 0.0F, 1.0F);
            setVertex(vertices, idx + 1, 0.0F, 0.0F, 0.0F, 0.0F);
            idx += 2;
        }

        // under-eye glow (left eye)
        idx = underEyeLeftOffset;
        for (int step = 0; step < leftEyeCount; step++) {
            setVertex(vertices, idx, 0.0F, 0.0F, 0.0F, 1.0F);
            setVertex(vertices, idx + 1, 0.0F, 0.0F, 0.0F, 0.0F);
            idx += 2;
        }

        // eye brightening band (right eye mask)
        idx = eyeMaskOffset;
        // Steps 0 through 16 make 17 pairs, which is 34 vertices and equals `sideBand`.
        for (int step = 0; step <= 16; step++) {
            setVertex(vertices, idx, 0.0F, 0.0F, 1.0F, 0.0F);
            setVertex(vertices, idx + 1, 0.0F, 0.0F, 0.0F, 0.0F);
            idx += 2;
        }

        // eye brightening band (left eye mask)
        idx = eyeMaskOtherOffset;
        for (int step = 0; step <= 16; step++) {
            setVertex(vertices, idx, 0.0F, 0.0F, 1.0F, 0.0F);
            setVertex(vertices, idx + 1, 0.0F, 0.0F, 0.0F, 0.0F);
            idx += 2;
        }

        // teeth center fill
        setVertex(vertices, teethOffset, 1.0F, 0.0F, 0.0F, 0.0F);
        idx = teethOffset + 1;
        for (int step = 0; step < 20; step++) {
            setVertex(vertices, idx, 1.0F, 0.0F, 0.0F, 0.0F);
            idx++;
        }
        setVertex(vertices, idx, 1.0F, 0.0F, 0.0F, 0.0F);

        // teeth boundary band
        idx = teethFeatherOffset;
        for (int step = 0; step <= 20; step++) {
            setVertex(vertices, idx, 1.0F, 0.0F, 0.0F, 0.0F);
            setVertex(vertices, idx + 1, 0.0F, 0.0F, 0.0F, 0.0F);
            idx += 2;
        }

        // lip tint seam
        for (int step = 0; step < teethCount; step++) {
            // Every seam vertex gets all four weights set to zero.
            setVertex(vertices, lipTintSeamOffset + step, 0.0F, 0.0F, 0.0F, 0.0F);
        }

        // lip tint inner fade
        idx = lipTintFadeOffset;
        for (int step = 0; step <= 20; step++) {
            setVertex(vertices, idx, 0.0F, 1.0F, 0.0F, 0.0F);
            setVertex(vertices, idx + 1, 0.0F, 1.0F, 0.0F, 0.0F);
            idx += 2;
        }
        // `regions` is assigned last, so a non-null `regions` implies that `vertices` is already
        // complete.
        this.vertices = vertices;
        this.regions = regions;
    }
}
