package unnamed;

import java.util.ArrayList;

/** The engine's list of recorded frames (FaceMeshTracker.getFrameList). */
public final class FrameHistory {
    public final ArrayList entries = new ArrayList();
}
