// Stands in for a renamed CameraX/Guava list future (successfulAsList): done when every future is.
package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.Executor;

public final class FutureListCombiner implements Awaitable {
    public final List futures;
    public final boolean allMustSucceed;
    public final Executor executor;

    public FutureListCombiner(List futures, boolean allMustSucceed, Executor executor) {
        this.futures = futures;
        this.allMustSucceed = allMustSucceed;
        this.executor = executor;
    }

    public ListenableFuture combined() {
        return allMustSucceed ? Futures.allAsList(futures) : Futures.successfulAsList(futures);
    }

    @Override
    public Object awaitResult(Completer completer) {
        ListenableFuture all = combined();
        all.addListener(() -> {
            try {
                completer.set(all.get());
            } catch (Throwable e) {
                completer.setException(e);
            }
        }, executor);
        return "ListFuture";
    }
}
