/*
 * Immutable pair of two strings, carried as a Check (load result).
 */
package unnamed;

public final class StringPair extends Check {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
