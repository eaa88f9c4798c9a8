/*
 * Connects an ObservableFuture to a Completer on the default executor. Mode 0 passes both to
 * Checks.propagate with false, and other modes attach a VoidResultTask listener. The returned
 * string is a label naming the mode and the future.
 */
package unnamed;

public final class FutureWrapper2 implements Awaitable {

  public final ObservableFuture future;
  public final int mode;

  public FutureWrapper2(ObservableFuture observableFuture, int i) {
    this.mode = i;
    this.future = observableFuture;
  }

  @Override
  public final Object awaitResult(Completer completer) {
    switch (mode) {
      case 0:
        Checks.propagate(false, future, completer, CommonUtils.getDefaultExecutor());
        return "nonCancellationPropagating[" + future + "]";
      default:
        this.future.addListener(new VoidResultTask(completer), CommonUtils.getDefaultExecutor());
        return "transformVoidFuture [" + future + "]";
    }
  }
}
