package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One url of LookManager.loadLooks (kind 1): fetches the look through the look cache and records
 * its id under the url, or nothing when it fails. The task that brings pending to 0 posts all
 * results.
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
            if (loaded instanceof OwnerRef) {
                results.put(name, ((OwnerRef) loaded).owner.id);
            }
        } catch (Throwable ignored) {
            // A failed url is reported as null in the results.
        } finally {
            if (pending.decrementAndGet() == 0) {
                LookManager.postResults(callback, names, results);
            }
        }
    }
}
