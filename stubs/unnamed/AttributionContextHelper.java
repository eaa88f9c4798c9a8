// Stands in for androidx.core ContextCompat's API 30 attribution helpers (renamed copy).
package unnamed;

import android.content.Context;

public final class AttributionContextHelper {
    private AttributionContextHelper() {
    }

    public static String getAttributionTag(Context context) {
        return context.getAttributionTag();
    }

    public static Context createAttributionContext(Context context, String attributionTag) {
        return context.createAttributionContext(attributionTag);
    }
}
