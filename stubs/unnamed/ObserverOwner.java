// Stands in for the Flutter embedding's FlutterView (renamed copy), as its settings observer and
// first-draw listeners use it: a view whose attached engine is `listener` and that sends the
// user settings to that engine in dispatchChange().
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class ObserverOwner extends FrameLayout {
    /** The attached engine; null while the view is detached. */
    public Object listener;

    public ObserverOwner(Context context) {
        super(context);
    }

    /** Sends the current user settings (text scale, brightness, ...) to the attached engine. */
    public abstract void dispatchChange();
}
