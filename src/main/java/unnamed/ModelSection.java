/*
 * Carries the v7 model and head-occluder limits as final fields set once by the constructor: entry
 * and byte caps, allowed names, anchors, events and actions, ranges with defaults for offset,
 * rotation, scale and head scale, and the per-anchor offsets and jaw-follow weights. It has no
 * behaviour of its own; readers take the values straight from the fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The v7 section of gfx-schema.json: limits and defaults for 3D models and the head occluder.
 * anchorOffsets maps each anchor to an {x, y, z} offset; jawFollow maps a name to its weight.
 */
public final class ModelSection {
    public final int version;
    public final int maxEntries;
    public final int maxBytes;
    public final ArrayList names;
    public final int entryCap;
    public final int maxModels;
    public final ArrayList anchors;
    public final double[] offsetRange;
    public final double[] offsetDefault;
    public final double[] rotationRange;
    public final double[] rotationDefault;
    public final double[] scaleRange;
    public final double scaleDefault;
    public final ArrayList events;
    public final ArrayList actions;
    public final String defaultEventName;
    public final String defaultActionName;
    public final int maxClipLength;
    public final boolean occluderDefault;
    public final double[] headScaleRange;
    public final double headScaleDefault;
    /**
     * A raw LinkedHashMap, so keys iterate in insertion order and values come back as Object, each
     * the offset array of one anchor.
     */
    public final LinkedHashMap anchorOffsets;
    public final LinkedHashMap jawFollow;

    /**
     * Stores every argument as given: lists, maps and arrays stay shared with the caller and
     * nothing is checked, so a range array is only as valid as what the schema reader built.
     */
    public ModelSection(int version, int maxEntries, int maxBytes, ArrayList names, int entryCap, int maxModels,
            ArrayList anchors, double[] offsetRange, double[] offsetDefault, double[] rotationRange,
            double[] rotationDefault, double[] scaleRange, double scaleDefault, ArrayList events, ArrayList actions,
            String defaultEventName, String defaultActionName, int maxClipLength, boolean occluderDefault,
            double[] headScaleRange, double headScaleDefault, LinkedHashMap anchorOffsets, LinkedHashMap jawFollow) {
        this.version = version;
        this.maxEntries = maxEntries;
        this.maxBytes = maxBytes;
        this.names = names;
        this.entryCap = entryCap;
        this.maxModels = maxModels;
        this.anchors = anchors;
        this.offsetRange = offsetRange;
        this.offsetDefault = offsetDefault;
        this.rotationRange = rotationRange;
        this.rotationDefault = rotationDefault;
        this.scaleRange = scaleRange;
        this.scaleDefault = scaleDefault;
        this.events = events;
        this.actions = actions;
        this.defaultEventName = defaultEventName;
        this.defaultActionName = defaultActionName;
        this.maxClipLength = maxClipLength;
        this.occluderDefault = occluderDefault;
        this.headScaleRange = headScaleRange;
        this.headScaleDefault = headScaleDefault;
        this.anchorOffsets = anchorOffsets;
        this.jawFollow = jawFollow;
    }
}
