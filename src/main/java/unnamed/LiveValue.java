/*
 * Holds an observable value and pushes changes to observers. setValue runs only on the main
 * thread: it bumps the version and notifies each active observer whose own version is behind.
 * postValue may be called from any thread. It parks the value in pendingValue under the lock and
 * posts dispatchTask to a lazily created main-thread handler. dispatchingValue guards against
 * re-entrant setValue calls with the dispatching and missedUpdate flags.
 */
package unnamed;

import android.os.Looper;

import java.util.Map;

public class LiveValue {
    public final Object lock;

    public final IteratorMap observers;

    public int observerCount;

    /**
     * Equals NOT_SET whenever no post is queued; postValue relies on this to avoid queuing a
     * second dispatch task.
     */
    public volatile Object pendingValue;

    public volatile Object value;

    /**
     * Starts at -1 with no value, or 0 when constructed with one. Each setValue increments it, and
     * observers are called only while their own version is lower.
     */
    public int version;

    public boolean activeChanging;

    public boolean dispatching;

    /**
     * Set when a dispatch is requested while another is running, so the running loop restarts with
     * the newer value.
     */
    public boolean missedUpdate;

    public final DispatchRunnable dispatchTask;

    /**
     * A sentinel that separates never set from an explicit null; getValue reports it as null.
     */
    public static final Object NOT_SET = new Object();

    public LiveValue() {
        super();
        this.lock = new Object();
        this.observers = new IteratorMap();
        this.observerCount = 0;
        this.pendingValue = NOT_SET;
        this.value = this.pendingValue;
        this.version = -1;
        DispatchRunnable dispatchRunnable = new DispatchRunnable(this, 4);
        this.dispatchTask = dispatchRunnable;
    }

    public LiveValue(Object value) {
        super();
        this.lock = new Object();
        this.observers = new IteratorMap();
        this.observerCount = 0;
        this.pendingValue = NOT_SET;
        this.value = value;
        this.version = 0;
        DispatchRunnable dispatchRunnable = new DispatchRunnable(this, 4);
        this.dispatchTask = dispatchRunnable;
    }

    /**
     * Compares the main looper's thread with the current thread and passes a message such as
     * "Cannot invoke setValue on a background thread" to AssetErrors.fail when they differ.
     */
    public static void assertMainThread(String methodName) {
        AppRuntime uniqueAppThreadsInstance2 = AppRuntime.getInstance();
        AppThreads appThreads2 = uniqueAppThreadsInstance2.appThreads;
        final Looper mainLooper = Looper.getMainLooper();
        final Thread mainThread2 = mainLooper.getThread();
        final Thread currentThread2 = Thread.currentThread();
        boolean throwAssert2 = mainThread2 == currentThread2;
        if (throwAssert2) {
            return;
        } else {
            final String str6 = methodName;
            String error = "Cannot invoke ";
            String wsg10 = " on a background thread";
            String str = TextJoin.concat(error, str6, wsg10);
            AssetErrors.fail(str);
        }
    }

    /**
     * With a null initiator every observer is considered, otherwise only the given entry. A nested
     * call only sets missedUpdate and returns, leaving the outer call to redo the pass.
     */
    public final void dispatchingValue(ObserverEntry initiator) {
        if (this.dispatching) {
            this.missedUpdate = true;
            return;
        }
        this.dispatching = true;
        do {
            this.missedUpdate = false;
            if (initiator == null) {
                IteratorMap observers = this.observers;
                AdditionsIterator iterator = new AdditionsIterator(observers);
                // The iterator is registered with the map before the walk begins.
                observers.iterators.put(iterator, Boolean.FALSE);
                while (iterator.hasNext()) {
                    ObserverEntry entry = (ObserverEntry)((Map.Entry)iterator.next()).getValue();
                    if (entry.active) {
                        int entryVersion = entry.version;
                        int currentVersion = this.version;
                        // Example: the value is at version 3 and an entry at 2. The entry is
                        // raised to 3 and called once, and a repeat dispatch at version 3 skips
                        // it.
                        if (entryVersion < currentVersion) {
                            entry.version = currentVersion;
                            entry.callback.onChanged(this.value);
                        }
                    }
                    boolean missed = this.missedUpdate;
                    if (missed) {
                        // Stops the current pass as soon as a nested setValue happened; the
                        // do-while then restarts from the first observer with the new value.
                        break;
                    }
                }
            } else {
                if (initiator.active) {
                    int versionValue = initiator.version;
                    int variableVersion2 = this.version;
                    if (versionValue < variableVersion2) {
                        initiator.version = variableVersion2;
                        initiator.callback.onChanged(this.value);
                    }
                }
                // Clearing the initiator makes any rerun caused by missedUpdate notify all
                // observers.
                initiator = null;
            }
        }
        while (this.missedUpdate);
        this.dispatching = false;
    }

    public Object getValue() {
        Object value = this.value;
        if (value != NOT_SET) {
            return value;
        }
        return null;
    }

    public void onActive() {
    }

    public void onInactive() {
    }

    public final void postValue(Object value) {
        boolean hasPendingValue;
        Object lock = this.lock;
        synchronized (lock) {
            Object obj2 = this.pendingValue;
            // True when no earlier post was still queued. Later calls made before the queued task
            // runs only overwrite pendingValue and post nothing.
            hasPendingValue = obj2 == NOT_SET;
            this.pendingValue = value;
        }
        if (!hasPendingValue) {
            return;
        } else {
            AppRuntime uniqueAppThreadsInstance2 = AppRuntime.getInstance();
            final DispatchRunnable task = this.dispatchTask;
            AppThreads appThreads2 = uniqueAppThreadsInstance2.appThreads;
            // The handler is created with a double check under handlerLock, so concurrent posters
            // build at most one.
            if (appThreads2.mainHandler == null) {
                Object object = appThreads2.handlerLock;
                synchronized (object) {
                    if (appThreads2.mainHandler == null) {
                        final Looper mainLooper2 = Looper.getMainLooper();
                        appThreads2.mainHandler = AppThreads.createHandler(mainLooper2);
                    }
                }
            }
            appThreads2.mainHandler.post(task);
        }
    }

    public final void setValue(Object value) {
        LiveValue.assertMainThread("setValue");
        this.version++;
        this.value = value;
        dispatchingValue(null);
    }
}
