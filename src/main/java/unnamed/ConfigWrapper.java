/*
 * Immutable holder that pairs a camera config with its surfaces, session options and a tag, set
 * once in the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConfigWrapper {
    public static final int UNSET_ID = 0;

    public final CameraConfig config;

    public final List surfaces;

    public final SessionOptions sessionOptions;

    public final String tag;

    public ConfigWrapper(CameraConfig config, List surfaces, SessionOptions options, String tag) {
        this.config = config;
        // The list reference is stored as passed, so later changes the caller makes to it show
        // through here.
        this.surfaces = surfaces;
        this.sessionOptions = options;
        this.tag = tag;
    }

	static {
        List emptySurfaces = new ArrayList();
        Collections.unmodifiableList(emptySurfaces);
    }
}
