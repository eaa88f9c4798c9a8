// Stands in for androidx.window WindowMetricsCalculator (renamed copy) from API 30: the activity's
// current window bounds.
package unnamed;

import android.app.Activity;

public final class WindowMetricsCompat {
    public static final WindowMetricsCompat INSTANCE = new WindowMetricsCompat();

    public WindowMetrics computeMetrics(Activity activity) {
        return new WindowMetrics(activity.getWindowManager().getCurrentWindowMetrics().getBounds());
    }
}
