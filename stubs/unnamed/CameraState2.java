// Stand-in for a renamed copy of CameraX's quirk list (Quirks): keeps the registered quirk classes.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CameraState2 {
    public final List quirks = new ArrayList();
    /** The view state that answers for this object once it is built. */
    public CameraGlState glState;

    public void registerQuirk(Class quirk) {
        quirks.add(quirk);
    }
}
