// Stand-in for the CameraX listener that a surface processor passes with getSurface: once the
// output is to be closed, the owner stops drawing to it (kind 1 SurfaceOwner, kind 2 TextureOwner).
package unnamed;

import android.view.Surface;

public final class OwnerCallback implements Consumer2 {
    public final int kind;
    public final Object owner;
    public final SurfaceProvider provider;

    public OwnerCallback(int kind, Object owner, SurfaceProvider provider) {
        this.kind = kind;
        this.owner = owner;
        this.provider = provider;
    }

    @Override
    public final void accept(Object event) {
        Surface surface = this.kind == 1
            ? (Surface) ((SurfaceOwner) this.owner).surfaces.remove(this.provider)
            : (Surface) ((TextureOwner) this.owner).surfaces.remove(this.provider);
        if (surface != null) {
            if (this.kind == 1) {
                ((SurfaceOwner) this.owner).source.unregisterSurface(surface);
            } else {
                ((TextureOwner) this.owner).source.unregisterSurface(surface);
            }
        }
    }
}
