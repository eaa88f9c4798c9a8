// Stands in for kotlinx.coroutines.internal.Symbol (a named marker object), as copied into the app.
package unnamed;

public final class StateMarker {
    public final String name;
    public final int kind;

    public StateMarker(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
