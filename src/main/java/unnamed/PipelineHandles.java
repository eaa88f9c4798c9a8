package unnamed;

/** What a preload produces: the pipeline state and the render loop it runs on. */
public final class PipelineHandles {
    public final PipelineState pipeline;
    public final RenderLoop renderLoop;
    public volatile boolean released;

    public PipelineHandles(PipelineState pipeline, RenderLoop renderLoop) {
        this.pipeline = pipeline;
        this.renderLoop = renderLoop;
    }
}
