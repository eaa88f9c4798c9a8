/*
 * Reads the current window insets for a Context from WindowManager's current window metrics and
 * wraps them in WindowInsetsCompat.
 */
package unnamed;

import android.content.Context;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

public final class WindowInsetsProvider {
    public static final WindowInsetsProvider INSTANCE = new WindowInsetsProvider();

    public final WindowInsetsCompat getWindowInsets(Context context) {
        // A null context or null insets fail at once with a NullPointerException from getClass().
        // getCurrentWindowMetrics requires API level 30 or higher.
        context.getClass();
        WindowMetrics currentWindowMetrics = context.getSystemService(WindowManager.class).getCurrentWindowMetrics();
        WindowInsets windowInsets = currentWindowMetrics.getWindowInsets();
        windowInsets.getClass();
        return new WindowInsetsCompat(windowInsets);
    }
}
