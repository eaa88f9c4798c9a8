// Stands in for a renamed library accessor that points to its latest RenderProgramState.
package unnamed;

public class StateOwner {
    public RenderProgramState programState;
}
