// Stand-in for the CameraX camera2 task that tells each open capture session of a device error;
// the stand-in sessions keep no state callbacks, so nothing is told.
package unnamed;

import java.util.Set;

public final class SessionErrorTask implements Runnable {
    public final Set sessions;
    public final int error;

    public SessionErrorTask(Set sessions, int error) {
        this.sessions = sessions;
        this.error = error;
    }

    @Override
    public final void run() {
    }
}
