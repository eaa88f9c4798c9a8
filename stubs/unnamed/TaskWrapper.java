// Stands in for a renamed CameraX FutureCallback that passes an outcome to a Completer.
package unnamed;

public final class TaskWrapper {
    public final int kind;
    public final Completer completer;

    public TaskWrapper(int kind, Completer completer) {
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
