// Stands in for CameraX OptionsBundle.from (renamed copy).
package unnamed;

public final class ImmutableOptions {
    public static OptionSet from(ConfigValues options) {
        return new OptionSet(options);
    }
}
