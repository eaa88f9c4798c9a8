// Stand-in for a library name/value entry whose two fields ValueConverter reads.
package unnamed;

public final class NamedEntry {
    public final Object name;
    public final Object value;

    public NamedEntry(Object name, Object value) {
        this.name = name;
        this.value = value;
    }
}
