// Stand-in for the CameraX no-op device state callback that a composed callback leaves out.
package unnamed;

import android.hardware.camera2.CameraDevice;

public class FilteredStateCallback extends CameraDevice.StateCallback {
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
