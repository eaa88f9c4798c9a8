// Stand-in for CameraX's ImageInputConfig dynamic range key (renamed copy) as the use case defaults name it.
package unnamed;

public final class FormatOptions {
    public static final Option RANGE = ImageInputConfig.INPUT_DYNAMIC_RANGE_OPTION;
}
