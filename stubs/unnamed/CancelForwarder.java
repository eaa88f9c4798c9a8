// Stands in for CameraX Futures.propagate's cancel forwarder (renamed copy): cancels the future.
package unnamed;

import java.util.concurrent.Future;

public final class CancelForwarder implements Runnable {
    public final Future future;
    public final int kind;

    public CancelForwarder(Future future, int kind) {
        this.future = future;
        this.kind = kind;
    }

    @Override
    public void run() {
        future.cancel(true);
    }
}
