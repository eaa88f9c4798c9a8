// Stands in for the resolver of CameraX DeferrableSurfaces.surfaceListWithTimeout (renamed copy):
// hands on the surface list once the timed future is done. A timeout fails the result; any other
// failure gives an empty list.
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeoutException;

public final class ListResultResolver implements Awaitable {
    public final ObservableFuture timed;
    public final Executor executor;
    public final List entries;
    public final int kind;

    public ListResultResolver(ObservableFuture timed, Executor executor, List entries, int kind) {
        this.timed = timed;
        this.executor = executor;
        this.entries = entries;
        this.kind = kind;
    }

    @Override
    public Object awaitResult(Completer completer) {
        if (completer.cancellationFuture != null) {
            completer.cancellationFuture.addListener(() -> timed.cancel(true), executor);
        }
        timed.addListener(() -> {
            try {
                completer.set(new ArrayList((Collection) timed.get()));
            } catch (ExecutionException e) {
                if (e.getCause() instanceof TimeoutException) {
                    completer.setException(e.getCause());
                } else {
                    completer.set(Collections.emptyList());
                }
            } catch (Throwable e) {
                completer.set(Collections.emptyList());
            }
        }, executor);
        return "surfaceList";
    }
}
