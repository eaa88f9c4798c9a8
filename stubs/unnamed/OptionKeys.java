// Stands in for CameraX ImageInputConfig's input format option (renamed copy).
package unnamed;

public final class OptionKeys {
    public static final Option FORMAT = new Option("camerax.core.imageInput.inputFormat", int.class, null);
}
