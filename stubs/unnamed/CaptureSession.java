// Stand-in for CameraX SynchronizedCaptureSession (renamed copy): a camera capture session's held state.
package unnamed;

import java.util.List;

public class CaptureSession {
    /** What finishing the close of a session stops once its surfaces are let go. */
    public interface Closer {
        void release();
    }

    public final Object lock = new Object();
    /** Surfaces held while the session is open; null once released. */
    public List deferredSurfaces;
    public Closer resources = () -> { };
    /** Lifecycle state; 5 is releasing (ReleaseCompleterCallback closes at once then). */
    public int state;
    /** The capture session that a release closes. */
    public Object pendingSession;
    /** Completer of the pending release; only one at a time. */
    public Completer releaseCompleter;
    /** The repository that tracks this session while it is created and open. */
    public SessionRepository transport;
    /** Told when the session is configured or closed. */
    public SessionStateCallback stateCallback;
    /** The compat wrapper of the platform session; set once. */
    public Object surface;

    /** Keeps the first compat session handed in. */
    public void setSurface(Object compatSession) {
        if (surface == null) {
            surface = compatSession;
        }
    }

    /** Finishes the close now: lets the held surfaces go, then stops the resources. */
    public void closeNow(Object session) {
        synchronized (lock) {
            if (deferredSurfaces != null) {
                for (Object surface : deferredSurfaces) {
                    ((DeferredSurface) surface).release();
                }
                deferredSurfaces = null;
            }
        }
        resources.release();
    }
}
