// Stands in for CameraX CameraDeviceStateCallbacks.NoOpDeviceStateCallback (renamed copy).
package unnamed;

import android.hardware.camera2.CameraDevice;

public final class EmptyStateCallback extends CameraDevice.StateCallback {
    @Override
    public void onOpened(CameraDevice camera) {
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
    }

    @Override
    public void onError(CameraDevice camera, int error) {
    }
}
