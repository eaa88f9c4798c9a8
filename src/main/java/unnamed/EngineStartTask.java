/*
 * Finishes starting an effects session in two steps, chosen by mode. Mode 0 blocks on a Future of
 * an EngineBundle on whatever thread runs it. It then posts a copy of itself, in mode 1, to the
 * plugin's main handler, and all other fields are carried over unchanged. Mode 1 checks the bundle
 * and that no session exists. It then sets the engine's quality and stream size, creates a surface
 * producer sized to the preview and wires up a FaceExposureController. Finally it stores a Session
 * on the plugin and replies to the Result2 with the texture id and sizes.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;

import io.flutter.view.TextureRegistry;

import java.util.concurrent.Future;

public final class EngineStartTask implements Runnable {
    /**
     * 0 waits for the future; any other value runs the main-thread setup.
     */
    public final int mode;
    public final CameraPlugin plugin;
    /**
     * A Future in mode 0, and an EngineBundle (possibly null) in other modes.
     */
    public final Object payload;
    public final Result2 result;
    public final CameraHandle textureHolder;
    public final int sensorId;
    public final int frameRate;
    public final int previewWidth;
    public final boolean enableAudio;
    public final int maxStream;
    public final boolean recording;

    public EngineStartTask(CameraPlugin plugin, Object payload, Result2 result, CameraHandle textureHolder, int sensorId, int frameRate, int previewWidth, boolean enableAudio, int maxStream, boolean recording, int mode) {
        this.mode = mode;
        this.plugin = plugin;
        this.payload = payload;
        this.result = result;
        this.textureHolder = textureHolder;
        this.sensorId = sensorId;
        this.frameRate = frameRate;
        this.previewWidth = previewWidth;
        this.enableAudio = enableAudio;
        this.maxStream = maxStream;
        this.recording = recording;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        CameraPlugin plugin = this.plugin;
        switch (mode) {
            case 0: {
                // Waits for the engine future off the main thread, then continues on the main handler.
                Future future = (Future) this.payload;
                Object object;
                try {
                    // Any throwable from get(), including interruption or the producing task's
                    // failure, is wrapped in FailureResult, so the next line turns it into a null
                    // bundle.
                    object = (EngineBundle) future.get();
                } catch (Throwable throwable) {
                    object = new FailureResult(throwable);
                }
                EngineBundle bundle = (EngineBundle) (object instanceof FailureResult ? null : object);
                // The mode-1 copy does the session setup and the reply on the main handler's
                // thread.
                plugin.mainHandler.post(new EngineStartTask(plugin, bundle, this.result, this.textureHolder, this.sensorId, this.frameRate, this.previewWidth, this.enableAudio, this.maxStream, this.recording, 1));
                return;
            }
            default: {
                EngineBundle bundle = (EngineBundle) this.payload;
                Result2 result = this.result;
                CameraHandle textureHolder = this.textureHolder;
                int sensorId = this.sensorId;
                int frameRate = this.frameRate;
                int previewWidth = this.previewWidth;
                boolean enableAudio = this.enableAudio;
                int maxStream = this.maxStream;
                boolean recording = this.recording;
                // Cleared on every outcome of this mode, before any check is made.
                plugin.warmupFuture = null;
                // A null bundle means the future failed or yielded null.
                if (bundle == null) {
                    result.error("E_GL", "could not create the engine / render context", null);
                } else if (plugin.session != null) {
                    result.error("E_ALREADY_STARTED", "stop() first", null);
                } else {
                    EffectsEngine engine = bundle.engine;
                    RenderThread renderThread = bundle.renderThread;
                    // Resets an evidence pass left pending from earlier use of the engine before
                    // the requested quality is applied.
                    if (engine.evidenceRequested) {
                        engine.evidenceRequested = false;
                        engine.evidenceStage = 0;
                    }
                    engine.setQualityLevel(previewWidth);
                    // With autoResolution, starts an evidence pass with zeroed counters and a
                    // limit of 3, and drops quality to 540, overriding the previewWidth level set
                    // just above.
                    if (plugin.autoResolution) {
                        engine.evidenceRequested = true;
                        engine.evidenceHits = 0;
                        engine.evidenceMisses = 0;
                        engine.evidenceLimit = 3;
                        engine.evidenceStage = 1;
                        engine.setQualityLevel(540);
                    }
                    int performanceMode = plugin.performanceMode;
                    if (performanceMode == 0) {
                        throw null;
                    }
                    engine.bufferIndex = performanceMode;
                    // The stream width is previewWidth capped at maxStream, and its height is 16:9
                    // by integer division; for example, previewWidth 720 and maxStream 480 give
                    // 480 by 853.
                    engine.outputFlipA = Math.min(maxStream, previewWidth);
                    engine.outputFlipB = Math.min(maxStream, previewWidth) * 16 / 9;
                    engine.released = enableAudio;
                    engine.outputAlphaFlag = true;
                    // The preview height uses the same 16:9 integer division; for example, 720
                    // gives 1280.
                    int previewHeight = previewWidth * 16 / 9;
                    io.flutter.embedding.engine.renderer.FlutterRenderer textures = plugin.textures;
                    if (textures == null) {
                        Checks.requireInitialized("textures");
                        throw null;
                    }
                    // The callback and the render-thread task both receive the same engine,
                    // producer and preview dimensions that the producer was sized to.
                    TextureRegistry.SurfaceProducer producer = textures.c(1);
                    producer.setSize(previewWidth, previewHeight);
                    producer.setCallback(new ProducerCallback(renderThread, engine, producer, previewWidth, previewHeight));
                    renderThread.runOnRenderThread(new SurfaceSizeTask(engine, producer, previewWidth, previewHeight, 0));
                    boolean enabled = FaceExposureController.enabled;
                    Context context = plugin.appContext;
                    if (context == null) {
                        Checks.requireInitialized("appContext");
                        throw null;
                    }
                    // The controller gets the app context, engine and render thread; it is active
                    // according to plugin.faceExposure, and its debug logging follows
                    // CameraUtils.initialized.
                    FaceExposureController faceExposureController = new FaceExposureController(context, engine, renderThread);
                    faceExposureController.setActive(plugin.faceExposure);
                    faceExposureController.debugLogging = CameraUtils.initialized;
                    // Storing the session on the plugin makes any later start fail with
                    // E_ALREADY_STARTED while it stays set.
                    Session session = new Session(plugin, engine, renderThread, faceExposureController, producer);
                    session.recording = recording;
                    plugin.session = session;
                    // The receiver is registered at most once per plugin, and only when
                    // CameraUtils.initialized is true; a non-null stateReceiver skips this.
                    if (CameraUtils.initialized && plugin.stateReceiver == null) {
                        SettingsReceiver receiver = new SettingsReceiver(plugin, 0);
                        Context receiverContext = plugin.appContext;
                        if (receiverContext == null) {
                            Checks.requireInitialized("appContext");
                            throw null;
                        }
                        Checks.registerReceiver(receiverContext, receiver, new IntentFilter("com.gravix.effects.DEBUG"));
                        plugin.stateReceiver = receiver;
                    }
                    // Two listeners are made: kind 0 goes on the engine config, and kind 1 goes to
                    // the FrameRunnable below.
                    engine.config.statusListener = new StatusListener(plugin, 0);
                    StatusListener statusListener = new StatusListener(plugin, 1);
                    if (sensorId == 0) {
                        throw null;
                    }
                    // The camera handle, sensor mode and frame rate are set before the future's
                    // listener is attached, so they are in place when it runs.
                    faceExposureController.camera = textureHolder;
                    faceExposureController.cameraMode = sensorId;
                    faceExposureController.targetFps = frameRate;
                    PendingFuture pendingFuture = MathUtil.createFuture(context);
                    // The FrameRunnable runs on the context's main executor once pendingFuture
                    // completes.
                    pendingFuture.addListener(new FrameRunnable(faceExposureController, pendingFuture, statusListener, 1), Checks.mainExecutor(context));
                    plugin.executor.execute(new PluginTask(plugin, 1));
                    Strings.applySensor(sensorId);
                    // The reply carries the texture id, the preview size, and the stream size
                    // computed from maxStream above.
                    Object output = OutputMapBuilder.build(new ValuePair[]{
                        new ValuePair("textureId", producer.id()),
                        new ValuePair("previewWidth", previewWidth),
                        new ValuePair("previewHeight", previewHeight),
                        new ValuePair("streamWidth", engine.outputFlipA),
                        new ValuePair("streamHeight", engine.outputFlipB)
                    });
                    result.success(output);
                }
                return;
            }
        }
    }
}
