/*
 * Opens a camera capture session from a prepared SessionConfiguration on the wrapped CameraDevice.
 * The platform CameraAccessException is turned into this code's own CameraSessionException.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.SessionConfiguration;

public final class CaptureSessionCreator extends CameraRequest {
    public CaptureSessionCreator(CameraDevice device, CameraSessionConfig builder) {
        super(device, builder);
    }

    @Override
    public final void createSession(CaptureInput outputs) throws CameraSessionException {
        SessionConfiguration sessionConfiguration = (SessionConfiguration) outputs.impl.unwrap();
        // Throws NullPointerException here if the unwrapped configuration is null, before the
        // device is touched.
        sessionConfiguration.getClass();
        try {
            CameraDevice cameraDevice = ((CameraDevice) this.device);
            cameraDevice.createCaptureSession(sessionConfiguration);
        } catch (CameraAccessException ex) {
            // Keeps the original access exception as the cause so callers see why the session
            // failed.
            throw new CameraSessionException(ex);
        }
    }
}
