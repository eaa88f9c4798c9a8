// Stand-in for CameraX's SmallDisplaySizeQuirk (androidx.camera.camera2): display sizes of models that report too small a display.
package androidx.camera.camera2.internal.compat.quirk;

import java.util.HashMap;
import java.util.Map;

public class SmallDisplaySizeQuirk {
    /** Upper-case model name to its real display Size; the stand-in knows no such model. */
    public static final Map a = new HashMap();
}
