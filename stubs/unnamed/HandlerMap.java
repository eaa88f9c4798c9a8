// Stands in for the mutable handler registry of a bundled library (its builder side); keys map to handlers.
package unnamed;

import java.util.LinkedHashMap;

public final class HandlerMap {
    public final LinkedHashMap handlers = new LinkedHashMap();

    public static HandlerMap create() {
        return new HandlerMap();
    }

    public void register(Object key, Object handler) {
        handlers.put(key, handler);
    }
}
