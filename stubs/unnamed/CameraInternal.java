// Stand-in for CameraX CameraInternal (renamed copy): the camera under a use-case adapter; it
// only records whether active resuming mode is on.
package unnamed;

public class CameraInternal {
    public volatile boolean activeResumingMode;

    public void setActiveResumingMode(boolean enabled) {
        activeResumingMode = enabled;
    }
}
