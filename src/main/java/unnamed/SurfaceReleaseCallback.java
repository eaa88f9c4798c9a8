/*
 * Tears down one surface and its SurfaceTexture when invoked, then lowers the owner's count of
 * active surfaces and asks the owner to release itself if unused.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceReleaseCallback implements Consumer2 {
    public final TextureOwner textureOwner;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public SurfaceReleaseCallback(TextureOwner textureOwner, SurfaceTexture surfaceTexture, Surface surface) {
        this.textureOwner = textureOwner;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }

    @Override
    public final void accept(Object it) {
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        // Clearing the listener first stops frame callbacks from arriving for a texture that is
        // being released.
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        this.surface.release();
        TextureOwner textureOwner = this.textureOwner;
        // The count drops only after both releases, so releaseIfUnused already sees this surface
        // as gone.
        textureOwner.activeSurfaces--;
        textureOwner.releaseIfUnused();
    }
}
