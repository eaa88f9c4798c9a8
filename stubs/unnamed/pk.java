// Stands in for a renamed CameraX resolver (Futures.nonCancellationPropagating): completes the new
// future with the outcome of the wrapped one.
package unnamed;



import java.util.concurrent.ExecutionException;

public final class pk implements Awaitable {
    public final ListenableFuture future;
    public final int kind;

    public pk(ListenableFuture future, int kind) {
        this.future = future;
        this.kind = kind;
    }

    @Override
    public Object awaitResult(Completer completer) {
        future.addListener(() -> {
            try {
                completer.set(future.get());
            } catch (ExecutionException e) {
                completer.setException(e.getCause());
            } catch (Throwable e) {
                completer.setException(e);
            }
        }, CameraUtil.getInstance());
        return "nonCancellationPropagating[" + future + "]";
    }
}
