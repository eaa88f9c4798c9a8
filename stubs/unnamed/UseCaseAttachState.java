// Stand-in for the CameraX UseCaseAttachState: use cases by name with their state.
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;

public class UseCaseAttachState {
    public final LinkedHashMap useCases = new LinkedHashMap();

    public boolean isAttached(String name) {
        UseCaseState state = (UseCaseState) useCases.get(name);
        return state != null && state.active;
    }

    /** Replaces the configs of a use case already held, keeping its flags; an unknown name is ignored. */
    public void registerUseCase(String name, SessionOutput sessionConfig, Landmark useCaseConfig, SuggestedConfig streamSpec, List captureTypes) {
        UseCaseState old = (UseCaseState) useCases.get(name);
        if (old == null) {
            return;
        }
        UseCaseState state = new UseCaseState(sessionConfig, useCaseConfig, streamSpec, captureTypes);
        state.active = old.active;
        state.pinned = old.pinned;
        useCases.put(name, state);
    }
}
