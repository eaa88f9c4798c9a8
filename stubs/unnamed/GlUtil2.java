// Stands in for CameraX Logger (renamed copy): a debug log under a tag.
package unnamed;

import android.util.Log;

public final class GlUtil2 {
    public static void debug(String tag) {
        Log.d(tag, tag);
    }
}
