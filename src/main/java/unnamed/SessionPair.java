/*
 * An immutable pair of a ControlState and a StateOwner, passed around as one value.
 */
package unnamed;

public final class SessionPair {
    public final ControlState controlState;
    public final StateOwner outputTracker;

    public SessionPair(ControlState controlState, StateOwner outputTracker) {
        this.controlState = controlState;
        this.outputTracker = outputTracker;
    }
}
