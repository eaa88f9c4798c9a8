// Stand-in for CameraX's use case configs (renamed copy; PreviewConfig in CaptureDefaults): a use
// case's built options.
package unnamed;

public class CaptureConfig implements Landmark {
    public final OptionSet source;

    public CaptureConfig(OptionSet source) {
        this.source = source;
    }

    @Override
    public Options getOptions() {
        return source;
    }
}
