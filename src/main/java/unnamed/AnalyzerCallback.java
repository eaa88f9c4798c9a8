package unnamed;

import android.os.SystemClock;

/**
 * The analysis use case's analyzer: measures the face luma of each frame, copies it to a bitmap
 * and counts the copy for stats. The image is always closed.
 */
public final class AnalyzerCallback implements ForwardingConsumer {
    public final CameraExposureController controller;
    public final int lensFacing;

    public AnalyzerCallback(CameraExposureController controller, int lensFacing) {
        this.controller = controller;
        this.lensFacing = lensFacing;
    }

    @Override
    public void forward(SizedImageProxy image) {
        CameraExposureController c = this.controller;
        try {
            long start = SystemClock.elapsedRealtimeNanos();
            c.lastFrameTimeMs = SystemClock.elapsedRealtime();
            c.frameCounter++;
            c.measureFaceLuma(image);
            c.toBitmap(image);
            c.cameraController.recordCpuFrame(true, (SystemClock.elapsedRealtimeNanos() - start) / 1000000.0);
        } finally {
            image.close();
        }
    }
}
