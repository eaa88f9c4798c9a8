package unnamed;

/**
 * Wraps an OptionSet. getOptions() returns the wrapped set, and getFormat() reads
 * OptionKeys.FORMAT through retrieve().
 */
public final class ContextSource implements Landmark, OptionReader, OptionHolder {
    public final OptionSet source;

    @Override
    public final Options getOptions() {
        return this.source;
    }

    @Override
    public final int getFormat() {
        Object value = this.retrieve(OptionKeys.FORMAT);
        // The value is unboxed, so a null fails with NullPointerException and a non-Integer fails
        // with ClassCastException.
        return (Integer) value;
    }

    public ContextSource(OptionSet source) {
        super();
        this.source = source;
    }

}
