// Stand-in for CameraX's SynchronizedCaptureSession.StateCallback (renamed copy): told when a capture session is configured or closed.
package unnamed;

public interface SessionStateCallback {
    void onConfigured(CaptureSession session);

    void onClosed(CaptureSession session);
}
