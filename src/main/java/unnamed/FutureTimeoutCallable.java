/*
 * When called, fails the completer with a TimeoutException naming the future and the timeout, and
 * returns what setException returns.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

/** Fails {@code completer} with a {@link TimeoutException} that names {@code future} and the timeout. */
public final class FutureTimeoutCallable implements Callable {
  public final Completer completer;
  public final ListenableFuture future;
  public final long timeoutMillis;

  public FutureTimeoutCallable(Completer completer, ListenableFuture future, long timeoutMillis) {
    this.completer = completer;
    this.future = future;
    this.timeoutMillis = timeoutMillis;
  }

  @Override
  public final Object call() {
    // The future is not checked. For example, 500 ms gives "Future[<future>] is not done within
    // 500 ms."
    TimeoutException e = new TimeoutException("Future[" + future + "] is not done within " + timeoutMillis + " ms.");
    return completer.setException(e);
  }
}
