// Stands in for the resolver of CameraX Futures.makeTimeoutFuture (renamed copy): passes the
// input's outcome on, or fails with a TimeoutException once the time is up.
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.google.common.util.concurrent.ListenableFuture;

public final class TimeoutResolver implements Awaitable {
    public final ListenableFuture input;
    public final ScheduledExecutorService scheduler;
    public final long timeoutMillis;

    public TimeoutResolver(ListenableFuture input, ScheduledExecutorService scheduler, long timeoutMillis) {
        this.input = input;
        this.scheduler = scheduler;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public Object awaitResult(Completer completer) {
        // Cancelling the result here leaves input running, unlike CameraX's makeTimeoutFuture,
        // which also cancels input.
        input.addListener(() -> {
            try {
                completer.set(input.get());
            } catch (ExecutionException e) {
                completer.setException(e.getCause());
            } catch (Throwable e) {
                completer.setException(e);
            }
        }, CameraUtil.getInstance());
        if (!input.isDone()) {
            ScheduledFuture timeout = scheduler.schedule(() -> completer.setException(
                    new TimeoutException("Future[" + input + "] is not done within " + timeoutMillis + " ms.")),
                    timeoutMillis, TimeUnit.MILLISECONDS);
            input.addListener(() -> timeout.cancel(true), CameraUtil.getInstance());
        }
        return "TimeoutFuture[" + input + "]";
    }
}
