// Stands in for androidx.window WindowMetricsCalculator (renamed copy) from API 30: the activity's
// current window bounds.
package unnamed;

import android.app.Activity;

public final class WindowMetricsCompat {
    public static final WindowMetricsCompat INSTANCE = new WindowMetricsCompat();

    public g70 computeMetrics(Activity activity) {
        return new g70(activity.getWindowManager().getCurrentWindowMetrics().getBounds());
    }
}
