// Stands in for CameraX ImageAnalysisConfig (renamed copy).
package unnamed;

public final class AnalysisConfig implements Landmark {
    public static final Option queueDepthOption = new Option("camerax.core.imageAnalysis.imageQueueDepth", int.class, null);
    public static final Option modeOption = new Option("camerax.core.imageAnalysis.backpressureStrategy", int.class, null);
    public final OptionSet source;

    public AnalysisConfig(OptionSet source) {
        this.source = source;
    }

    @Override
    public Options getOptions() {
        return source;
    }
}
