// Stands in for androidx.window WindowMetrics (renamed copy): window bounds.
package unnamed;

import android.graphics.Rect;

public final class WindowMetrics {
    public final Rect bounds;

    public WindowMetrics(Rect bounds) {
        this.bounds = bounds;
    }
}
