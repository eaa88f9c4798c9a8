// Stands in for a renamed CameraX step that bounds a combined wait by a timeout in milliseconds.
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

public final class TimedWaiter implements Awaitable {
    public final FutureListCombiner combiner;
    public final Object scheduler;
    public final long timeoutMillis;

    public TimedWaiter(FutureListCombiner combiner, Object scheduler, long timeoutMillis) {
        this.combiner = combiner;
        this.scheduler = scheduler;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public Object awaitResult(Completer completer) {
        ListenableFuture all = combiner.combined();
        all.addListener(() -> {
            try {
                completer.set(all.get());
            } catch (Throwable e) {
                completer.setException(e);
            }
        }, CameraUtil.getInstance());
        // The scheduler field goes unused, and each call starts its own timer thread; CameraX
        // schedules this timeout on the given scheduler.
        Executors.newSingleThreadScheduledExecutor().schedule(() -> {
            if (!all.isDone()) {
                completer.setException(new TimeoutException("Cannot complete surfaceList within " + timeoutMillis));
                all.cancel(true);
            }
        }, timeoutMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
        return "TimeoutFuture";
    }
}
