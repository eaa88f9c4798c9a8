// Stand-in for Flutter's FlutterActivityAndFragmentDelegate (renamed copy) as its UI display
// listener reads it: the host activity and whether the Flutter UI is (and has ever been) displayed.
package unnamed;

import android.app.Activity;

public class ActivityHost {
    public Activity activity;
    public boolean displaying;
    public boolean hasDisplayed;
}
