// Stands in for CameraX ImageAnalysis (renamed copy). Frames reach the analyzer only when code feeds deliver.
package unnamed;

public final class AnalysisUseCase extends CameraUseCase {
    public final Object lock = new Object();
    public final TaskRunner taskRunner = new TaskRunner();
    public ImageProxyConsumer analyzer;
    public boolean started;

    public AnalysisUseCase(AnalysisConfig config) {
        super(config);
    }

    /** Runs when the first analyzer is set. */
    public void init() {
        started = true;
    }

    public void deliver(SizedImageProxy image) {
        taskRunner.deliver(image);
    }
}
