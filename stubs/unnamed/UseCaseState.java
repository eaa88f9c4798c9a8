// Stand-in for the CameraX attach state of one use case.
package unnamed;

public class UseCaseState {
    public boolean active;
    public boolean pinned;
}
