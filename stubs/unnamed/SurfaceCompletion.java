// Stand-in for CameraX's future-callback runnable (renamed copy): runs an action once the future is done.
package unnamed;

import java.util.concurrent.Future;

public final class SurfaceCompletion implements Runnable {
    public final Future future;
    public final Runnable action;

    public SurfaceCompletion(Future future, Runnable action) {
        this.future = future;
        this.action = action;
    }

    @Override
    public void run() {
        if (future.isDone()) {
            action.run();
        }
    }
}
