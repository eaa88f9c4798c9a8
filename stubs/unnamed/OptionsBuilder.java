// Stands in for CameraX OptionsBundle.from (renamed copy): the immutable snapshot of built options.
package unnamed;

public final class OptionsBuilder {
    public static OptionSet build(MutableOptions options) {
        return new OptionSet(options);
    }
}
