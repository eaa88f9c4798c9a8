// Stands in for CameraX's CameraManagerCompat availability-callback wrapper (a renamed copy): it
// holds the app's availability listener.
package unnamed;

import android.hardware.camera2.CameraManager;

public final class CameraManagerHolder {
    public final CameraManager.AvailabilityCallback listener;

    public CameraManagerHolder(CameraManager.AvailabilityCallback listener) {
        this.listener = listener;
    }
}
