// Stands in for the embedding's key description (renamed copy) as KeyEventTask reads it: the physical key id.
package unnamed;

public final class KeyEventInfo {
    public long id;
}
