// Stands in for a bundled library's installer object that is built against a handler registry; it keeps both values.
package unnamed;

public final class HandlerInstaller {
    public final HandlerMap map;
    public final int kind;

    public HandlerInstaller(HandlerMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }
}
