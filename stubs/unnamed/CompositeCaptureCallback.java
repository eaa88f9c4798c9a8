// Stands in for CameraX CameraCaptureCallbacks.ComboCameraCaptureCallback (renamed copy).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CompositeCaptureCallback extends CaptureListener {
    public final List callbacks = new ArrayList();
}
