package unnamed;

import android.graphics.Bitmap;
import android.os.SystemClock;

/**
 * The analysis use case's analyzer: measures the face luma of each frame, copies it to a bitmap,
 * counts the copy for stats and hands the bitmap to the pipeline's face tracker. The image is
 * always closed.
 */
public final class AnalyzerCallback implements ImageProxyConsumer {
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
            Bitmap bitmap = c.toBitmap(image);
            c.cameraController.recordCpuFrame(true, (SystemClock.elapsedRealtimeNanos() - start) / 1000000.0);
            ImageConfig info = image.getConfig();
            c.cameraController.onCameraFrame(bitmap, info.rotationDegrees, image.width, image.getCropRect().left,
                    info.timestamp / 1000000L);
        } finally {
            image.close();
        }
    }
}
