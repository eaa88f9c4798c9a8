// Stands in for CameraX SessionConfig.CloseableErrorListener (renamed copy): passes errors on until closed.
package unnamed;

public final class ReleasableRef {
    public RefCleanup listener;

    public ReleasableRef(RefCleanup listener) {
        this.listener = listener;
    }

    public synchronized void onError() {
        if (listener != null) {
            listener.onError();
        }
    }

    public synchronized void close() {
        listener = null;
    }
}
