/*
 * Pairs a PipelineState sink with a RenderLoop source and adds a mutable closed flag.
 */
package unnamed;

public final class PendingRequest {
    public boolean closed;
    public final PipelineState sink;
    public final RenderLoop source;

    public PendingRequest(PipelineState frameRenderer, RenderLoop effectWorker) {
        this.sink = frameRenderer;
        this.source = effectWorker;
    }
}
