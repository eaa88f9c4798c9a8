/*
 * Starts a camera2 capture session on the wrapped CameraDevice from a wrapped
 * SessionConfiguration. It also converts the platform's checked access exception into the
 * program's own error type.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.SessionConfiguration;

public final class CameraSessionCreator extends CameraDeviceImpl {
    public CameraSessionCreator(CameraDevice cameraDevice, DeviceImplParams scope) {
        super(cameraDevice, scope);
    }

    @Override
    public final void createSession(SessionConfigWrapper config) throws CameraAccessError {
        SessionConfiguration cfg = (SessionConfiguration) config.value.get();
        // getClass() throws a NullPointerException if the wrapped configuration is null, so a
        // missing value fails before the device is touched.
        cfg.getClass();
        try {
            ((CameraDevice) device).createCaptureSession(cfg);
        } catch (CameraAccessException e) {
            // Access failures are rethrown as CameraAccessError so callers handle a single exception
            // type.
            throw new CameraAccessError(e);
        }
    }
}
