/*
 * Releases frame resources when a value is accepted, and kind decides what owner and resource are.
 * Kind 0 releases a Surface and its SurfaceTexture. Any other kind closes a SurfaceSource, removes
 * its Surface from the owner's surfaces map and, if one was mapped, reattaches that Surface to the
 * owner's output slot.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class ReleaseConsumer implements Consumer2 {
   public final int kind;
   public final Object owner;
   public final Object resource;

   public ReleaseConsumer(int kind, Object owner, Object resource) {
      this.kind = kind;
      this.owner = owner;
      this.resource = resource;
   }

   @Override
   public final void accept(Object value) {
      switch (this.kind) {
         case 0: {
            Surface surface = (Surface) this.owner;
            SurfaceTexture texture = (SurfaceTexture) this.resource;
            // The accepted value is only cast here; a value of another type throws
            // ClassCastException before anything is released.
            FrameEvent event = (FrameEvent) value;
            surface.release();
            texture.release();
            return;
         }
         case 1: {
            SurfaceManager manager = (SurfaceManager) this.owner;
            SurfaceSource source = (SurfaceSource) this.resource;
            FrameResult result = (FrameResult) value;
            source.close();
            // remove returns the mapped Surface or null. Null means no surface was registered for
            // this source, so the output is left untouched.
            Surface surface = (Surface) manager.surfaces.remove(source);
            if (surface != null) {
               OutputSlot output = manager.output;
               GlUtils.bind(output.glTexture, true);
               GlUtils.release(output.eglSurface);
               output.attachSurface(surface, true);
            }
            return;
         }
         default: {
            TextureOwner textureOwner = (TextureOwner) this.owner;
            SurfaceSource source = (SurfaceSource) this.resource;
            FrameResult result = (FrameResult) value;
            source.close();
            Surface surface = (Surface) textureOwner.surfaces.remove(source);
            if (surface != null) {
               OutputSlot output = textureOwner.output;
               GlUtils.bind(output.glTexture, true);
               GlUtils.release(output.eglSurface);
               output.attachSurface(surface, true);
            }
            return;
         }
      }
   }
}
