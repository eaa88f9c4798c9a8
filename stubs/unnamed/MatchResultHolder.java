// Stands in for kotlin.text's MatcherMatchResult (renamed copy), as its list of group values reads
// it: the holder of the java.util.regex.Matcher that made the match.
package unnamed;

public final class MatchResultHolder {
    public final Object value;

    public MatchResultHolder(Object matcher) {
        this.value = matcher;
    }
}
