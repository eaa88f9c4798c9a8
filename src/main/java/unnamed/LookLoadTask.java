package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One url of LookManager.loadLooks (kind 1): fetches the look through the look cache and records
 * under the url an empty value when it loads (postResults reports it as null) or the error as
 * "CODE: message". The task that brings pending to 0 posts all results.
 */
public final class LookLoadTask implements Runnable {
    public final ConcurrentHashMap results;
    public final String name;
    public final Context context;
    public final AtomicInteger pending;
    public final LooksCallback callback;
    public final List names;
    public final int kind;

    public LookLoadTask(ConcurrentHashMap results, String name, Context context, AtomicInteger pending,
            LooksCallback callback, List names, int kind) {
        this.results = results;
        this.name = name;
        this.context = context;
        this.pending = pending;
        this.callback = callback;
        this.names = names;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            Check loaded = LookManager.loadLook(context, new UrlSource(name, null));
            if (loaded instanceof ErrorResult) {
                ErrorResult error = (ErrorResult) loaded;
                results.put(name, error.code + ": " + error.message);
            } else {
                results.put(name, "");
            }
        } catch (Throwable thrown) {
            results.put(name, "E_INTERNAL: " + thrown.getClass().getSimpleName() + ": " + thrown.getMessage());
        } finally {
            if (pending.decrementAndGet() == 0) {
                LookManager.postResults(callback, names, results);
            }
        }
    }
}
