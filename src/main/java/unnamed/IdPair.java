/*
 * Holds two strings; calling getClass() on each makes a null argument fail at construction with a
 * NullPointerException.
 */
package unnamed;

public final class IdPair extends BaseMessage {
    public final String first;
    public final String second;

    public IdPair(String first, String second) {
        first.getClass();
        second.getClass();
        this.first = first;
        this.second = second;
    }
}
