package unnamed;

/**
 * Immutable pairing of a long timestamp with a Payload reference.
 */
public final class TimedEntry {
    public final long timestamp;

    public final Payload payload;

    public TimedEntry(long timestamp, Payload payload) {
        super();
        this.timestamp = timestamp;
        this.payload = payload;
    }
}
