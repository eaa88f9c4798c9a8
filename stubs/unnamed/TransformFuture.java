// Stands in for Guava AbstractTransformFuture.TransformFuture (renamed copy): applies the transform
// to the input's value once it is done.
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;


import java.util.concurrent.ExecutionException;

public final class TransformFuture extends AbstractFuture implements Runnable {
    public final Transform transform;
    public final ListenableFuture input;

    public TransformFuture(Transform transform, ListenableFuture input) {
        this.transform = transform;
        this.input = input;
    }

    @Override
    public void run() {
        try {
            set(transform.apply(input.get()));
        } catch (ExecutionException e) {
            setException(e.getCause());
        } catch (Throwable e) {
            setException(e);
        }
    }
}
