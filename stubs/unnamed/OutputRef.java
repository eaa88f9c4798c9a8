// Stand-in for CameraX SessionConfig.CloseableErrorListener (renamed copy): forwards session errors until released.
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OutputRef {
    public final AtomicBoolean released = new AtomicBoolean(false);
    public final Runnable listener;

    public OutputRef(Runnable listener) {
        this.listener = listener;
    }

    /** Reports a session error to the listener, unless released. */
    public void onError() {
        if (!released.get()) {
            listener.run();
        }
    }

    public void release() {
        released.set(true);
    }
}
