// Stand-in for CameraX's UseCaseConfig option keys (renamed copy).
package unnamed;

public final class CameraOption {
    /** How strongly the use case claims surfaces (CameraX's surface occupancy priority). */
    public static final Option MODE =
            new Option("camerax.core.useCase.surfaceOccupancyPriority", int.class, null);
    /** When true, stabilization stays off whatever mode is asked for. */
    public static final Option FORCE_STABILIZATION_OFF =
            new Option("camerax.core.useCase.forceStabilizationOff", Boolean.class, null);
}
