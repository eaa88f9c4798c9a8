// Stands in for CameraX Camera2ImplConfig.Builder (renamed copy): copies the options of a config.
package unnamed;

public final class CaptureOptionsBuilder {
    public final OptionConfig source;

    public CaptureOptionsBuilder(OptionConfig source) {
        this.source = source;
    }

    public static CaptureOptionsBuilder from(OptionConfig config) {
        return new CaptureOptionsBuilder(config);
    }

    public CaptureOptions build() {
        CaptureOptions options = new CaptureOptions();
        options.options.putAll(source.options);
        return options;
    }
}
