// Stand-in for the CameraX capture event, the one kind of CameraEvent that ValueConverter keeps.
package unnamed;

public class CaptureEvent implements CameraEvent {
}
