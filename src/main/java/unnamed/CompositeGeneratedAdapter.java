/*
 * Receives lifecycle events as a LifecycleEventObserver on behalf of an array of generated
 * lifecycle adapters supplied at construction.
 */
package unnamed;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;

public final class CompositeGeneratedAdapter implements LifecycleEventObserver {
    public final GeneratedAdapter[] adapters;

    public CompositeGeneratedAdapter(GeneratedAdapter[] adapters) {
        // The array is kept by reference, so later changes the caller makes to it are visible when
        // events arrive.
        this.adapters = adapters;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        HashMap<String, Object> logger = new HashMap<>();
        GeneratedAdapter[] adapters = this.adapters;
        if (adapters.length > 0) {
            GeneratedAdapter adapter = adapters[0];
            throw null;
        }
        if (adapters.length > 0) {
            GeneratedAdapter adapter = adapters[0];
            throw null;
        }
    }
}
