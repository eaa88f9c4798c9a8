// Stand-in for the CameraX camera2 session controller: it numbers each session update and keeps
// the capture callbacks that watch for it.
package unnamed;

import java.util.ArrayList;

public class SessionController {
    public final ArrayList captureCallbacks = new ArrayList();
    public long sessionUpdateId;

    public long requestSessionUpdate() {
        return ++sessionUpdateId;
    }

    public void addCaptureCallback(SessionUpdateCallback callback) {
        captureCallbacks.add(callback);
    }
}
