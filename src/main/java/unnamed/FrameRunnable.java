/*
 * Multipurpose Runnable whose kind chooses one of sixteen behaviours: cases 0 to 14 plus the
 * default. Each behaviour casts the three untyped slots to its own types, so a wrong object only
 * fails with a ClassCastException when run is called. Several kinds do work on the running thread
 * and post the result to a main Handler. Kind 9 posts a new kind 10 instance to apply what it
 * loaded. The three typed constructors fix the kind to 5, 3 or 2.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.Surface;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

public final class FrameRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The caller must pick a kind and pass the objects that kind casts to; nothing is checked
     * until run.
     */
    public FrameRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 forwards the prepared session and surface to the holder's listener; the
                // slots must be SurfaceListenerHolder, CameraCaptureSession and Surface.
                SurfaceListenerHolder surfaceListenerHolder = (SurfaceListenerHolder) this.first;
                surfaceListenerHolder.listener.onSurfacePrepared((CameraCaptureSession) this.second, (Surface) this.third);
                return;
            case 1:
                CameraExposureController faceExposureController = (CameraExposureController) this.first;
                Future pendingValue = (Future) this.second;
                ValueMapper statusListener = (ValueMapper) this.third;
                try {
                    // Both a failed lookup and a failure in bindCamera are reported through the
                    // listener with an "E_CAMERA: " prefix; nothing is rethrown.
                    CameraSource cameraSession = (CameraSource) pendingValue.get();
                    // The provider is stored before binding, so bindCamera can read it.
                    faceExposureController.cameraProvider = cameraSession;
                    faceExposureController.bindCamera();
                } catch (Throwable th) {
                    statusListener.convert("E_CAMERA: " + th.getMessage());
                }
                return;
            case 2:
                TransportManager transportManager = (TransportManager) this.first;
                Request request = (Request) this.second;
                // Kind 2 looks up the backend by the request's name. If found, the backend adapts
                // the payload and an EventTask of kind 1 is submitted to the dispatcher. Otherwise
                // only a warning is logged and the event goes no further.
                String backendName = request.backend;
                Logger logger = TransportManager.logger;
                try {
                    TransportBackend backend = transportManager.backends.find(backendName);
                    if (backend != null) {
                        // A registered backend that is not a BackendAdapter throws a
                        // ClassCastException, which the catch below logs.
                        EventPayload adapted = ((BackendAdapter) backend).adapt((EventPayload) this.third);
                        transportManager.dispatcher.submit(new EventTask(transportManager, request, adapted, 1));
                    } else {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    }
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    return;
                }
            case 3:
                ChannelHost channelHost = (ChannelHost) this.first;
                OutgoingRequest outgoingRequest = (OutgoingRequest) this.second;
                Map map = Collections.EMPTY_MAP;
                Completer completer = (Completer) this.third;
                try {
                    // Kind 3 sends the request on the host's channel and then completes with null.
                    // A RuntimeException from send or from complete goes to fail instead.
                    channelHost.channel.send(outgoingRequest);
                    completer.complete(null);
                } catch (RuntimeException e) {
                    completer.fail(e);
                }
                return;
            case 4:
                ChannelHost selectingHost = (ChannelHost) this.first;
                Runnable primaryTask = (Runnable) this.second;
                Runnable fallbackTask = (Runnable) this.third;
                // Kind 4 runs exactly one of the two tasks, chosen by the host's primary flag as
                // read at run time.
                if (selectingHost.primary) {
                    primaryTask.run();
                    return;
                } else {
                    fallbackTask.run();
                    return;
                }
            case 5:
                ReadyHost readyHost = (ReadyHost) this.first;
                OutgoingRequest readyRequest = (OutgoingRequest) this.second;
                Map emptyMap = Collections.EMPTY_MAP;
                Completer readyCompleter = (Completer) this.third;
                try {
                    // Kind 5 uses the same send-then-complete pattern as kind 3, for a ReadyHost.
                    readyHost.channel.send(readyRequest);
                    readyCompleter.complete(null);
                } catch (RuntimeException e) {
                    readyCompleter.fail(e);
                }
                return;
            case 6:
                ReadyHost selectingReadyHost = (ReadyHost) this.first;
                Runnable readyTask = (Runnable) this.second;
                Runnable notReadyTask = (Runnable) this.third;
                // Kind 6 works like kind 4: the ReadyHost's primary flag picks which single task
                // runs.
                if (selectingReadyHost.primary) {
                    readyTask.run();
                    return;
                } else {
                    notReadyTask.run();
                    return;
                }
            case 7:
                EffectsPlugin cameraPlugin = (EffectsPlugin) this.first;
                Future future = (Future) this.second;
                MethodChannel.Result pendingResult = (MethodChannel.Result) this.third;
                Object outcome;
                try {
                    // future.get() blocks this thread until the value is ready; a non-null value
                    // counts as true, and any throwable, interruption included, becomes a
                    // Result.Failure.
                    outcome = Boolean.valueOf(future.get() != null);
                } catch (Throwable th) {
                    outcome = new kotlin.Result.Failure(th);
                }
                // A failed lookup is reported as false
                boolean present = outcome instanceof kotlin.Result.Failure ? false : (Boolean) outcome;
                // Only the delivery goes through the main handler; the blocking wait above happens
                // on the thread running this task.
                cameraPlugin.mainHandler.post(new DispatchRunnable(12, pendingResult, present));
                return;
            case 8:
                ValueProvider noneEffect = (ValueProvider) this.first;
                Handler handler = ((EffectsPlugin) this.second).mainHandler;
                MethodChannel.Result deliveryTarget = (MethodChannel.Result) this.third;
                // Each path posts exactly one DispatchRunnable (kinds 12 to 14) for the target, so
                // the receiver always hears back once.
                try {
                    if (false) {
                        throw (PluginException) null;
                    }
                    // provide() runs on this thread; the handler receives only the
                    // DispatchRunnable that carries its value.
                    handler.post(new DispatchRunnable(12, deliveryTarget, noneEffect.provide()));
                    return;
                } catch (PluginException e) {
                    // PluginException is caught before Throwable, so plugin errors get kind 13 and
                    // every other failure gets kind 14.
                    handler.post(new DispatchRunnable(13, deliveryTarget, e));
                    return;
                } catch (Throwable th) {
                    handler.post(new DispatchRunnable(14, deliveryTarget, th));
                    return;
                }
            case 9:
                EffectsPlugin lookPlugin = (EffectsPlugin) this.first;
                String presetName = (String) this.second;
                LookSession session = (LookSession) this.third;
                // appContext must be set before this task runs. Otherwise the
                // uninitialized-property exception is thrown here and nothing is posted.
                Context context = lookPlugin.appContext;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("appContext");
                    throw null;
                }
                // The preset is read from assets on the thread running this task; only the apply
                // step, kind 10, is posted to the main handler.
                Check loadResult = CameraUtil.loadPresetFromAssets(context, presetName);
                // Load results other than OwnerRef are dropped without notice.
                OwnerRef resolvedResult = loadResult instanceof OwnerRef ? (OwnerRef) loadResult : null;
                if (resolvedResult != null) {
                    lookPlugin.mainHandler.post(new FrameRunnable(lookPlugin, session, resolvedResult, 10));
                }
                return;
            case 10:
                EffectsPlugin targetPlugin = (EffectsPlugin) this.first;
                LookSession lookSession = (LookSession) this.second;
                // Kind 10 is the second half of kind 9: the loaded preset's owner is applied to
                // the session on the handler's thread.
                targetPlugin.setLook(lookSession, ((OwnerRef) this.third).owner);
                return;
            case 11:
                HashPattern hashPattern = (HashPattern) this.first;
                NoneEffect valueSource = (NoneEffect) this.second;
                CountDownLatch latch = (CountDownLatch) this.third;
                try {
                    // The latch is counted down in finally, so a thread waiting on it is released
                    // even if getValue throws; the exception still leaves run.
                    hashPattern.value = valueSource.getValue();
                    return;
                } finally {
                    latch.countDown();
                }
            case 12:
                FrameQueue frameQueue = (FrameQueue) this.first;
                Key key = (Key) this.second;
                PendingEntry entry = (PendingEntry) this.third;
                Objects.toString(key);
                ((List) frameQueue.items).remove(entry);
                return;
            case 13:
                ((Config) this.first).dispatch((MapKey) this.second, (Map.Entry) this.third);
                return;
            case 14:
                LambdaTask lambdaTask = (LambdaTask) this.first;
                AsyncRunner asyncRunner = (AsyncRunner) this.third;
                // A null runner throws here, before the task runs. The running flag is cleared in
                // finally, so the runner becomes free again even if convert throws.
                asyncRunner.getClass();
                AtomicBoolean running = asyncRunner.running;
                try {
                    lambdaTask.convert((FaceLandmarker2) this.second);
                    return;
                } finally {
                    running.set(false);
                }
            default:
                // The default kind builds an EGL display, context, window surface and blit program
                // on the running thread, which keeps the context current. Each failed step leaves
                // ready false, and the later steps are skipped.
                AtomicBoolean result = (AtomicBoolean) this.first;
                GlRenderThread eglSetup = (GlRenderThread) this.second;
                CountDownLatch doneLatch = (CountDownLatch) this.third;
                ValueConverter valueConverter = eglSetup.converter;
                boolean ready = false;
                eglSetup.display = EGL14.eglGetDisplay(0);
                int[] versions = new int[2];
                // The version array receives the major version at index 0 and the minor at index
                // 1; the return value is not checked.
                EGL14.eglInitialize(eglSetup.display, versions, 0, versions, 1);
                EGLConfig[] configs = new EGLConfig[1];
                int[] configCount = new int[1];
                // At most one matching config is requested; configCount reports how many were
                // found, and a count below 1 skips every later step.
                EGL14.eglChooseConfig(eglSetup.display, new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 0, 12352, 64, 12610, 1, 12344}, 0, configs, 0, 1, configCount, 0);
                if (configCount[0] >= 1) {
                    EGLContext sharedContext = eglSetup.sharedContext;
                    // The new context shares GL objects with eglSetup.sharedContext and is stored
                    // even when creation fails.
                    EGLContext createdContext = EGL14.eglCreateContext(eglSetup.display, configs[0], sharedContext, new int[]{12440, 3, 12344}, 0);
                    eglSetup.context = createdContext;
                    if (createdContext == null || createdContext.equals(EGL14.EGL_NO_CONTEXT)) {
                        Integer.toHexString(EGL14.eglGetError());
                    } else {
                        // The window surface uses the same config as the context and targets
                        // eglSetup.window.
                        eglSetup.surface = EGL14.eglCreateWindowSurface(eglSetup.display, configs[0], eglSetup.window, new int[]{12344}, 0);
                        if (eglSetup.surface.equals(EGL14.EGL_NO_SURFACE)) {
                            Integer.toHexString(EGL14.eglGetError());
                        } else {
                            EGLDisplay display = eglSetup.display;
                            EGLSurface surface = eglSetup.surface;
                            // The context must be current on this thread before the GL calls
                            // below, which compile shaders and query locations in it.
                            if (EGL14.eglMakeCurrent(display, surface, surface, eglSetup.context)) {
                                // Both shader sources come through the converter by asset path and
                                // are cast to String.
                                int createProgram = GlHelper.createProgram((String) valueConverter.convert("shaders/vertex.glsl"), (String) valueConverter.convert("output_blit_frag.glsl"));
                                eglSetup.program = createProgram;
                                // Locations are stored on the render thread object for later
                                // draws; a name absent from the linked program yields -1.
                                eglSetup.positionLocation = GLES20.glGetAttribLocation(createProgram, "aPosition");
                                eglSetup.texCoordLocation = GLES20.glGetAttribLocation(eglSetup.program, "aTexCoord");
                                eglSetup.texLocation = GLES20.glGetUniformLocation(eglSetup.program, "uTex");
                                eglSetup.uvScaleLocation = GLES20.glGetUniformLocation(eglSetup.program, "uUvScale");
                                eglSetup.uvOffsetLocation = GLES20.glGetUniformLocation(eglSetup.program, "uUvOffset");
                                eglSetup.flipXLocation = GLES20.glGetUniformLocation(eglSetup.program, "uFlipX");
                                eglSetup.quadBuffer = GlHelper.createQuadBuffer();
                                ready = true;
                            } else {
                                Integer.toHexString(EGL14.eglGetError());
                            }
                        }
                    }
                }
                // result is set before countDown, so a thread released by the latch reads the
                // final value. A throw from the steps above skips both.
                result.set(ready);
                doneLatch.countDown();
                return;
        }
    }

    /**
     * Builds a kind 5 task: a ReadyHost send that settles the completer.
     */
    public FrameRunnable(ReadyHost readyHost, OutgoingRequest outgoingRequest, Completer completer) {
        this.kind = 5;
        Map map = Collections.EMPTY_MAP;
        this.first = readyHost;
        this.second = outgoingRequest;
        this.third = completer;
    }

    /**
     * Builds a kind 3 task: a ChannelHost send that settles the completer.
     */
    public FrameRunnable(ChannelHost channelHost, OutgoingRequest outgoingRequest, Completer completer) {
        this.kind = 3;
        Map map = Collections.EMPTY_MAP;
        this.first = channelHost;
        this.second = outgoingRequest;
        this.third = completer;
    }

    /**
     * Builds a kind 2 task; the payload goes in the third slot, and the request's backend name
     * picks the backend at run time.
     */
    public FrameRunnable(TransportManager transportManager, Request request, StateChecks stateChecks, EventPayload eventPayload) {
        this.kind = 2;
        this.first = transportManager;
        this.second = request;
        this.third = eventPayload;
    }
}
