/*
 * Value object naming where something is sent: a backend name, optional extra bytes and a
 * priority. Two contexts are equal when all three fields match, with the extras compared by
 * content. New instances are expected to come from builder(), which starts with priority DEFAULT.
 */
package unnamed;

import android.util.Base64;

import java.util.Arrays;

public final class TransportContext {

    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public TransportContext(String name, byte[] extras, Priority priority) {
        this.backendName = name;
        this.extras = extras;
        this.priority = priority;
    }

    /**
     * The builder returned here already has priority DEFAULT, so callers only have to set the name
     * and extras.
     */
    public static FilterState builder() {
        FilterState builder = new FilterState(2);
        builder.attribute = Priority.DEFAULT;
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TransportContext) {
            TransportContext other = (TransportContext) obj;
            if (this.backendName.equals(other.backendName) && Arrays.equals(this.extras, other.extras) && this.priority.equals(other.priority)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields as equals and hashes extras by content through
        // Arrays.hashCode, so equal contexts always get equal hashes.
        int hash = this.backendName.hashCode() ^ 1000003;
        return this.priority.hashCode() ^ ((Arrays.hashCode(this.extras) ^ (hash * 1000003)) * 1000003);
    }

    @Override
    public final String toString() {
        byte[] bArr = this.extras;
        // Null extras print as an empty string; otherwise the Base64 flag 2 (NO_WRAP) keeps the
        // encoded text on one line.
        String encode = bArr == null ? "" : Base64.encodeToString(bArr, 2);
        return StringUtil.appendAndBuild(encode, ")", new StringBuilder("TransportContext(").append(this.backendName).append(", ").append(this.priority).append(", "));
    }
}
