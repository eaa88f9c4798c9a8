/*
 * Immutable pair of two strings, carried as a BaseResult.
 */
package unnamed;

public final class StringPair extends BaseResult {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
