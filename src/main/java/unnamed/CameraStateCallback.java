/*
 * A Camera2 device state callback whose open, close, disconnect and error handlers all do nothing,
 * so every device event passed to it is ignored.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

public final class CameraStateCallback extends CameraDevice.StateCallback {
    @Override
    public final void onClosed(final CameraDevice cameraDevice) {
    }

    @Override
    public final void onDisconnected(final CameraDevice cameraDevice) {
    }

    @Override
    public final void onError(final CameraDevice cameraDevice, int error) {
    }

    @Override
    public final void onOpened(final CameraDevice cameraDevice) {
    }
}
