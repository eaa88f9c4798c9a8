package unnamed;

/** A model entry that failed to parse: its E_MODEL_* code and the reason. */
public final class ModelParseError extends ParseOutcome {
    public final String code;
    public final String message;

    public ModelParseError(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
