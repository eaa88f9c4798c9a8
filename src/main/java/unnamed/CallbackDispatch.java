package unnamed;

import java.util.Map;

/** Hands the loadLooks results (kind 18) to the callback; posted to the main handler. */
public final class CallbackDispatch implements Runnable {
    public final int kind;
    public final LooksCallback callback;
    public final Map results;

    public CallbackDispatch(int kind, LooksCallback callback, Map results) {
        this.kind = kind;
        this.callback = callback;
        this.results = results;
    }

    @Override
    public final void run() {
        callback.onLooksLoaded(results);
    }
}
