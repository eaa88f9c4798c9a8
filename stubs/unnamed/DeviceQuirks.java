// Stand-in for CameraX's Quirks (renamed copy): the quirks a device or camera has, looked up by class.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DeviceQuirks {
    public final List quirks = new ArrayList();

    /** True when a held quirk is of the given class or a subclass of it. */
    public boolean contains(Class quirkClass) {
        for (Object quirk : quirks) {
            if (quirkClass.isAssignableFrom(quirk.getClass())) {
                return true;
            }
        }
        return false;
    }
}
