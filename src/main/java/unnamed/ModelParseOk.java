package unnamed;

/** A model entry that parsed: the parsed model. */
public final class ModelParseOk extends ParseOutcome {
    public final ParsedModel parsed;

    public ModelParseOk(ParsedModel parsed) {
        this.parsed = parsed;
    }
}
