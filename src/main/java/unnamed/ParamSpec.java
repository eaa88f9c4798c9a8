package unnamed;

/**
 * The schema's parameter tables by group. reshapeFallback holds the reshape parameters of the
 * newer format, looked up when a name is missing from reshape.
 */
public final class ParamSpec {
    public final java.util.ArrayList tone;
    public final java.util.ArrayList region;
    public final java.util.ArrayList reshape;
    public final java.util.ArrayList reshapeFallback;

    public ParamSpec(java.util.ArrayList tone, java.util.ArrayList region, java.util.ArrayList reshape,
            java.util.ArrayList reshapeFallback) {
        this.tone = tone;
        this.region = region;
        this.reshape = reshape;
        this.reshapeFallback = reshapeFallback;
    }
}
