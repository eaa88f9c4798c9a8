// Stand-in for a CameraX camera2 holder of a capture-session state callback.
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

public final class SurfaceListenerHolder {
    public CameraCaptureSession.StateCallback listener;
}
