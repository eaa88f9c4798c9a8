package unnamed;

import android.app.Activity;

public abstract class ActivityDispatcher {
    /**
     * Throws NullPointerException if lifecycle is null. Activities that are not LifecycleOwner, or
     * have no registry, are skipped.
     */
    public static void dispatch(Activity activity, LifecycleEvent lifecycle) {
        lifecycle.getClass();
        if (activity instanceof LifecycleOwner) {
            EventDispatcher registry = ((LifecycleOwner) activity).getRegistry();
            if (registry != null) {
                registry.handleEvent(lifecycle);
            }
        }
    }
}
