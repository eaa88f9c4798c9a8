// Stand-in for the CameraX UseCaseAttachState: use cases by name with their state.
package unnamed;

import java.util.LinkedHashMap;

public class UseCaseAttachState {
    public final LinkedHashMap useCases = new LinkedHashMap();

    public boolean isAttached(String name) {
        UseCaseState state = (UseCaseState) useCases.get(name);
        return state != null && state.active;
    }
}
