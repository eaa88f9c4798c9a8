package unnamed;

import android.util.Size;

/** Render-loop step of the camera preview (kind 1): tells the pipeline the size of the camera frames. */
public final class FrameSink implements Runnable {
    public final int kind;
    public final CameraExposureController controller;
    public final Size size;

    public FrameSink(int kind, CameraExposureController controller, Size size) {
        this.kind = kind;
        this.controller = controller;
        this.size = size;
    }

    @Override
    public final void run() {
        PipelineState pipeline = controller.cameraController;
        pipeline.inputWidth = size.getWidth();
        pipeline.inputHeight = size.getHeight();
    }
}
