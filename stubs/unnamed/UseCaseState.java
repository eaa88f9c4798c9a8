// Stand-in for the CameraX attach state of one use case.
package unnamed;

import java.util.List;

/**
 * Holds one use case's configs, spec and attach flags.
 */
public class UseCaseState {
    public boolean active;
    public boolean pinned;
    public SessionOutput sessionConfig;
    public Landmark useCaseConfig;
    public SuggestedConfig streamSpec;
    public List captureTypes;

    public UseCaseState() {
    }

    public UseCaseState(SessionOutput sessionConfig, Landmark useCaseConfig, SuggestedConfig streamSpec, List captureTypes) {
        this.sessionConfig = sessionConfig;
        this.useCaseConfig = useCaseConfig;
        this.streamSpec = streamSpec;
        this.captureTypes = captureTypes;
    }
}
