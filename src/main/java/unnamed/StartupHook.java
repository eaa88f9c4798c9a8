/*
 * A StartupStep that does nothing in prepare. In start, it calls onComplete at once, on the
 * calling thread, with a StartupResult holding an empty list.
 */
package unnamed;

import android.content.Context;

import java.util.function.Consumer;

import kotlin.collections.CollectionsKt;

public final class StartupHook implements StartupStep {
    @Override
    public final void prepare(Consumer callback) {
    }

    @Override
    public final void start(Context context, StartupConfig config, Consumer onComplete) {
        onComplete.accept(new StartupResult(CollectionsKt.emptyList()));
    }
}
