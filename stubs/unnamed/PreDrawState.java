// Stands in for the Flutter embedding's FlutterActivityAndFragmentDelegate (renamed copy), as its
// delayed-first-draw listeners use it: whether the first frame is ready, and the pre-draw listener
// that is still registered.
package unnamed;

import android.view.ViewTreeObserver;

public class PreDrawState {
    public boolean ready;
    public ViewTreeObserver.OnPreDrawListener preDrawListener;
}
