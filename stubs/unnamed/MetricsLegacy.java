// Stands in for androidx.window WindowMetricsCalculator (renamed copy) before API 29: no window
// to measure without an activity, so empty bounds.
package unnamed;

import android.graphics.Rect;

public class MetricsLegacy {
    public WindowMetrics computeMetrics() {
        return new WindowMetrics(new Rect());
    }
}
