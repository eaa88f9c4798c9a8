package unnamed;

/**
 * One entry of manifest.stickers: the archive entry of its PNG, the anchor and its 3 landmarks,
 * the centre, width, rotation and opacity, the trigger, the optional sprite sheet, and the blend
 * and clip used with iris anchors.
 */
public final class StickerSpec {
    public final String file;
    public final String anchor;
    public final int[] landmarks;
    public final double[] center;
    public final double width;
    public final double rotation;
    public final double opacity;
    public final TriggerSpec trigger;
    public final LayerSheet sheet;
    public final String blend;
    public final String clip;

    public StickerSpec(String file, String anchor, int[] landmarks, double[] center, double width, double rotation,
            double opacity, TriggerSpec trigger, LayerSheet sheet, String blend, String clip) {
        this.file = file;
        this.anchor = anchor;
        this.landmarks = landmarks;
        this.center = center;
        this.width = width;
        this.rotation = rotation;
        this.opacity = opacity;
        this.trigger = trigger;
        this.sheet = sheet;
        this.blend = blend;
        this.clip = clip;
    }

    /** The archive entry name of the sticker's PNG. */
    public final String name() {
        return file;
    }
}
