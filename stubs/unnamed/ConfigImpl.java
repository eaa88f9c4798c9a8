// Stands in for CameraX ImageOutputConfig/UseCaseConfig option keys (renamed copy).
package unnamed;

public interface ConfigImpl extends OptionReader {
    Option OPTION_ROTATION = new Option("camerax.core.imageOutput.targetRotation", int.class, null);
    Option OPTION_MIRROR = new Option("camerax.core.imageOutput.mirrorMode", int.class, null);
}
