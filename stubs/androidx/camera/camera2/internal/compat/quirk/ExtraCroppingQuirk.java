// Stand-in for CameraX's ExtraCroppingQuirk (androidx.camera.camera2): the resolution verified for a stream type on cropping devices.
package androidx.camera.camera2.internal.compat.quirk;

import android.util.Size;

public class ExtraCroppingQuirk {
    /** The verified size for the config type; the stand-in device has none, so null. */
    public static Size b(int configType) {
        return null;
    }
}
