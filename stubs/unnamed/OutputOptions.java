// Stand-in for CameraX's ImageOutputConfig option keys (renamed copy) that the use case defaults set.
package unnamed;

public final class OutputOptions {
    /** The target aspect ratio (0 is 4:3). */
    public static final Option ROTATION =
            new Option("camerax.core.imageOutput.targetAspectRatio", int.class, null);
    public static final Option DEFAULT_RESOLUTION =
            new Option("camerax.core.imageOutput.defaultResolution", android.util.Size.class, null);
    public static final Option SELECTOR =
            new Option("camerax.core.imageOutput.resolutionSelector", SizeSelector.class, null);
}
