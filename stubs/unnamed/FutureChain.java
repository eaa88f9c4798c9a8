// Stands in for a renamed CameraX chain step: once the started future is done, reports the source
// list to the callback and completes with the same value.
package unnamed;

import java.util.List;

public final class FutureChain implements Awaitable {
    public final ObservableFuture started;
    public final ResultCallback3 callback;
    public final List sources;
    public final int kind;

    public FutureChain(ObservableFuture started, ResultCallback3 callback, List sources, int kind) {
        this.started = started;
        this.callback = callback;
        this.sources = sources;
        this.kind = kind;
    }

    @Override
    public Object awaitResult(Completer completer) {
        started.addListener(() -> {
            try {
                Object value = started.get();
                if (callback != null) {
                    callback.onResult(sources, value);
                }
                completer.set(value);
            } catch (Throwable e) {
                completer.setException(e);
            }
        }, CameraUtil.getInstance());
        return "surfaceList";
    }
}
