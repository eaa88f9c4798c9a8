package unnamed;

public final class NestedWrapper implements Source {
    public final Sink inner;
    public final Source inputPort;

    public NestedWrapper(Source source, Sink sink) {
        this.inner = sink;
        // Unwraps one level, so inputPort is never itself a NestedWrapper.
        this.inputPort = source instanceof NestedWrapper ? ((NestedWrapper) source).inputPort : source;
    }
}
