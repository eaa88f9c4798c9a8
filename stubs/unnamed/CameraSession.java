// Stands in for the CameraX camera2 capture session (renamed copy); the stand-in camera holds nothing to close.
package unnamed;

public class CameraSession {
    public volatile boolean closed;

    public void close() {
        closed = true;
    }
}
