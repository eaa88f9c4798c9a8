/*
 * Decides once, at construction, from two quirk sets whether deferrable surfaces must be closed by
 * force, and closes them on request. The texture-view quirk is read from the second set and the
 * other two quirks from the first.
 */
package unnamed;

import androidx.camera.camera2.internal.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk;
import androidx.camera.camera2.internal.compat.quirk.PreviewOrientationIncorrectQuirk;
import androidx.camera.camera2.internal.compat.quirk.TextureViewIsClosedQuirk;

import java.util.ArrayList;
import java.util.Iterator;

public final class ForceCloseQuirkHandler {
    public final boolean hasTextureViewClosedQuirk;
    public final boolean hasPreviewOrientationQuirk;
    public final boolean hasSecondarySessionFailQuirk;

    public ForceCloseQuirkHandler(DeviceQuirks quirks, DeviceQuirks viewQuirks) {
        this.hasTextureViewClosedQuirk = viewQuirks.contains(TextureViewIsClosedQuirk.class);
        this.hasPreviewOrientationQuirk = quirks.contains(
                PreviewOrientationIncorrectQuirk.class);
        this.hasSecondarySessionFailQuirk = quirks.contains(
                ConfigureSurfaceToSecondarySessionFailQuirk.class);
    }

    /**
     * Does nothing unless at least one of the three quirks is present and the list is non-null;
     * otherwise it closes each element in list order.
     */
    public final void forceCloseDeferrableSurfaces(ArrayList deferrableSurfaces) {
        if ((
                this.hasTextureViewClosedQuirk
                        || this.hasPreviewOrientationQuirk
                        || this.hasSecondarySessionFailQuirk
        ) && deferrableSurfaces != null) {
            // Every element must be a SurfaceOutputImpl, otherwise the cast throws. Surfaces closed before
            // a failing element stay closed.
            Iterator it = deferrableSurfaces.iterator();
            while (it.hasNext()) {
                ((SurfaceOutputImpl) it.next()).close();
            }
            // Reached only after every element has closed without throwing.
            GlUtil2.debug("ForceCloseDeferrableSurface");
        }
    }
}
