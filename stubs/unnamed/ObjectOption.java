// Stands in for CameraX ImageInputConfig option keys (renamed copy).
package unnamed;

public final class ObjectOption {
    public static final Option INPUT_FORMAT = OptionKeys.FORMAT;
}
