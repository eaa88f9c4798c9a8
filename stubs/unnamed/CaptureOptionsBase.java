// Stand-in for CameraX camera2's Camera2CaptureOptionUnpacker (renamed copy): the base step that
// moves a use case config's capture options into a capture builder. The stand-in config holds no
// camera2 capture options, so the base step adds nothing.
package unnamed;

public class CaptureOptionsBase {
    public void applyConfig(CaptureConfig configuration, ConfigBuilder sessionConfigBuilder) {
    }
}
