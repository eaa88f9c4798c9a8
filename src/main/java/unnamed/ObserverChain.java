/*
 * Lifecycle listener holding an array of observer entries from its constructor and receiving
 * activity lifecycle events through onEvent.
 */
package unnamed;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;

public final class ObserverChain implements LifecycleEventObserver {
    public final GeneratedAdapter[] observers;

    public ObserverChain(GeneratedAdapter[] observers) {
        this.observers = observers;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleActivity, Lifecycle.Event lifecycleEvent) {
        new HashMap<>();
        // With an empty array, onEvent returns with no effect.
        GeneratedAdapter[] entries = this.observers;
        // Any registered entry ends the call with a NullPointerException
        if (entries.length > 0) {
            GeneratedAdapter first = entries[0];
            throw null;
        }
        if (entries.length > 0) {
            GeneratedAdapter first = entries[0];
            throw null;
        }
    }
}
