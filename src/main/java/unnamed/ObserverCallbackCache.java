/*
 * Indexes lifecycle observer methods by the event they handle and invokes them reflectively. The
 * constructor inverts a method-to-event map into event-to-method lists, and invokeCallbacks takes
 * one such list and calls each method on the observer with arguments chosen by its call type.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ObserverCallbackCache {
    public final HashMap<ObserverMethod, Lifecycle.Event> handlerEvents;
    public final HashMap<Lifecycle.Event, List<ObserverMethod>> eventHandlers = new HashMap<>();

    public ObserverCallbackCache(HashMap<ObserverMethod, Lifecycle.Event> handlerEvents) {
        // The map passed in is kept by reference; each method lands in exactly one list, in
        // HashMap iteration order.
        this.handlerEvents = handlerEvents;
        // Group the observer methods by the event they handle
        for (Map.Entry<ObserverMethod, Lifecycle.Event> entry : handlerEvents.entrySet()) {
            Lifecycle.Event event = entry.getValue();
            List<ObserverMethod> handlers = this.eventHandlers.get(event);
            if (handlers == null) {
                handlers = new ArrayList<>();
                this.eventHandlers.put(event, handlers);
            }
            handlers.add(entry.getKey());
        }
    }

    /**
     * A null list does nothing; handlers run from last to first, and call type 0 passes no
     * arguments, 1 the owner, 2 the owner and event, while any other type is skipped.
     */
    public static void invokeCallbacks(List<ObserverMethod> handlers, LifecycleOwner owner, Lifecycle.Event event, LifecycleObserver observer) {
        if (handlers != null) {
            for(int i = handlers.size() - 1; i >= 0; --i) {
                ObserverMethod handler = handlers.get(i);
                Method method = handler.method;

                try {
                    int callType = handler.callType;
                    if (callType != 0) {
                        if (callType != 1) {
                            if (callType == 2) {
                                method.invoke(observer, owner, event);
                            }
                        } else {
                            method.invoke(observer, owner);
                        }
                    } else {
                        method.invoke(observer, (Object[])null);
                    }
                } catch (InvocationTargetException e) {
                    // Rethrows with the handler's own exception as cause rather than the
                    // reflection wrapper.
                    throw new RuntimeException("Failed to call observer method", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }

        }
    }
}
