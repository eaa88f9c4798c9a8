// Stand-in for the CameraX camera2 camera whose reopen a DeferredDispatch schedules.
package unnamed;

public class DispatchOwner {
}
