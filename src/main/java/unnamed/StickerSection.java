/*
 * An immutable record of the sticker limits, built by one 23-argument constructor that takes the
 * values in field order. It validates nothing: range and default arrays and the two lists are
 * stored as passed, so their shape and lengths depend wholly on the schema reader.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The v3 section of gfx-schema.json: limits and defaults for stickers. Ranges are {min, max}
 * pairs; centre defaults are {x, y}.
 */
public final class StickerSection {
    public final int version;
    public final int maxEntries;
    public final int maxBytes;
    public final ArrayList names;
    public final int entryCap;
    public final int maxStickers;
    public final int minSide;
    public final int maxSide;
    public final ArrayList anchors;
    /**
     * defaultLandmarks and landmarkCount are stored independently; nothing here ties the array's
     * length to the count.
     */
    public final int[] defaultLandmarks;
    public final int landmarkCount;
    /**
     * Each range is meant to be a {min, max} pair, but this class checks neither the length nor
     * that min <= max.
     */
    public final double[] faceCenterRange;
    public final double[] faceWidthRange;
    public final double[] screenCenterRange;
    public final double[] screenWidthRange;
    /**
     * Centre defaults are two-element arrays while width defaults are single doubles, so a centre
     * default sits beside its range as two values rather than one.
     */
    public final double[] faceCenterDefault;
    public final double faceWidthDefault;
    public final double[] screenCenterDefault;
    public final double screenWidthDefault;
    public final double[] rotationRange;
    public final double rotationDefault;
    public final double[] opacityRange;
    public final double opacityDefault;

    /**
     * Several int parameters sit next to each other (maxEntries through maxSide), as do several
     * double[] ones, so swapping two of them compiles silently. Keep the reader's argument order
     * matched to this one.
     */
    public StickerSection(int version, int maxEntries, int maxBytes, ArrayList names, int entryCap, int maxStickers,
            int minSide, int maxSide, ArrayList anchors, int[] defaultLandmarks, int landmarkCount,
            double[] faceCenterRange, double[] faceWidthRange, double[] screenCenterRange, double[] screenWidthRange,
            double[] faceCenterDefault, double faceWidthDefault, double[] screenCenterDefault, double screenWidthDefault,
            double[] rotationRange, double rotationDefault, double[] opacityRange, double opacityDefault) {
        this.version = version;
        this.maxEntries = maxEntries;
        this.maxBytes = maxBytes;
        this.names = names;
        this.entryCap = entryCap;
        this.maxStickers = maxStickers;
        this.minSide = minSide;
        this.maxSide = maxSide;
        this.anchors = anchors;
        this.defaultLandmarks = defaultLandmarks;
        this.landmarkCount = landmarkCount;
        this.faceCenterRange = faceCenterRange;
        this.faceWidthRange = faceWidthRange;
        this.screenCenterRange = screenCenterRange;
        this.screenWidthRange = screenWidthRange;
        this.faceCenterDefault = faceCenterDefault;
        this.faceWidthDefault = faceWidthDefault;
        this.screenCenterDefault = screenCenterDefault;
        this.screenWidthDefault = screenWidthDefault;
        this.rotationRange = rotationRange;
        this.rotationDefault = rotationDefault;
        this.opacityRange = opacityRange;
        this.opacityDefault = opacityDefault;
    }
}
