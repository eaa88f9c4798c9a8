package unnamed;

/**
 * The output holder's helper for its shader and asset reads (SessionHolder.tracker); it keeps the
 * reader the holder was made with.
 */
public final class TimingTracker {
    public final TimingSink sink;

    public TimingTracker(TimingSink sink) {
        this.sink = sink;
    }
}
