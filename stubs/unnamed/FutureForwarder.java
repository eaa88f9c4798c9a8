// Stands in for CameraX Futures.nonCancellationPropagating's resolver (renamed copy): completes the
// new future with the input's outcome, without passing a cancel back to the input.
package unnamed;

import java.util.concurrent.ExecutionException;

public final class FutureForwarder implements Awaitable {
    public final ListenableFuture input;
    public final int kind;

    public FutureForwarder(ListenableFuture input, int kind) {
        this.input = input;
        this.kind = kind;
    }

    @Override
    public Object awaitResult(Completer completer) {
        input.addListener(() -> {
            try {
                completer.set(input.get());
            } catch (ExecutionException e) {
                completer.setException(e.getCause());
            } catch (Throwable e) {
                completer.setException(e);
            }
        }, CameraUtil.getInstance());
        return "nonCancellationPropagating[" + input + "]";
    }
}
