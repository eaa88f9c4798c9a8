// Stands in for CameraX CaptureConfig (renamed copy): surfaces, options and template of a request.
package unnamed;

import android.hardware.camera2.CaptureRequest;

import java.util.ArrayList;

/**
 * Unlike CameraX CaptureConfig, which is immutable and made through its Builder, every field here
 * is public and can be changed.
 */
public final class CaptureRequestSpec {
    public static final OptionKey TARGET_FPS_RANGE_OPTION = new OptionKey("camerax.core.captureConfig.expectedFrameRateRange", CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
    public static final OptionKey JPEG_ORIENTATION_OPTION = new OptionKey("camerax.core.captureConfig.rotation", CaptureRequest.JPEG_ORIENTATION);
    public static final OptionKey JPEG_QUALITY_OPTION = new OptionKey("camerax.core.captureConfig.jpegQuality", CaptureRequest.JPEG_QUALITY);

    public final ArrayList surfaces = new ArrayList();
    public final OptionConfig config = new OptionConfig();
    public int templateType = -1;
    public CaptureResultSource captureResultSource;
    public Object tag;
    public int previewStabilizationMode;
    public int videoStabilizationMode;

    public int getPreviewStabilizationMode() {
        return previewStabilizationMode;
    }

    public int getVideoStabilizationMode() {
        return videoStabilizationMode;
    }
}
