package unnamed;

/** The low-end tuning fade of the pipeline: whether it is on and how strongly it applies (0..1). */
public final class TuningState {
    public volatile boolean enabled;
    public volatile float level = 1.0f;
}
