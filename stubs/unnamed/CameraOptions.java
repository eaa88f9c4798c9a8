// Stand-in for CameraX's CameraConfig option keys (renamed copy).
package unnamed;

public final class CameraOptions {
    /**
     * Typed Object here; CameraX types this key SessionProcessor.
     */
    public static final Option SESSION_PROCESSOR_OPTION =
            new Option("camerax.core.camera.SessionProcessor", Object.class, null);
    public static final Option OPERATING_MODE_OPTION =
            new Option("camerax.core.camera.operatingMode", Boolean.class, null);
    public static final Option STABILIZATION_OPTION =
            new Option("camerax.core.camera.stabilization", Boolean.class, null);
}
