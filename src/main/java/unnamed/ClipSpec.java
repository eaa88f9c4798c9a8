package unnamed;

/** One entry of a model's clips list: an animation name of the model and whether it loops. */
public final class ClipSpec {
    public final String name;
    public final boolean loop;

    public ClipSpec(String name, boolean loop) {
        this.name = name;
        this.loop = loop;
    }
}
