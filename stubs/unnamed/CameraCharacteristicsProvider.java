// Stands in for CameraX CameraCharacteristicsCompat (renamed copy). The stand-in device reports no characteristics.
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

import java.util.HashMap;

public class CameraCharacteristicsProvider {
    public final HashMap values = new HashMap();

    public Object get(CameraCharacteristics.Key key) {
        return values.get(key);
    }
}
