// Stands in for CameraX's CameraX config state (renamed copy): level is the camera operating mode (1 single, 2 concurrent).
package unnamed;

public final class RuntimeConfig {
    public final Settings settings = new Settings();

    public static final class Settings {
        public int level;
    }
}
