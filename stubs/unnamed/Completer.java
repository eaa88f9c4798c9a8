// Stand-in for androidx.concurrent CallbackToFutureAdapter.Completer: completes the future it was
// handed out for (an ObservableFuture), then lets go of it.
package unnamed;

import com.google.common.util.concurrent.SettableFuture;

/**
 * A successful set or setException drops the tag and both futures, so every later call returns
 * false.
 */
public final class Completer {
    public Object tag;
    public ObservableFuture future;
    public SettableFuture cancellationFuture;

    public final boolean set(Object value) {
        ObservableFuture f = this.future;
        boolean done = f != null && f.delegate.set(value);
        if (done) {
            release();
        }
        return done;
    }

    public final boolean setException(Throwable failure) {
        ObservableFuture f = this.future;
        boolean done = f != null && f.delegate.fail(failure);
        if (done) {
            release();
        }
        return done;
    }

    public final boolean complete(Object value) {
        return set(value);
    }

    public final boolean fail(Throwable failure) {
        return setException(failure);
    }

    private void release() {
        this.tag = null;
        this.future = null;
        this.cancellationFuture = null;
    }
}
