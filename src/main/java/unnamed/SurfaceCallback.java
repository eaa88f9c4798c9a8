package unnamed;

import io.flutter.view.TextureRegistry;

/** Follows the preview texture's surface: re-attaches it when it comes back, detaches on cleanup. */
public final class SurfaceCallback implements TextureRegistry.SurfaceProducer.Callback {
    public final RenderLoop renderLoop;
    public final PipelineState pipeline;
    public final TextureRegistry.SurfaceProducer producer;
    public final int width;
    public final int height;

    public SurfaceCallback(RenderLoop renderLoop, PipelineState pipeline, TextureRegistry.SurfaceProducer producer, int width, int height) {
        this.renderLoop = renderLoop;
        this.pipeline = pipeline;
        this.producer = producer;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onSurfaceAvailable() {
        renderLoop.post(new SurfaceAttachTask(pipeline, producer, width, height, 1));
    }

    /** Waits (up to 3 s) until the pipeline stopped drawing into the surface that goes away. */
    @Override
    public void onSurfaceCleanup() {
        renderLoop.post(3L, new SurfaceAttachTask(pipeline, producer, width, height, 2));
    }
}
