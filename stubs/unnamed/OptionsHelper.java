// Stands in for CameraX ImageOutputConfig's resolution option and UseCaseConfig validation (renamed copy).
package unnamed;

public final class OptionsHelper {
    public static final Option resolutionOption = new Option("camerax.core.imageOutput.resolutionSelector", ResolutionSelection.class, null);

    /** A built config must say which resolution it wants. */
    public static void finalizeConfig(OptionHolder config) {
        if (config.getOptions().retrieveOption(resolutionOption, null) == null) {
            throw new IllegalArgumentException("no resolution selector");
        }
    }
}
