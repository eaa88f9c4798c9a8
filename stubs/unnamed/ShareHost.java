// Stand-in for share_plus's Share (renamed copy): the activity and application context that its
// provider authority is built from.
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class ShareHost {
    public Activity activity;
    public Context context;
}
