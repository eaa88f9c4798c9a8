/*
 * Each invoke builds a fresh object, so any caching is left to the caller; kind 0 selects the
 * handler, and every other kind selects the executor.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

/** Creates LookManager's lazily built main-thread handler (kind 0) and I/O executor (kind 1). */
public final class LookFactories implements Function0 {
    public static final LookFactories MAIN_HANDLER = new LookFactories(0);
    public static final LookFactories IO_EXECUTOR = new LookFactories(1);
    public final int kind;

    public LookFactories(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (kind == 0) {
            return new Handler(Looper.getMainLooper());
        }
        // A cached pool starts threads on demand and reuses idle ones, so submitted I/O tasks do
        // not wait behind one another.
        return Executors.newCachedThreadPool();
    }
}
