// Stands in for CameraX Preview.Defaults (renamed copy).
package unnamed;

public final class PreviewConfig {
    public static final Landmark DEFAULT_CONFIG;

    static {
        ConfigBuilder builder = new ConfigBuilder(5);
        builder.options.insertOption(Landmark.OPTION_CAPTURE_TYPE, 1);
        builder.options.insertOption(OptionsHelper.resolutionOption, new ResolutionSelection(StrategyKey.fallbackStrategy, new ResolutionSpec(new android.util.Size(1920, 1080))));
        DEFAULT_CONFIG = builder.buildConfig();
    }
}
