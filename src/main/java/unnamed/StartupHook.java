package unnamed;

import android.content.Context;

public final class StartupHook implements StartupStep {
    @Override
    public final void prepare(ResultCallback callback) {
    }

    @Override
    public final void start(Context context, StartupConfig config, ResultCallback onComplete) {
        // prepare does nothing, and start completes immediately with an empty result list.
        onComplete.accept(new StartupResult(EmptyLists.EMPTY));
    }
}
