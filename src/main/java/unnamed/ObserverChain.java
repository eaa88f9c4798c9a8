/*
 * Lifecycle listener holding an array of observer entries from its constructor and receiving
 * activity lifecycle events through onEvent.
 */
package unnamed;

import java.util.HashMap;

public final class ObserverChain implements LifecycleListener {
    public final ObserverEntry[] observers;

    public ObserverChain(ObserverEntry[] observers) {
        this.observers = observers;
    }

    @Override
    public final void onEvent(LifecycleActivity lifecycleActivity, LifecycleEvent lifecycleEvent) {
        new HashMap<>();
        // With an empty array, onEvent returns with no effect.
        ObserverEntry[] entries = this.observers;
        // Any registered entry ends the call with a NullPointerException
        if (entries.length > 0) {
            ObserverEntry first = entries[0];
            throw null;
        }
        if (entries.length > 0) {
            ObserverEntry first = entries[0];
            throw null;
        }
    }
}
