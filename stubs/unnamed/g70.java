// Stands in for androidx.window WindowMetrics (renamed copy): window bounds.
package unnamed;

import android.graphics.Rect;

public final class g70 {
    public final Rect bounds;

    public g70(Rect bounds) {
        this.bounds = bounds;
    }
}
