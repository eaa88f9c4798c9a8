// Stand-in for CameraX CameraUseCaseAdapter (renamed copy): the use cases bound to one camera,
// attached to it or detached as a group; the stand-in camera produces no frames.
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class UseCaseAdapter {
    public final CameraInternal camera;
    public final CameraInfoInternal cameraDetails;
    public final ArrayList useCases = new ArrayList();
    public boolean attached;

    public UseCaseAdapter(CameraInternal camera, CameraInfoInternal cameraDetails) {
        this.camera = camera;
        this.cameraDetails = cameraDetails;
    }

    public void attachUseCases() {
        synchronized (useCases) {
            attached = true;
        }
    }

    public void detachUseCases() {
        synchronized (useCases) {
            attached = false;
        }
    }

    /** A copy of the use cases, as an ArrayList. */
    public ArrayList getUseCases() {
        synchronized (useCases) {
            return new ArrayList(useCases);
        }
    }

    public void removeUseCases(Collection removed) {
        synchronized (useCases) {
            useCases.removeAll(removed);
        }
    }
}
