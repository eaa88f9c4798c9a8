package unnamed;

import java.util.ArrayList;

/**
 * The v11 section of gfx-schema.json: the iris sticker anchors, blends and clips, and the iris
 * centre and width ranges and defaults.
 */
public final class IrisSpec {
    public final int version;
    public final ArrayList anchors;
    public final ArrayList blends;
    public final String defaultBlend;
    public final ArrayList clips;
    public final String defaultClip;
    public final double[] centerRange;
    public final double[] widthRange;
    public final double[] centerDefault;
    public final double widthDefault;

    public IrisSpec(int version, ArrayList anchors, ArrayList blends, String defaultBlend, ArrayList clips,
            String defaultClip, double[] centerRange, double[] widthRange, double[] centerDefault, double widthDefault) {
        this.version = version;
        this.anchors = anchors;
        this.blends = blends;
        this.defaultBlend = defaultBlend;
        this.clips = clips;
        this.defaultClip = defaultClip;
        this.centerRange = centerRange;
        this.widthRange = widthRange;
        this.centerDefault = centerDefault;
        this.widthDefault = widthDefault;
    }
}
