/*
 * Ties a CameraHost to a listener: construction runs a WrappedTask for the target, starts
 * sessionState at 0 and then registers a ControllerListener that wraps this controller.
 */
package unnamed;

public final class CameraController {
    public final CameraSession2 cameraHost;
    public final CounterCell sessionState;
    public boolean paused;
    public boolean active;
    public Completer listener;

    public CameraController(CameraSession2 cameraHost, CameraCharacteristicsProvider target) {
        this.cameraHost = cameraHost;
        CollectionUtil.execute(new WrappedTask(target, 1));
        this.sessionState = new CounterCell(Integer.valueOf(0));
        cameraHost.registerListener(new ControllerListener(this));
    }
}
