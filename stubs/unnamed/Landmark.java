// Stands in for CameraX UseCaseConfig/ImageOutputConfig (renamed copy): a use case's built options.
package unnamed;

public interface Landmark extends ConfigImpl {
    Option OPTION_SURFACE_ROTATION = new Option("camerax.core.imageOutput.appTargetRotation", int.class, null);
    Option OPTION_CAPTURE_TYPE = new Option("camerax.core.useCase.captureType", int.class, null);

    default int getFormat() {
        return (Integer) retrieve(OptionKeys.FORMAT);
    }

    default int getCaptureType() {
        return (Integer) retrieveOption(OPTION_CAPTURE_TYPE, 1);
    }

    default int getSurfaceRotation() {
        return (Integer) retrieveOption(OPTION_SURFACE_ROTATION, 0);
    }
}
