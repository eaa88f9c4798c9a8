// Stand-in for CameraX's ImageOutputConfig resolution selector option (renamed copy), which config
// merging combines part by part.
package unnamed;

public final class SettingKeys {
    public static final Option META_PROPERTIES =
            new Option("camerax.core.imageOutput.resolutionSelector", MetaProperties.class, null);
}
