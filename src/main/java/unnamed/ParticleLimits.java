package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The v10 section of gfx-schema.json: particle emitter limits. scalarRanges holds {min, max,
 * default} triples; arrayRanges/arrayDefaults hold the vector params; rangesByAnchor and
 * defaultsByAnchor are keyed by "face" or "screen", then by offset, extent, speed or size.
 */
public final class ParticleLimits {
    public final int version;
    public final ArrayList names;
    public final int entryCap;
    public final int maxEmitters;
    public final int maxEntries;
    public final int maxEntriesWithModel;
    public final int minSide;
    public final int maxSide;
    public final int minCellSide;
    public final int maxAlive;
    public final ArrayList anchors;
    public final LinkedHashMap anchorLandmarks;
    public final ArrayList shapes;
    public final ArrayList blends;
    public final ArrayList actions;
    public final String defaultAnchor;
    public final String defaultShape;
    public final String defaultBlend;
    public final LinkedHashMap scalarRanges;
    public final LinkedHashMap arrayRanges;
    public final LinkedHashMap arrayDefaults;
    public final LinkedHashMap rangesByAnchor;
    public final LinkedHashMap defaultsByAnchor;

    public ParticleLimits(int version, ArrayList names, int entryCap, int maxEmitters, int maxEntries,
            int maxEntriesWithModel, int minSide, int maxSide, int minCellSide, int maxAlive, ArrayList anchors,
            LinkedHashMap anchorLandmarks, ArrayList shapes, ArrayList blends, ArrayList actions, String defaultAnchor,
            String defaultShape, String defaultBlend, LinkedHashMap scalarRanges, LinkedHashMap arrayRanges,
            LinkedHashMap arrayDefaults, LinkedHashMap rangesByAnchor, LinkedHashMap defaultsByAnchor) {
        this.version = version;
        this.names = names;
        this.entryCap = entryCap;
        this.maxEmitters = maxEmitters;
        this.maxEntries = maxEntries;
        this.maxEntriesWithModel = maxEntriesWithModel;
        this.minSide = minSide;
        this.maxSide = maxSide;
        this.minCellSide = minCellSide;
        this.maxAlive = maxAlive;
        this.anchors = anchors;
        this.anchorLandmarks = anchorLandmarks;
        this.shapes = shapes;
        this.blends = blends;
        this.actions = actions;
        this.defaultAnchor = defaultAnchor;
        this.defaultShape = defaultShape;
        this.defaultBlend = defaultBlend;
        this.scalarRanges = scalarRanges;
        this.arrayRanges = arrayRanges;
        this.arrayDefaults = arrayDefaults;
        this.rangesByAnchor = rangesByAnchor;
        this.defaultsByAnchor = defaultsByAnchor;
    }
}
