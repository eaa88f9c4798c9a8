package unnamed;

/**
 * One entry of manifest.layers: its type, the archive entry that holds the PNG, the blend mode,
 * the opacity and the trigger.
 */
public final class LayerSpec {
    public final String type;
    public final String file;
    public final String blend;
    public final double opacity;
    public final TriggerSpec trigger;

    public LayerSpec(String type, String file, String blend, double opacity, TriggerSpec trigger) {
        this.type = type;
        this.file = file;
        this.blend = blend;
        this.opacity = opacity;
        this.trigger = trigger;
    }

    /** The archive entry name of the layer's PNG. */
    public final String name() {
        return file;
    }
}
