// Stands in for CameraX ProcessCameraProvider (renamed copy). Binding records the use cases; while they are bound, its camera gives frames of the picture the setting gravix.camera.frames names (an image file, or "gray"), and none with it unset.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import androidx.lifecycle.LifecycleOwner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraSource {
    public CameraRuntime cameraInfo = new CameraRuntime();
    public final ArrayList boundUseCases = new ArrayList();
    public LifecycleOwner owner;
    /** Which lenses the stand-in device has; a test may take one away. */
    public volatile boolean hasFront = true;
    public volatile boolean hasBack = true;
    /** The thread that gives the camera's frames, null while none come. */
    public volatile Thread frames;

    /** Stands in for unbindAll, which the code calls right before each bind. */
    public void prepare() {
        unbindAll();
    }

    /** Sets the camera operating mode (1 single, 2 concurrent). */
    public static void markBinding(CameraSource provider, int mode) {
        provider.cameraInfo.config.settings.level = mode;
    }

    public synchronized BoundCamera bind(LifecycleOwner owner, LensSelector lens, CameraUseCase[] useCases) {
        if (!hasCamera(lens)) {
            throw new IllegalArgumentException("No available camera can be found");
        }
        this.owner = owner;
        CameraInfoInternal info = new CameraInfoInternal(lens.lensFacing, lens == LensSelector.FRONT ? 270 : 90);
        for (CameraUseCase useCase : useCases) {
            useCase.camera = info;
            if (!boundUseCases.contains(useCase)) {
                boundUseCases.add(useCase);
            }
        }
        if (frames == null && System.getProperty("gravix.camera.frames") != null) {
            frames = new Thread(this::giveFrames, "camera-frames");
            frames.setDaemon(true);
            frames.start();
        }
        return new BoundCamera(lens, new CameraCharacteristicsProvider());
    }

    public boolean hasCamera(LensSelector lens) {
        return lens.lensFacing == LensSelector.FRONT.lensFacing ? hasFront : hasBack;
    }

    public synchronized void unbindAll() {
        for (Object useCase : boundUseCases) {
            ((CameraUseCase) useCase).camera = null;
        }
        boundUseCases.clear();
        if (frames != null) {
            frames.interrupt();
        }
        frames = null;
    }

    /**
     * At the preview's AE target frame rate: an RGBA image of the analysis size to the analyzer (none while the last one
     * is open, as keep-only-latest) and the frame into the preview's surface once its provider has given one. Ends when
     * unbound, or when the analyzer's executor is shut (the session stopped) or the preview surface let go.
     */
    private void giveFrames() {
        AnalysisUseCase analysis = null;
        PreviewUseCase preview = null;
        synchronized (this) {
            for (Object useCase : boundUseCases) {
                if (useCase instanceof AnalysisUseCase) analysis = (AnalysisUseCase) useCase;
                if (useCase instanceof PreviewUseCase) preview = (PreviewUseCase) useCase;
            }
        }
        int rotation = analysis.camera.sensorRotationDegrees;
        Size size = size(analysis);
        int[] colors = picture(size, rotation);
        ByteBuffer pixels = ByteBuffer.allocateDirect(colors.length * 4);
        for (int c : colors) {
            pixels.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
        }
        pixels.rewind();
        Bitmap frame = Bitmap.createBitmap(colors, size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        SurfaceOutputRequest request = new SurfaceOutputRequest(size(preview));
        preview.callbackExecutor.execute(new SurfaceRunnable(22, preview.surfaceProvider, request));
        Range<Integer> fps = null;
        Options options = preview.currentConfig.getOptions();
        for (Object key : options.getKeys()) {
            if (((Option) key).token == CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE) fps = (Range<Integer>) options.getValue(key);
        }
        AtomicBoolean open = new AtomicBoolean();
        try {
            while (frames == Thread.currentThread()) {
                if (open.compareAndSet(false, true)) {
                    ImageConfig info = new ImageConfig(System.nanoTime(), rotation);
                    analysis.deliver(new SizedImageProxy(new Frame(pixels, frame, info, open), null, info));
                }
                Surface surface = request.deferrableSurface.surface;
                if (surface != null) {
                    Canvas canvas = surface.lockCanvas(null);
                    canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    surface.unlockCanvasAndPost(canvas);
                }
                Thread.sleep(1000 / fps.getUpper());
            }
        } catch (InterruptedException | RuntimeException e) {
            // Unbound, the executor rejected the frame or the surface is gone: no more frames.
        }
    }

    private static Size size(CameraUseCase useCase) {
        return ((ResolutionSelection) useCase.currentConfig.retrieve(OptionsHelper.resolutionOption)).spec.boundSize;
    }

    /**
     * The colours of the picture of gravix.camera.frames (mid-gray for "gray"), scaled to the frame and turned back by the
     * sensor rotation, so that the frame turned by its rotation (clockwise) shows the picture upright.
     */
    private static int[] picture(Size size, int rotation) {
        String setting = System.getProperty("gravix.camera.frames");
        Bitmap image = setting.equals("gray") ? Bitmap.createBitmap(new int[] {0xFF808080}, 1, 1, Bitmap.Config.ARGB_8888) : BitmapFactory.decodeFile(setting);
        if (image == null) throw new IllegalArgumentException("gravix.camera.frames: no PNG or JPEG image at " + setting);
        int pw = image.getWidth();
        int ph = image.getHeight();
        int[] source = new int[pw * ph];
        image.getPixels(source, 0, pw, 0, 0, pw, ph);
        int w = size.getWidth();
        int h = size.getHeight();
        // (u, v) is where the frame's pixel (x, y) lands in the upright picture, which is h wide and w high when turned a quarter.
        int uw = rotation % 180 == 0 ? w : h;
        int uh = rotation % 180 == 0 ? h : w;
        int[] colors = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int u = rotation == 0 ? x : rotation == 90 ? h - 1 - y : rotation == 180 ? w - 1 - x : y;
                int v = rotation == 0 ? y : rotation == 90 ? x : rotation == 180 ? h - 1 - y : w - 1 - x;
                colors[y * w + x] = source[v * ph / uh * pw + u * pw / uw];
            }
        }
        return colors;
    }

    /** One camera image in RGBA; closing it lets the next one come. */
    private static final class Frame implements ImageSource, ImagePlane {
        final ByteBuffer pixels;
        final Bitmap frame;
        final ImageConfig info;
        final AtomicBoolean open;

        Frame(ByteBuffer pixels, Bitmap frame, ImageConfig info, AtomicBoolean open) {
            this.pixels = pixels;
            this.frame = frame;
            this.info = info;
            this.open = open;
        }

        @Override public int getWidth() { return frame.getWidth(); }
        @Override public int getHeight() { return frame.getHeight(); }
        @Override public int getFormat() { return PixelFormat.RGBA_8888; }
        @Override public ImagePlane[] getPlanes() { return new ImagePlane[] {this}; }
        @Override public ImageConfig getConfig() { return info; }
        @Override public void close() { open.set(false); }
        @Override public ByteBuffer getBuffer() { return pixels.duplicate(); }
        @Override public int getRowStride() { return frame.getWidth() * 4; }
        @Override public int getPixelStride() { return 4; }
    }
}
