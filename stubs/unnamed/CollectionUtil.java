// Stand-in for CameraX's FlashAvailabilityChecker (renamed copy): whether a camera's characteristics report a flash unit.
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    /** The task wraps the camera's CameraCharacteristicsProvider; a missing value means no flash. */
    public static boolean execute(WrappedTask task) {
        Object available = ((CameraCharacteristicsProvider) task.value).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return Boolean.TRUE.equals(available);
    }
}
