/*
 * Keeps tracking state for at most four landmark groups taken from the front of the given list,
 * splitting a shared pool of 256 bins into consecutive slices, one per region. The constructor
 * sizes the arrays, assigns bins to regions and resolves each non-screen region's part name
 * through the static table, then calls reset. reset clears bin data and counters and reseeds each
 * region's generator, which nextRandom advances one step per call.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class FaceRegionTracker {
    /**
     * Maps each facial part name to its landmark indices; a non-screen region whose kind is
     * missing here makes the constructor throw, because getValue returns no default.
     */
    public static final Map<String, int[]> regionIndices;
    public final int regionCount;
    public final List<LandmarkGroup> regions;
    public final double[] binMinX;
    public final double[] binMaxX;
    public final double[] binMinY;
    public final double[] binMaxY;
    public final double[] binScale;
    public final double[] binAccum;
    public final double[] binWeight;
    public final double[] binVar;
    public final double[] binSmooth;
    public final double[] binTrend;
    public final double[] binDecay;
    public final boolean[] binActive;
    /**
     * Owning region of each bin, or -1 for bins left over once all regions are laid out.
     */
    public final int[] binRegion;
    public final int[] regionStart;
    public final int[] regionSize;
    public final boolean[] regionEmit;
    public final boolean[] regionIsScreen;
    public final int[] regionArea;
    public final int[][] regionLandmarkIds;
    public final double[] regionScore;
    public final int[] regionState;
    public final int[] randomSeed;
    /**
     * Per-region starting state copied into regionState on every reset; all 1 until reset receives
     * seeds.
     */
    public final int[] initialState;
    public final int[] regionFrames;
    public final int[] regionHits;
    public final int[] regionMisses;
    public final int[] regionStreak;
    public final int[] regionLost;
    public final double[] centerX;
    public final double[] centerY;
    public final double[] velocityX;
    public final double[] velocityY;

    static {
        int[] indices = new int[]{10};
        String[] parts = new String[]{"forehead", "eyeLeft", "eyeRight", "nose", "cheekLeft", "cheekRight", "mouth", "chin"};
        Pair[] preloadData = new Pair[]{
                new Pair(parts[0], indices),
                new Pair(parts[1], new int[]{263, 362}),
                new Pair(parts[2], new int[]{33, 133}),
                new Pair(parts[3], new int[]{4}),
                new Pair(parts[4], new int[]{425}),
                new Pair(parts[5], new int[]{205}),
                new Pair(parts[6], new int[]{13, 14}),
                new Pair(parts[7], new int[]{152})
        };

        regionIndices = MapsKt.mapOf(preloadData);
    }

    public FaceRegionTracker(List<LandmarkGroup> landmarks) {
        // Groups past the fourth are ignored, and an empty list assigns no region and no bin.
        this.regionCount = Math.min(4, landmarks.size());
        this.regions = CollectionsKt.take(landmarks, this.regionCount);
        this.binMinX = new double[256];
        this.binMaxX = new double[256];
        this.binMinY = new double[256];
        this.binMaxY = new double[256];
        this.binScale = new double[256];
        this.binAccum = new double[256];
        this.binWeight = new double[256];
        this.binVar = new double[256];
        this.binSmooth = new double[256];
        this.binTrend = new double[256];
        this.binDecay = new double[256];
        this.binActive = new boolean[256];
        int[] regionOfBin = new int[256];
        for (int bin = 0; bin < 256; bin++) {
            regionOfBin[bin] = -1;
        }
        this.binRegion = regionOfBin;
        this.regionStart = new int[4];
        this.regionSize = new int[4];
        this.regionEmit = new boolean[4];
        this.regionIsScreen = new boolean[4];
        this.regionArea = new int[4];
        int[][] landmarkIds = new int[4][];
        for (int region = 0; region < 4; region++) {
            // Screen regions and unused slots get an empty index array instead of a table lookup.
            landmarkIds[region] = region < this.regionCount && !GfxSchemaReader.equalsNullable(this.regions.get(region).kind, "screen")
                    ? MapsKt.getValue(regionIndices, this.regions.get(region).kind)
                    : new int[0];
        }
        this.regionLandmarkIds = landmarkIds;
        this.regionScore = new double[4];
        this.regionState = new int[4];
        this.randomSeed = new int[4];
        int[] initial = new int[4];
        for (int region = 0; region < 4; region++) {
            initial[region] = 1;
        }
        this.initialState = initial;
        this.regionFrames = new int[4];
        this.regionHits = new int[4];
        this.regionMisses = new int[4];
        this.regionStreak = new int[4];
        this.regionLost = new int[4];
        this.centerX = new double[2];
        this.centerY = new double[2];
        this.velocityX = new double[2];
        this.velocityY = new double[2];
        int count = this.regionCount;
        int start = 0;
        // Lay the regions out one after another in the 256 bins
        for (int region = 0; region < count; region++) {
            this.regionStart[region] = start;
            // Clamped to the bins still free: with slot counts 100 and 200, region 0 takes bins 0
            // to 99 and region 1 gets min(200, 156) = 156 bins, 100 to 255, leaving any later
            // region size 0; a negative slot count also becomes 0.
            this.regionSize[region] = Math.max(0, Math.min(this.regions.get(region).slotCount, 256 - start));
            int end = this.regionSize[region] + start;
            for (int bin = start; bin < end; bin++) {
                this.binRegion[bin] = region;
            }
            start += this.regionSize[region];
            this.regionEmit[region] = GfxSchemaReader.equalsNullable(this.regions.get(region).mode, "emit");
            this.regionIsScreen[region] = GfxSchemaReader.equalsNullable(this.regions.get(region).kind, "screen");
            this.regionArea[region] = this.regions.get(region).width * this.regions.get(region).height;
        }
        // First reset runs with no seeds, so every region starts in state 1 with its generator
        // seeded.
        reset(null);
    }

    /**
     * Advances one region's generator; regionIndex must be 0 to 3 or the array access throws.
     */
    public final double nextRandom(int regionIndex) {
        // Linear congruential step, mapped to [0, 1)
        int seed = this.randomSeed[regionIndex] * 1664525 + 1013904223;
        this.randomSeed[regionIndex] = seed;
        // Int arithmetic wraps modulo 2^32, and masking to an unsigned long before dividing keeps
        // negative seeds in range, so seed 0 steps to 1013904223, about 0.236.
        return (seed & 0xffffffffL) / 4294967296.0;
    }

    /**
     * A non-null seeds array replaces the starting states, taking seeds[i] for region i and 1
     * where seeds is shorter, so {5} gives {5, 1, 1, 1}; entries past the fourth are ignored.
     */
    public final void reset(int[] seeds) {
        Arrays.fill(this.binActive, false);
        Arrays.fill(this.binMinX, 0.0);
        Arrays.fill(this.binMaxX, 0.0);
        Arrays.fill(this.binMinY, 0.0);
        Arrays.fill(this.binMaxY, 0.0);
        Arrays.fill(this.binScale, 0.0);
        Arrays.fill(this.binAccum, 0.0);
        Arrays.fill(this.binWeight, 0.0);
        Arrays.fill(this.binVar, 0.0);
        Arrays.fill(this.binSmooth, 0.0);
        Arrays.fill(this.binTrend, 0.0);
        Arrays.fill(this.binDecay, 0.0);
        // This aliases the field, so seeds given once persist and a later reset(null) reuses them
        // instead of returning to 1.
        int[] initialState = this.initialState;
        if (seeds != null) {
            for (int region = 0; region < 4; region++) {
                initialState[region] = region < seeds.length ? seeds[region] : 1;
            }
        }

        int next;
        for (int region = 0; region < 4; region = next) {
            this.regionScore[region] = 0.0;
            this.regionFrames[region] = 0;
            this.regionHits[region] = 0;
            this.regionMisses[region] = 0;
            this.regionStreak[region] = 0;
            this.regionLost[region] = 0;
            this.regionState[region] = initialState[region];
            // Slots past regionCount have no group and use 0, so their generator seed is just the
            // offset for their index.
            int seed = region < this.regionCount ? (int) this.regions.get(region).seed : 0;
            // next is both the loop step and a 1-based multiplier, so even region 0 is mixed with
            // the offset; multiplication binds tighter than ^.
            next = region + 1;
            // Mix the region's seed with a per-region golden-ratio offset
            this.randomSeed[region] = seed ^ -1640531527 * next;
        }
    }
}
