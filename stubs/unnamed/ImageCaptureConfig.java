// Stand-in for CameraX's ImageCaptureConfig (renamed copy) as the capture option code reads it.
package unnamed;

public interface ImageCaptureConfig extends ForwardingConfig {
    /** The capture mode: 0 maximizes quality, 1 minimizes latency. */
    Option OPTION_ZSL_DISABLED = new Option("camerax.core.imageCapture.captureMode", int.class, null);
}
