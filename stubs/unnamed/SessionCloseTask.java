// Stand-in for the CameraX camera2 task that force-closes each capture session of a closed device;
// the stand-in sessions keep no state callbacks, so nothing is told.
package unnamed;

import java.util.Set;

public final class SessionCloseTask implements Runnable {
    public final Set sessions;

    public SessionCloseTask(Set sessions) {
        this.sessions = sessions;
    }

    @Override
    public final void run() {
    }
}
