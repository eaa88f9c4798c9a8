package unnamed;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

public abstract class ActivityDispatcher {
    /**
     * Throws NullPointerException if lifecycle is null. Activities that are not LifecycleRegistryOwner, or
     * have no registry, are skipped.
     */
    public static void dispatch(Activity activity, Lifecycle.Event lifecycle) {
        lifecycle.getClass();
        if (activity instanceof LifecycleRegistryOwner) {
            LifecycleRegistry registry = ((LifecycleRegistryOwner) activity).getLifecycle();
            if (registry != null) {
                registry.handleLifecycleEvent(lifecycle);
            }
        }
    }
}
