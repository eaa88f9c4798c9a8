/*
 * Routes named calls from the "gravix_effects" channel to a BeautyEffectPlugin host, which is
 * created when the engine attaches and torn down when it detaches. The activity callbacks keep
 * host.activity and the binding's listener set in step with the current activity. The dispatcher i
 * switches on the call name. Calls that must answer later pass host a wrapper around result, and
 * most setters first check for a running session through requireStarted. startCamera reads its
 * options with defaults, refuses to replace a live session unless that session's activity is going
 * away, and waits for the preload on a background thread before opening the camera.
 */
package unnamed;

import android.app.Activity;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;

/** Method-channel front end; forwards calls to {@link BeautyEffectPlugin}. */
public final class GravixEffectsPlugin implements ni, st, p0 {

    /**
     * Created in onAttachedToEngine with this plugin passed to E, and given null again on engine
     * detach.
     */
    public f1 channel;
    /**
     * Assigned in onAttachedToEngine. Every other callback dereferences it, so they all rely on
     * engine attach having happened first.
     */
    public BeautyEffectPlugin host;
    /**
     * Kept so detach can remove this plugin from the binding's b set. Only the full activity
     * detach clears it; a detach for a configuration change leaves it in place.
     */
    public q0 activityBinding;
    public io.flutter.embedding.engine.renderer.FlutterRenderer renderer;

    @Override
    public final void onAttachedToEngine(mi binding) {
        // Registered here and removed at the very end of onDetachedFromEngine.
        InstanceRegistry.instances.add(this);
        renderer = binding.d;
        channel = new f1(binding.c, "gravix_effects");
        channel.E(this);
        // binding.a must be non-null, or requireNonNull throws before the host exists.
        host = new BeautyEffectPlugin(Objects.requireNonNull(binding.a), new HostDelegate(0));
        // This adapter wraps the plugin itself with 21, while wrapResult wraps a per-call result
        // with 22.
        host.listener = new ResultAdapter(this, 21);
    }

    @Override
    public final void onDetachedFromEngine(mi binding) {
        channel.E(null);
        // The frame listener is removed only if host recorded it as registered, and the flag is
        // then cleared so a second detach skips the removal.
        if (host.listenerRegistered) {
            ListenerRegistry.listeners.remove(host.frameListener);
            host.listenerRegistered = false;
        }
        host.dispose();
        // The field is nulled before the release thread starts, so host keeps no reference to a
        // future that is already being released.
        Future pre = host.preloadFuture;
        if (pre != null) {
            host.preloadFuture = null;
            new Thread(new ReleaseTask(14, host, pre), "gravix-preload-release").start(); // 异步释放,不阻塞
        }
        InstanceRegistry.instances.remove(this);
    }

