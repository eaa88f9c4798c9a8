// Stands in for CameraX CameraManagerCompat (renamed copy): reads camera characteristics.
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public final class CameraManagerWrapper {
    public final CameraManager manager;

    public CameraManagerWrapper(CameraManager manager) {
        this.manager = manager;
    }

    /**
     * Asks the manager on every call; CameraManagerCompat caches characteristics per camera id.
     */
    public CameraCharacteristics getCharacteristics(String cameraId) throws CameraAccessError {
        try {
            return manager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException | RuntimeException e) {
            throw new CameraAccessError(e);
        }
    }
}
