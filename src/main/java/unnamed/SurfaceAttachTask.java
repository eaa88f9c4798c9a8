package unnamed;

import io.flutter.view.TextureRegistry;

/**
 * Runs on the render loop. Kinds 0 (start) and 1 (the producer's surface came back) point the
 * pipeline's output at the producer's surface; kind 2 detaches it while the surface is gone.
 */
public final class SurfaceAttachTask implements Runnable {
    public final PipelineState pipeline;
    public final TextureRegistry.SurfaceProducer producer;
    public final int width;
    public final int height;
    public final int kind;

    public SurfaceAttachTask(PipelineState pipeline, TextureRegistry.SurfaceProducer producer, int width, int height, int kind) {
        this.pipeline = pipeline;
        this.producer = producer;
        this.width = width;
        this.height = height;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (pipeline.released) {
            return;
        }
        if (kind == 2) {
            pipeline.detachOutput();
            return;
        }
        pipeline.attachOutput(producer.getSurface(), width, height);
    }
}
