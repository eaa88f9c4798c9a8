// Stands in for the CameraX use case builders (renamed copy): kind 5 preview, 3 image analysis.
package unnamed;

public class ConfigBuilder {
    public final int kind;
    public final MutableOptions options;
    public final MutableOptions mutableOptions;

    public ConfigBuilder(int kind) {
        this(MutableOptions.create(), kind);
    }

    public ConfigBuilder(MutableOptions options, int kind) {
        this.kind = kind;
        this.options = options;
        this.mutableOptions = options;
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder(5);
    }

    /** Adds request options (an OptionAction of kind 7): each one is set here at its own priority. */
    public void add(OptionAction action) {
        ConfigValues added = (ConfigValues) action.options;
        for (Object key : added.getKeys()) {
            options.insertOption(key, added.getPriority(key), added.getValue(key));
        }
    }

    public MutableOptions getMutableConfig() {
        return options;
    }

    public Landmark buildConfig() {
        OptionSet built = ImmutableOptions.from(options);
        return kind == 3 ? new AnalysisConfig(built) : new ContextSource(built);
    }
}
