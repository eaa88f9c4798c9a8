/*
 * Runs when a result arrives and ignores the result's value. It detaches a surface texture and its
 * surface from a session under the session lock, then stops frame callbacks and releases both. It
 * then decrements the owner's active surface count and asks the owner to check whether it can
 * release.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceReleaser implements Consumer2 {
    public final SurfaceOwner owner;

    public final CancellableTask session;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;
    public SurfaceReleaser(SurfaceOwner owner, CancellableTask session, SurfaceTexture surfaceTexture, Surface surface) {
        this.owner = owner;
        this.session = session;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }

    @Override
    public final void accept(Object result) {
        SurfaceOwner owner = this.owner;
        CancellableTask session = this.session;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        Surface surface = this.surface;
        // The session's references are cleared under its lock before anything is released.
        synchronized (session.lock) {
            session.surfaceTexture = null;
            session.surface = null;
        }
        // The frame listener is removed before release, so no frame callback is made for a
        // released texture.
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        surface.release();
        // The count drops before checkRelease, so the check sees this surface as gone.
        owner.activeSurfaceCount--;
        owner.checkRelease();
    }
}
