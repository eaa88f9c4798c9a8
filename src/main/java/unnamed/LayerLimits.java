package unnamed;

import java.util.ArrayList;

/**
 * The v2 section of gfx-schema.json: limits and defaults for image layers.
 */
public final class LayerLimits {
    public final int version;
    public final int maxEntries;
    public final int maxBytes;
    /** Archive entry names a layer file may have. */
    public final ArrayList names;
    /** Byte cap of one layer entry. */
    public final int entryCap;
    public final int maxLayers;
    /** Allowed square sides of a layer image. */
    public final ArrayList sizes;
    public final ArrayList types;
    public final ArrayList blends;
    public final String defaultBlend;
    public final double opacityMin;
    public final double opacityMax;
    public final double opacityDefault;

    public LayerLimits(int version, int maxEntries, int maxBytes, ArrayList names, int entryCap, int maxLayers,
            ArrayList sizes, ArrayList types, ArrayList blends, String defaultBlend, double opacityMin,
            double opacityMax, double opacityDefault) {
        this.version = version;
        this.maxEntries = maxEntries;
        this.maxBytes = maxBytes;
        this.names = names;
        this.entryCap = entryCap;
        this.maxLayers = maxLayers;
        this.sizes = sizes;
        this.types = types;
        this.blends = blends;
        this.defaultBlend = defaultBlend;
        this.opacityMin = opacityMin;
        this.opacityMax = opacityMax;
        this.opacityDefault = opacityDefault;
    }
}
