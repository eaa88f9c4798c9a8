// Stand-in for CameraX's CameraDeviceCompat base impl (renamed copy): a CameraDevice and the per-API session creation.
package unnamed;

import android.hardware.camera2.CameraDevice;

public abstract class CameraDeviceImpl {
    public final Object device;

    public CameraDeviceImpl(CameraDevice device, DeviceImplParams params) {
        this.device = device;
    }

    public abstract void createSession(SessionConfigWrapper config) throws CameraAccessError;
}
