/*
 * Closes a stored resource handle when its closeResource callback runs. The integer kind picks
 * between a close that tolerates a missing handle and one that expects a handle to be present.
 */
package unnamed;

import androidx.camera.core.ImageProcessingUtil;

public final class CloseResourceAction implements CloseCallback {
    public final ResourceHandle resource;
    public final int kind;

    /**
     * Only the second handle is stored; the first argument is not kept.
     */
    public CloseResourceAction(ResourceHandle resourceHandle, ResourceHandle resourceHandle2, int i) {
        this.kind = i;
        this.resource = resourceHandle2;
    }

    @Override
    public final void closeResource(CloseToken scope) throws Exception {
        AutoCloseable resource = this.resource;
        switch (kind) {
            case 0:
                {
                    // Reading the static field forces ImageProcessingUtil to initialize.
                    int ignored = ImageProcessingUtil.a;
                    // Kind 0 does nothing when no handle is stored.
                    if (resource != null) {
                        resource.close();
                    }
                    break;
                }
            // Every kind other than 0 closes without a null check, so the handle must be set.
            default:
                {
                    int ignored = ImageProcessingUtil.a;
                    resource.close();
                    break;
                }
        }
    }
}
