// Stand-in for a library configuration that hands a map entry to whatever listens under a key.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class Config {
    public final HashMap listeners = new HashMap();
    // Read by KeyEventState as the array of key responders.
    public Object first;

    public void dispatch(MapKey key, Map.Entry entry) {
        Object listener = listeners.get(key);
        if (listener instanceof ValueMapper) {
            ((ValueMapper) listener).convert(entry);
        }
    }
}
