/*
 * Warning log of the plugin under one tag.
 */
package unnamed;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void warn(String message) {
        Log.w("gravix", message);
    }
}