    @Override
    public final void onAttachedToActivity(q0 binding) {
        // The binding must be a qt; any other q0 implementation throws ClassCastException here.
        qt bindingImpl = (qt) binding;
        host.activity = (Activity) bindingImpl.a;
        activityBinding = binding;
        ((HashSet) bindingImpl.b).add(this);
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        // A configuration-change detach only drops the activity; the host and its session are not
        // disposed.
        if (activityBinding != null) ((HashSet) ((qt) activityBinding).b).remove(this);
        host.activity = null;
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(q0 binding) { onAttachedToActivity(binding); }

    @Override
    public final void onDetachedFromActivity() {
        if (activityBinding != null) ((HashSet) ((qt) activityBinding).b).remove(this);
        activityBinding = null;
        host.activity = null;
        // Unlike the configuration-change path, a full activity detach also disposes the host.
        host.dispose();
    }

    @Override
    public final void i(e1 call, rt result) {
        // All branches run inside this try. An ErrorCodeException, such as the one thrown by
        // requireStarted, is passed to result.a with its own code. Any other throwable becomes
        // E_INTERNAL with the class's simple name, so a missing "path" gives
        // "NullPointerException: …" from requireNonNull.
        try {
            switch ((String) call.n) {
                case "preload":
                    // Asynchronous branches hand host a wrapResult adapter and return without
                    // answering. Synchronous branches call result.e directly.
                    host.waitForPreload(wrapResult(result));
                    break;
                case "start":
                    startCamera(call, result);
                    break;
                case "stop":
                    host.dispose();
                    // Replies TRUE whether or not host.session was set.
                    result.e(Boolean.TRUE);
                    break;

                case "currentValues":
                    result.e(host.getCurrentLookMap());
                    break;

                case "baseValues":
                    result.e(host.getLookSnapshot());
                    break;

                case "paramRanges":
                    result.e(host.getToneParams());
                    break;

                case "sdkInfo":
                    result.e(BeautyEffectPlugin.getVersionInfo());
                    break;
                case "licenseStatus":
                    result.e(BeautyEffectPlugin.currentModeName());
                    break;
                case "setLicense":
                    result.e(host.resolveMode((String) call.h("token")));
                    break;
                case "beautyLooks":
                    result.e(host.loadPresetIndex());
                    break;
                case "builtinLooks":
                    result.e(host.getLookWarnings());
                    break;
                case "packAvailability":
                    result.e(host.getModelStatus());
                    break;
                case "packConfigure": {
                    String manifest = (String) call.h("manifestUrl");
                    boolean isDebug = call.s();
                    // allowDirectNativeDownload is read only when call.s() is true; otherwise null
                    // is passed.
                    host.configureModels(manifest, isDebug, isDebug ? (Boolean) call.h("allowDirectNativeDownload") : null);
                    result.e(Boolean.TRUE);
                    break;
                }
                case "packDownload":
                    host.ensureModelsReady();
                    result.e(Boolean.TRUE);
                    break;
                case "packCancel": {
                    BeautyEffectPlugin.resetModelCache();
                    result.e(Boolean.TRUE);
                    break;
                }
                case "packRemove":
                    host.deleteModelFiles();
                    result.e(Boolean.TRUE);
                    break;

                case "applyLook":
                    host.applyLookPublic(new CallAction(this, call, 1), wrapResult(result));
                    break;
                case "setLookFile":
                    result.e(host.applyLookFromFile((String) Objects.requireNonNull(call.h("path"))));
                    break;
                case "setLookBytes":
                    result.e(host.applyLookFromBytes((byte[]) Objects.requireNonNull(call.h("bytes"))));
                    break;
                case "lookInfo":
                    host.handlePrepareLook(new CallAction(this, call, 0), wrapResult(result));
                    break;
                case "prefetchLooks": {
                    List urls = (List) call.h("urls");
                    // A missing urls argument is replaced by gf.i, so host never receives null.
                    host.prefetchLooks(urls == null ? gf.i : urls, wrapResult(result));
                    break;
                }
                case "lookCacheSize":
                    host.lookCacheSize(wrapResult(result));
                    break;
                case "clearLookCache":
                    host.cancelPreparedLook(wrapResult(result));
                    break;

                case "setBuiltinLook":
                    // requireStarted sits before each session setter, so these report
                    // E_NOT_STARTED until start has created a session. clearAdjustments, stats and
                    // the permission calls skip this check.
                    requireStarted();
                    host.applyLookByName((String) Objects.requireNonNull(call.h("name")), wrapResult(result));
                    break;
                case "setLut":
                    requireStarted();
                    host.applyLut((String) call.h("name"), (byte[]) call.h("bytes"), wrapResult(result));
                    break;
                case "setAdjustments":
                    requireStarted();
                    result.e(host.applyOverrides(
                            (Map) call.h("tone"),
                            (Map) call.h("region"),
                            (Map) call.h("reshape"),
                            (List) call.h("lipTintColor"),
                            (List) call.h("blushColor")));
                    break;
                case "clearAdjustments":
                    result.e(host.resetLook());
                    break;

                case "setMirrorStream":
                    requireStarted();
                    host.setLockExposure(vp.k((Boolean) call.h("mirror"), Boolean.TRUE));
                    result.e(Boolean.TRUE);
                    break;
                case "setStreaming":
                    requireStarted();
                    host.setTracking(!vp.k((Boolean) call.h("on"), Boolean.FALSE));
                    result.e(Boolean.TRUE);
                    break;
                case "setPerformanceMode":
                    requireStarted();
                    host.setPerformanceMode((String) call.h("mode"));
                    result.e(Boolean.TRUE);
                    break;
                case "setResolution": {
                    requireStarted();
                    Integer resolution = (Integer) call.h("resolution");
                    // A missing resolution falls back to 540, the same default that startCamera
                    // uses.
                    host.setTargetFps(resolution != null ? resolution.intValue() : 540);
                    result.e(Boolean.TRUE);
                    break;
                }
                case "setAutoResolution":
                    requireStarted();
                    host.setAutoRender(!vp.k((Boolean) call.h("enabled"), Boolean.FALSE));
                    result.e(Boolean.TRUE);
                    break;
                case "setEnabled":
                    requireStarted();
                    host.setBypass(!vp.k(call.h("enabled"), Boolean.FALSE));
                    result.e(Boolean.TRUE);
                    break;
                case "setFaceExposure":
                    requireStarted();
                    host.setFaceTracking(!vp.k((Boolean) call.h("on"), Boolean.FALSE));
                    result.e(Boolean.TRUE);
                    break;
                case "setFaceOcclusion":
                    requireStarted();
                    host.setFaceExposure(!vp.k((Boolean) call.h("on"), Boolean.FALSE));
                    result.e(Boolean.TRUE);
                    break;
                case "setBacklitFill":
                    requireStarted();
                    host.setBacklitFill(!vp.k((Boolean) call.h("on"), Boolean.FALSE));
                    result.e(Boolean.TRUE);
                    break;
                case "setOverlay":
                    requireStarted();
                    Object name = call.h("source");
                    // With no source, the current overlay default is returned at once. With a
                    // source, the answer is given later through the wrapper.
                    if (name == null) {
                        result.e(host.getOverlayDefault());
                    } else {
                        host.setOverlay(new CallAction(this, call, 2), wrapResult(result));
                    }
                    break;
                case "setAutoEnhanceV2":
                    requireStarted();
                    host.setAutoEnhanceV2(vp.k((Boolean) call.h("on"), Boolean.TRUE));
                    result.e(Boolean.TRUE);
                    break;

                case "stats":
                    result.e(host.getDiagnostics());
                    break;
                case "faceInView": {
                    Integer windowSeconds = (Integer) call.h("windowSeconds");
                    // The face hit-rate window defaults to 5 seconds.
                    result.e(host.getFaceHitRate(windowSeconds != null ? windowSeconds.intValue() : 5));
                    break;
                }
                case "setLogLevel":
                    result.e(ArrayUtils.parseLogLevel((String) call.h("level")));
                    break;
                case "requestCameraPermission":
                    host.requestCameraPermission(wrapResult(result));
                    break;
                case "hasCameraPermission":
                    result.e(host.isPermissionGranted());
                    break;
                case "switchCamera":
                    host.switchCamera(wrapResult(result));
                    break;
                default:
                    // Any name not matched above goes to result.c().
                    result.c();
            }
        } catch (ErrorCodeException e) {
            result.a(e.getErrorCode(), e.getMessage(), null);
        } catch (Throwable t) {
            result.a("E_INTERNAL", t.getClass().getSimpleName() + ": " + t.getMessage(), null);
        }
    }

    /**
     * startCamera builds the same adapter inline rather than calling this method.
     */
    public static ResultAdapter wrapResult(rt result) {
        return new ResultAdapter(result, 22);
    }

    /**
     * Builds a loader from the "source" map according to its "type" entry. The required key for
     * that type must be present, or requireNonNull throws; only "sha256" for url sources may be
     * absent and is then passed as null. An asset path is joined to loader.e.b with
     * File.separator, so "a.png" becomes b + "/" + "a.png" on Android.
     */
    public static GfxSchemaLoader parseSource(e1 call) {
        Map<String, Object> source = (Map<String, Object>) call.h("source");
        // sneakyThrow always throws. The outer throw only satisfies the compiler, and the
        // ErrorCodeException still reaches callers as E_ARGS.
        if (source == null) throw sneakyThrow(new ErrorCodeException("E_ARGS", "source missing"));
        Object type = source.get("type");
        if (vp.k(type, "builtin")) return new BuiltinSource((String) Objects.requireNonNull(source.get("name")));
        if (vp.k(type, "asset")) {
            li loader = (li) e1.v().n;
            return new AssetSource(loader.e.b + File.separator + (String) Objects.requireNonNull(source.get("path")));
        }
        if (vp.k(type, "file")) return new FileSource(new File((String) Objects.requireNonNull(source.get("path"))));
        if (vp.k(type, "bytes")) return new BytesSource((byte[]) Objects.requireNonNull(source.get("bytes")));
        if (vp.k(type, "url")) return new UrlSource((String) Objects.requireNonNull(source.get("url")), (String) source.get("sha256"));
        throw sneakyThrow(new ErrorCodeException("E_ARGS", "unknown source type " + source.get("type")));
    }

    public final void startCamera(e1 call, rt result) {
        String lens = (String) call.h("lens");
        Integer fps = (Integer) call.h("fps");
        Integer maxLongEdge = (Integer) call.h("resolution");
        Boolean autoResolution = (Boolean) call.h("autoResolution");
        String lowEndFilter = (String) call.h("lowEndFilter");
        Boolean mirrorStream = (Boolean) call.h("mirrorStream");
        Integer streamMaxLongEdge = (Integer) call.h("streamResolution");
        Boolean streaming = (Boolean) call.h("streaming");
        Boolean faceExposure = (Boolean) call.h("faceExposure");
        Boolean faceOcclusion = (Boolean) call.h("faceOcclusion");
        Boolean backlitFill = (Boolean) call.h("backlitFill");
        String performanceMode = (String) call.h("performanceMode");
        Boolean perfLog = (Boolean) call.h("perfLog");
        // Callback object passed to the start task, built around this plugin.
        e1 sessionCallback = new e1(this);
        BeautyEffectPlugin host = this.host;
        ResultAdapter reply = new ResultAdapter(result, 22);
        // Example: when owner is null or is the current activity, the call replies
        // E_ALREADY_STARTED. When owner is a different activity that is finishing, destroyed or
        // changing configuration, the old session is disposed and start continues.
        if (host.session != null) {
            Activity owner = host.sessionActivity;
            // A running session is only replaced when its activity is going away.
            if (owner == null || owner == host.activity
                    || !owner.isFinishing() && !owner.isDestroyed() && !owner.isChangingConfigurations()) {
                reply.error("E_ALREADY_STARTED", "stop() first");
                return;
            }
            host.dispose();
        }
        int lensFacing = vp.k(lens, "back") ? 2 : 1;
        // Defaults for absent arguments: 30 fps, 540 for both resolutions, mirroring off,
        // streaming on, and face exposure, face occlusion and backlit fill on.
        int targetFps = fps != null ? fps.intValue() : 30;
        // If autoResolution is not given, it is true exactly when no resolution was given. So
        // passing resolution 720 alone turns auto off.
        host.autoResolution = autoResolution != null ? autoResolution.booleanValue() : maxLongEdge == null;
        int resolution = maxLongEdge != null ? maxLongEdge.intValue() : 540;
        // These host fields are written before the activity and permission checks, so they stay
        // changed even when start then fails.
        host.lowEndFilter = lowEndFilter == null ? "auto" : lowEndFilter;
        boolean mirror = mirrorStream != null ? mirrorStream.booleanValue() : false;
        int streamResolution = streamMaxLongEdge != null ? streamMaxLongEdge.intValue() : 540;
        boolean streamingOn = streaming != null ? streaming.booleanValue() : true;
        host.faceExposure = faceExposure != null ? faceExposure.booleanValue() : true;
        host.faceOcclusion = faceOcclusion != null ? faceOcclusion.booleanValue() : true;
        host.backlitFill = backlitFill != null ? backlitFill.booleanValue() : true;
        // 1 = auto, 2 = default, 3 = saver
        int mode = 2;
        if (vp.k(performanceMode, "auto")) {
            mode = 1;
        } else if (vp.k(performanceMode, "saver")) {
            mode = 3;
        }
        host.performanceMode = mode;
        // perfLog only ever turns both flags on; nothing here turns them off.
        if (vp.k(perfLog, Boolean.TRUE)) {
            RuntimeFlags.perfLog = true;
            RuntimeFlags.perfLogVerbose = true;
        }
        // The check is on host.activity, which the activity callbacks set and clear.
        if (!(host.activity instanceof vr)) {
            reply.error("E_NO_ACTIVITY", "needs a FlutterActivity (LifecycleOwner)");
            return;
        }
        // Only a result of 0 proceeds to start. Anything else replies E_CAMERA_PERMISSION.
        if (RuntimeFlags.checkCameraPermission(host.context) == 0) {
            if (RuntimeFlags.perfLog) {
                Future preload = host.preloadFuture;
                if (preload != null) {
                    preload.isDone();
                }
            }
            Future future = host.startPreload();
            // Each start gets the next generation number, for example 3 and then 4, and the task
            // receives the value for its own call. pendingStart holds the latest preload future.
            int generation = ++host.startGeneration;
            host.pendingStart = future;
            // The activity is captured now, so the task gets the activity that was current when
            // start was called.
            Activity activity = host.activity;
            // Waits for the preload off the main thread, then opens the camera.
            new Thread(new StartWaitTask(host, future, generation, reply, activity, lensFacing, targetFps, resolution,
                    mirror, streamResolution, streamingOn, sessionCallback), "gravix-start-wait").start();
            return;
        }
        reply.error("E_CAMERA_PERMISSION", "camera permission not granted");
    }

    /**
     * Throws a checked ErrorCodeException, which i catches and reports with the code
     * E_NOT_STARTED.
     */
    public final void requireStarted() throws ErrorCodeException {
        if (host.session != null) return;
        throw new ErrorCodeException("E_NOT_STARTED", "call start() first");
    }

    /** Throws {@code thrown} without the caller having to declare it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the checked exception passes
        // through without a throws clause. No value is ever returned.
        throw (T) thrown;
    }
}
