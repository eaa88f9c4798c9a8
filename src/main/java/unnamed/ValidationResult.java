package unnamed;

/**
 * The outcome of a model check: the value built when it passed, or the error message that
 * rejected it (the value is then an empty list).
 */
public final class ValidationResult {
    public final int kind;
    public final java.util.List value;
    public final String error;

    public ValidationResult(int kind, java.util.List value, String error) {
        this.kind = kind;
        this.value = value;
        this.error = error;
    }
}
