/*
 * Indexes lifecycle observer methods by the event they handle and invokes them reflectively on a
 * target. The constructor turns the method-to-event map into one list per event. dispatch takes
 * one such list and calls each method with the arguments its callType requires.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class ObserverRegistry {
    /**
     * Maps each ObserverMethod to the LifecycleEvent it handles, as passed in.
     */
    public final HashMap observerEvents;
    /**
     * Maps each LifecycleEvent to the methods for it; methods sharing an event are added in the
     * source map's iteration order.
     */
    public final HashMap observersByEvent;

    public ObserverRegistry(HashMap observerEvents) {
        this.observerEvents = observerEvents;
        HashMap grouped = new HashMap();
        // Group the observer methods by the event they listen to
        for (Map.Entry entry : (Set<Map.Entry>) observerEvents.entrySet()) {
            ObserverMethod observerMethod = (ObserverMethod) entry.getKey();
            Lifecycle.Event lifecycleEvent = (Lifecycle.Event) entry.getValue();
            List methods = (List) grouped.get(lifecycleEvent);
            if (methods == null) {
                methods = new ArrayList<>();
                grouped.put(lifecycleEvent, methods);
            }
            methods.add(observerMethod);
        }
        this.observersByEvent = grouped;
    }

    /**
     * A null list, meaning no observers for the event, does nothing.
     */
    public static void dispatch(List list, LifecycleOwner lifecycleActivity, Lifecycle.Event lifecycleEvent, Object observerTarget) {
        if (list != null) {
            // Walks the list from last to first, so later-added methods run first.
            for (int i = list.size() - 1; i >= 0; i--) {
                ObserverMethod observerMethod = (ObserverMethod) list.get(i);
                Method method = observerMethod.method;
                try {
                    // callType 0 takes no arguments, 1 the activity, 2 the activity and event; any
                    // other value is skipped silently.
                    int callType = observerMethod.callType;
                    if (callType != 0) {
                        if (callType != 1) {
                            if (callType == 2) {
                                method.invoke(observerTarget, lifecycleActivity, lifecycleEvent);
                            }
                        } else {
                            method.invoke(observerTarget, lifecycleActivity);
                        }
                    } else {
                        // A null argument array invokes the method with no arguments.
                        method.invoke(observerTarget, null);
                    }
                } catch (InvocationTargetException e) {
                    // Unwraps the exception the observer threw, so the RuntimeException carries
                    // the real cause.
                    throw new RuntimeException("Failed to call observer method", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
