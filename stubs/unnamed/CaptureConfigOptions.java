// Stands in for CameraX CaptureConfig option keys (renamed copy).
package unnamed;

public final class CaptureConfigOptions {
    public static final Option FRAME_RATE_RANGE = new Option("camerax.core.captureConfig.expectedFrameRateRange", android.util.Range.class, null);
}
