// Stands in for CameraX Futures.propagate's callback (renamed copy): passes an outcome to a Completer.
package unnamed;

public final class CompleterCallback {
    public final int kind;
    public final Completer completer;

    public CompleterCallback(int kind, Completer completer) {
        this.kind = kind;
        this.completer = completer;
    }

    public void onSuccess(Object value) {
        completer.set(value);
    }

    public void onFailure(Throwable failure) {
        completer.setException(failure);
    }
}
