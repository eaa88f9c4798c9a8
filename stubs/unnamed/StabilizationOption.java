// Stand-in for CameraX's UseCaseConfig preview stabilization option key (renamed copy).
package unnamed;

public final class StabilizationOption {
    public static final Option STABILIZATION_MODE_KEY =
            new Option("camerax.core.useCase.previewStabilizationMode", int.class, null);
}
