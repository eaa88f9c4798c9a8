// Stands in for the frozen (read-only) handler registry of a bundled library.
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HandlerTable {
    public final Map handlers;

    public HandlerTable(Map handlers) {
        this.handlers = handlers;
    }

    /** A read-only copy of the map's current entries. */
    public static HandlerTable freeze(HandlerMap map) {
        return new HandlerTable(Collections.unmodifiableMap(new LinkedHashMap(map.handlers)));
    }
}
