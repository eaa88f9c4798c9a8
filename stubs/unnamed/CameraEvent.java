// Stand-in for a CameraX camera event type; ValueConverter only tests it for CaptureEvent.
package unnamed;

public interface CameraEvent {
}
