package unnamed;

import android.graphics.Bitmap;

import io.flutter.view.TextureRegistry;

import java.util.HashMap;

/**
 * One running camera session: the base look and what is layered on it (overlay, LUT override,
 * point adjustments, lip and blush colours), and the pipeline, render loop, camera and preview
 * texture it runs on.
 */
public final class LookSession {
    public final EffectsPlugin plugin;
    public final PipelineState pipeline;
    public final RenderLoop renderLoop;
    public final CameraExposureController camera;
    public final TextureRegistry.SurfaceProducer surfaceProducer;

    public volatile LutData look;
    public volatile LutData overlay;
    public volatile Bitmap lutBitmap;
    public volatile String builtinLutName;
    public final HashMap toneAdjustments = new HashMap();
    public final HashMap regionAdjustments = new HashMap();
    public final HashMap reshapeAdjustments = new HashMap();
    public volatile float[] lipTintColor;
    public volatile float[] blushColor;
    public volatile boolean streaming;

    public LookSession(EffectsPlugin plugin, PipelineState pipeline, RenderLoop renderLoop,
            CameraExposureController camera, TextureRegistry.SurfaceProducer surfaceProducer) {
        this.plugin = plugin;
        this.pipeline = pipeline;
        this.renderLoop = renderLoop;
        this.camera = camera;
        this.surfaceProducer = surfaceProducer;
    }

    public final PipelineState pipeline() {
        return pipeline;
    }

    public final void clearOverlay() {
        overlay = null;
    }

    /** Drops the LUT override, so the look's own LUT shows again. */
    public final void clearLut() {
        lutBitmap = null;
        builtinLutName = null;
    }

    /** Drops the overrides layered on the base look (the overlay look and the smoothness override). */
    public final void clearOverrides() {
        overlay = null;
        pipeline.smoothness = Float.NaN;
    }

    public final void setStreaming(boolean on) {
        streaming = on;
    }
}
