package unnamed;

/** The result of parsing one model entry: ModelParseOk or ModelParseError. */
public abstract class ParseOutcome {
}
