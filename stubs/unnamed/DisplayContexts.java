// Stands in for androidx.core ContextCompat's API 34 device-context helpers (renamed copy).
package unnamed;

import android.content.Context;

public final class DisplayContexts {
    public static int displayId(Context context) {
        return context.getDeviceId();
    }

    public static Context forDisplay(Context context, int deviceId) {
        return context.createDeviceContext(deviceId);
    }
}
