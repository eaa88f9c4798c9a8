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
}
