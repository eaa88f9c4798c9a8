// Stands in for CameraX CameraXConfig (renamed copy): the app-level camera options that
// ProcessCameraProvider is configured with.
package unnamed;

public final class CameraConfig implements OptionHolder {
    /** An extra app-level option that the host sets before the provider starts. */
    public static final Option EXTRA_OPTION = new Option("camerax.core.appConfig.extra", Object.class, null);
    public final OptionSet options;

    public CameraConfig(OptionSet options) {
        this.options = options;
    }

    /**
     * Stands in for Camera2Config.defaultConfig(): the camera2 factories it would name are not
     * needed by the stand-in camera, so it holds no options.
     */
    public static CameraConfig defaultConfig() {
        return new CameraConfig(new OptionSet());
    }

    @Override
    public Options getOptions() {
        return options;
    }
}
