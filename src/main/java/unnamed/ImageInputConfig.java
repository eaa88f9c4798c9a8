package unnamed;

/** Options of an image input stream. */
public interface ImageInputConfig extends ForwardingConfig {

    /** Image format of the input stream. */
    Option INPUT_FORMAT_OPTION =
            new Option("camerax.core.imageInput.inputFormat", int.class, null);

    /** Dynamic range of the input stream. */
    Option INPUT_DYNAMIC_RANGE_OPTION =
            new Option("camerax.core.imageInput.inputDynamicRange", RangeProfile.class, null);

    /** Returns the image format of the input stream. */
    default int getInputFormat() {
        // The cast and unboxing throw if the stored value is null or not an Integer.
        return (Integer) getValue(INPUT_FORMAT_OPTION);
    }
}
