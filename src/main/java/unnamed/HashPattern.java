/*
 * A Serializable holder whose toString shows either the held value or the source of its regular
 * expression.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Pattern;

// kind 0 is a plain mutable holder, kind 1 holds a pattern for 64-digit hex strings
public final class HashPattern implements Serializable {
    public Object value;
    public final int kind;

    public HashPattern(int kind) {
        this.kind = kind;
        switch (kind) {
            // Kinds other than 0 and 1 leave value null, just like kind 0.
            default:
                break;
            case 0:
                break;
            case 1: {
                // The anchors make the whole string match, so only exactly 64 lowercase hex
                // characters pass and uppercase is rejected.
                Pattern compile = Pattern.compile("^[0-9a-f]{64}$");
                value = compile;
            }
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                // String.valueOf gives "null" while nothing has been set.
                return String.valueOf(value);
            default: {
                String base = ((Pattern) value).toString();
                return base;
            }
        }
    }
}
