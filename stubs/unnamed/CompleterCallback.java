// Stands in for CameraX Futures.propagate's callback (renamed copy): passes an outcome to a Completer.
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

public final class CompleterCallback implements FutureCallback<Object> {
    public final int kind;
    public final Completer completer;

    public CompleterCallback(int kind, Completer completer) {
        this.kind = kind;
        this.completer = completer;
    }

    @Override
    public void onSuccess(Object value) {
        completer.set(value);
    }

    @Override
    public void onFailure(Throwable failure) {
        completer.setException(failure);
    }
}
