// Stand-in for androidx lifecycle-runtime's LifecycleRegistry (not served): holds an owner's
// state and brings every observer to it, one event at a time, as each event is handled.
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    public final LifecycleOwner owner;
    public State state = State.INITIALIZED;
    public final LinkedHashMap<LifecycleObserver, Entry> observers = new LinkedHashMap<>();

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        Entry entry = new Entry(Lifecycling.lifecycleEventObserver(observer),
                state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, entry);
        entry.moveTo(state, owner);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (Entry entry : observers.values().toArray(new Entry[0])) {
            entry.moveTo(state, owner);
        }
    }

    public static final class Entry {
        public final LifecycleEventObserver observer;
        public State state;

        public Entry(LifecycleEventObserver observer, State state) {
            this.observer = observer;
            this.state = state;
        }

        /** Sends the events between this observer's state and target, in order; DESTROYED stays. */
        public void moveTo(State target, LifecycleOwner owner) {
            while (state.compareTo(target) < 0) {
                Event event = Event.upFrom(state);
                if (event == null) {
                    return;
                }
                state = event.getTargetState();
                observer.onStateChanged(owner, event);
            }
            while (state.compareTo(target) > 0) {
                Event event = Event.downFrom(state);
                if (event == null) {
                    // INITIALIZED has no event down: an observer that never started just ends.
                    state = target;
                    return;
                }
                state = event.getTargetState();
                observer.onStateChanged(owner, event);
            }
        }
    }
}
