/*
 * Builds one shared CaptureConfig when the class loads. It puts a mode value, a zero rotation, a
 * size selector and the default range profile into a builder's option map. It then wraps the map
 * through ImmutableOptions.from and stores the result as DEFAULT_SETTINGS.
 */
package unnamed;

public final class CaptureDefaults {
    public static final CaptureConfig DEFAULT_SETTINGS;

    static {
        FilterCodec dummyBitmap = FilterCodec.typeOne;
        PreviewSize previewSize = PreviewSize.EMPTY;
        SizeSelector lutEntry = new SizeSelector(dummyBitmap, previewSize);
        ConfigBuilder builder = new ConfigBuilder(5);
        Integer afMode = 2;
        builder.options.insert(CameraOption.MODE, afMode);
        builder.options.insert(OutputOptions.ROTATION, 0);
        builder.options.insert(OutputOptions.SELECTOR, lutEntry);
        builder.options.insert(FormatOptions.RANGE, RangeProfile.DEFAULT);
        OptionSet bundle = ImmutableOptions.from(builder.options);
        DEFAULT_SETTINGS = new CaptureConfig(bundle);
    }
}
