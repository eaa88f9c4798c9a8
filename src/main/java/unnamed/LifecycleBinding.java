/*
 * Ties a CameraBinding to a LifecycleHost. Start and stop events attach and detach the binding,
 * resume and pause switch its session on and off, and destroy removes all its use cases. The
 * constructor first matches the binding to the host's current state, then registers as an
 * observer. A manual stopped flag, guarded by lock, overrides lifecycle events: while it is set,
 * onStart and onStop do nothing. startIfStopped clears the flag and re-attaches only if the host
 * is STARTED or later.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LifecycleBinding implements LifecycleListener, CameraHandle {
    public final LifecycleHost owner;
    public final CameraBinding registry;
    public final Object lock = new Object();
    public boolean stopped = false;

    public LifecycleBinding(LifecycleHost owner, CameraBinding binding) {
        this.owner = owner;
        this.registry = binding;
        // States at or past STARTED attach; earlier states detach, so the binding matches the host
        // before events arrive.
        if (owner.lifecycle().state.compareTo(LifecycleState.STARTED) >= 0) {
            binding.attach();
        } else {
            binding.detach();
        }
        owner.lifecycle().addObserver(this);
    }

    @Override
    public final CaptureControl getControl() {
        return registry.control;
    }

    public final List getSnapshot() {
        synchronized (lock) {
            return Collections.unmodifiableList(registry.getUseCases());
        }
    }

    public final void stopIfRunning() {
        synchronized (lock) {
            if (stopped) return;
            // onStop must run before stopped is set, because once the flag is true onStop returns
            // without detaching.
            onStop(owner);
            stopped = true;
        }
    }

    public final void startIfStopped() {
        synchronized (lock) {
            if (!stopped) return;
            stopped = false;
            if (owner.lifecycle().state.compareTo(LifecycleState.STARTED) >= 0) {
                onStart(owner);
            }
        }
    }

    @OnEvent(LifecycleEvent.ON_DESTROY)
    public void onDestroy(LifecycleHost owner) {
        synchronized (lock) {
            // Removes use cases under lock so that getSnapshot never reads the list mid-removal.
            registry.removeUseCases((ArrayList) registry.getUseCases());
        }
    }

    @OnEvent(LifecycleEvent.ON_PAUSE)
    public void onPause(LifecycleHost owner) {
        registry.session.setActive(false);
    }

    @OnEvent(LifecycleEvent.ON_RESUME)
    public void onResume(LifecycleHost owner) {
        registry.session.setActive(true);
    }

    @OnEvent(LifecycleEvent.ON_START)
    public void onStart(LifecycleHost owner) {
        synchronized (lock) {
            if (stopped) return;
            registry.attach();
        }
    }

    @OnEvent(LifecycleEvent.ON_STOP)
    public void onStop(LifecycleHost owner) {
        synchronized (lock) {
            if (stopped) return;
            registry.detach();
        }
    }
}
