// Stand-in for the datatransport backend registry: backends looked up by name.
package unnamed;

import java.util.HashMap;

public final class BackendRegistry {
    public final HashMap backends = new HashMap();

    public final TransportBackend find(String name) {
        return (TransportBackend) backends.get(name);
    }
}
