// Stand-in for the CameraX camera2 holder of capture-result matchers.
package unnamed;

import java.util.HashSet;

public class FrameMatcherHolder {
    public final HashSet matchers = new HashSet();
}
