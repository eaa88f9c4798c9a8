// Stands in for Guava AbstractTransformFuture.AsyncTransformFuture (renamed copy): once the input is
// done, the transform's result completes this future.
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

import java.util.concurrent.ExecutionException;

public final class TransformingFuture extends AbstractFuture implements Runnable {
    public final AsyncTransform function;
    public final ObservableFuture input;

    public TransformingFuture(AsyncTransform function, ObservableFuture input) {
        this.function = function;
        this.input = input;
    }

    @Override
    public void run() {
        try {
            Object value = input.get();
            set(function.transform(new TransformInput(value), new TaskContinuation()));
        } catch (ExecutionException e) {
            setException(e.getCause());
        } catch (Throwable e) {
            setException(e);
        }
    }
}
