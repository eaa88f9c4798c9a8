/*
 * Answers the Dart method-channel calls for a camera effects session: permission checks, starting
 * and stopping the camera, loading looks and LUTs, live adjustments and statistics. onMethodCall
 * dispatches on the method name. Most calls that act on a running session read the session field
 * and reply E_NOT_STARTED when it is null. Slow work such as look, LUT and cache tasks goes to a
 * two-thread executor that answers through the same result. The session's tone, region and reshape
 * maps, colour arrays and LUT hold user adjustments; buildLook lays them over the stored base
 * look, and storeLook and currentValues publish the composition to the tracker's pendingLook.
 * stop() tears the session down and is also called when the activity or engine detaches.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Flutter plugin glue for the Android effects plugin (method channel "gravix_effects").
 * Drives the camera session, the effects pipeline and look loading, using a lifecycle-owning
 * activity as the camera host.
 */
public final class CameraPlugin implements FlutterPlugin, CallHandler, ActivityAware {

    /**
     * Application context from the engine binding, used for permission checks, receiver
     * unregistering, range tables and look loading.
     */
    public Context appContext;
    public io.flutter.embedding.engine.renderer.FlutterRenderer textures;
    /**
     * The running session; null before start() succeeds and again as soon as stop() begins tearing
     * it down, which is what every E_NOT_STARTED check reads.
     */
    public PluginState session;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Two worker threads for look/LUT loading and session start-up, so that work stays off the UI
    // thread.
    public final ExecutorService executor = Executors.newFixedThreadPool(2, new NamedThreadFactory(1));
    // Background warm-up, started once and shared by start() and preload.
    public Future warmupFuture;
    /**
     * Host activity, present only between an attach and the matching detach; start() additionally
     * requires it to be a LifecycleActivity.
     */
    public Activity activity;
    public ActivityPluginBinding activityBinding;
    public PluginChannel channel;
    /**
     * Holds the Dart result of a camera permission request; requestCameraPermission stores it but
     * does not answer it after sending the request.
     */
    public Result pendingResult;
    public boolean autoResolution;
    /**
     * Registered broadcast receiver, if any; stop() unregisters it even when no session exists.
     */
    public PluginReceiver receiver;
    /**
     * Same scale as performanceMode(): 1 auto, 2 default, 3 saver; start() overwrites it from the
     * call arguments.
     */
    public int perfMode = 2;
    public boolean faceExposureEnabled = true;

    // Merges a map of parameter values into the target; a null value removes the parameter.
    public static final void mergeParams(MethodCall call, String key, HashMap target) {
        // A missing map leaves the target unchanged. For example {"smoothness": 0.5, "whiten":
        // null} stores 0.5f under smoothness and removes whiten. A value that is not a Number
        // throws ClassCastException, which onMethodCall turns into an E_INTERNAL reply.
        Map values = (Map) call.arg(key);
        if (values != null) {
            for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                String name = (String) entry.getKey();
                Object value = entry.getValue();
                if (value == null) {
                    target.remove(name);
                    continue;
                }
                // Values are stored as Float whatever numeric type Dart sent, so buildLook can
                // read them back with floatValue().
                target.put(name, ((Number) value).floatValue());
            }
        }
    }

    /**
     * Maps a performance-mode name to its number: "auto" gives 1, "saver" gives 3, and any other
     * name gives 2, the same as the perfMode field default.
     */
    public static int performanceMode(String name) {
        if (Checks.equal(name, "auto")) {
            return 1;
        }
        if (Checks.equal(name, "saver")) {
            return 3;
        }
        return 2;
    }

    /**
     * Turns the "source" argument map into a loader source chosen by its "type" entry: builtin by
     * name, asset, file path, raw bytes, or url with a sha256 value. A missing map or any other
     * type raises SourceException with code E_ARGS.
     */
    public static GpuImageLibrary parseSource(MethodCall call) throws SourceException {
        Map src = (Map) call.arg("source");
        if (src == null) {
            throw new SourceException("E_ARGS", "source missing");
        }
        Object type = src.get("type");
        if (Checks.equal(type, "builtin")) {
            return new BuiltinSource((String) src.get("name"));
        }
        if (Checks.equal(type, "asset")) {
            // Asset paths resolve under the loader's Flutter assets directory.
            AssetLookup loader = (AssetLookup) MethodCall.injector().loader;
            String path = (String) src.get("path");
            StringBuilder builder = new StringBuilder().append((String) loader.info.assetsDir);
            String assetPath = StringParts.appendAll(File.separator, path, builder);
            return new AssetSource(assetPath);
        }
        if (Checks.equal(type, "file")) {
            return new FileSource(new File((String) src.get("path")));
        }
        if (Checks.equal(type, "bytes")) {
            return new BytesSource((byte[]) src.get("bytes"));
        }
        if (!Checks.equal(type, "url")) {
            throw new SourceException("E_ARGS", "unknown source type " + src.get("type"));
        }
        // Only "url" reaches this line; the url and sha256 entries are passed as they are.
        return new ErrorResult((String) src.get("url"), (String) src.get("sha256"));
    }

    /**
     * Replies to Dart with a loaded look: success stores it as the session's base look and returns
     * its summary, while a load error is sent back with its own code and message.
     */
    public final void replyLook(GpuPipeline look, Result result) {
        PluginState s = session;
        // The session is checked before the look's type, so a look loaded while nothing is started
        // is dropped and the caller gets E_NOT_STARTED.
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        if (look instanceof LookResult) {
            BlendshapeResult look2 = ((LookResult) look).look;
            storeLook(s, look2);
            result.success(look2.summary);
        } else if (look instanceof ErrorResult2) {
            ErrorResult2 e = (ErrorResult2) look;
            result.error(e.code, e.message, null);
        }
        else throw new IllegalModeException();
    }

    // Compose the base look with the session's adjustments: values are clamped to their ranges,
    // unknown keys become warnings, and an overlay look may supply its own lists and settings.
    public final BlendshapeResult buildLook(PluginState s, BlendshapeResult base) {
        // The base look is never changed: tone, region and reshape values are copied into new
        // objects and only the copies receive the session's adjustments.
        Context context = this.appContext;
        HashMap adjMap = s.tones;
        HashMap regionMap = s.regions;
        HashMap reshapeMap = s.reshapes;
        float[] lipTint = s.lipTint;
        float[] blush = s.blush;
        Bitmap lutBitmap = s.lut;
        String lutName = s.lutName;
        BlendshapeResult overlay = s.overlay;
        // Range tables come from the context; a key must be listed in them to be applied at all.
        ParamRanges ranges = BlendshapeResult.Companion.load(context);
        ArrayList unknownKeys = new ArrayList<>();
        ToneParams tone = base.tone;
        ToneParams t = new ToneParams(tone.smoothness, tone.brightness, tone.redness, tone.whiten,
                tone.vibrance, tone.temp, tone.tint, tone.sharpen, tone.temporal, tone.lutIntensity,
                tone.globalTone, tone.blemish, tone.meshMask, tone.wrinkle, tone.eyeBag,
                tone.browContrast, tone.clarity, tone.foundation, tone.catchLight, tone.eyeColor,
                tone.bgDenoise, tone.spotRemove, tone.detailSmooth);
        for (Map.Entry e : (Set<Map.Entry>) adjMap.entrySet()) {
            String key = (String) e.getKey();
            float value = ((Number) e.getValue()).floatValue();
            ParamRange range = LookRegistry.lookup(ranges.tones, key);
            // A key with no range is reported but skipped, so one bad key does not stop the others
            // from applying.
            if (range == null) { unknownKeys.add("unknown tone parameter '" + key + "'"); continue; }
            // Example: a smoothness of 1.4 against a range of 0 to 1 becomes 1.0 before it is
            // stored.
            value = AssetLoader.clamp(value, (float) range.min, (float) range.max);
            switch (key) {
                case "smoothness": t.smoothness = value; break;
                case "brightness": t.brightness = value; break;
                case "redness": t.redness = value; break;
                case "whiten": t.whiten = value; break;
                case "vibrance": t.vibrance = value; break;
                case "temp": t.temp = value; break;
                case "tint": t.tint = value; break;
                case "sharpen": t.sharpen = value; break;
                case "temporal": t.temporal = value; break;
                case "lutIntensity": t.lutIntensity = value; break;
                case "globalTone": t.globalTone = value; break;
                case "blemish": t.blemish = value; break;
                case "meshMask": t.meshMask = value; break;
                case "wrinkle": t.wrinkle = value; break;
                case "eyeBag": t.eyeBag = value; break;
                case "browContrast": t.browContrast = value; break;
                case "clarity": t.clarity = value; break;
                case "foundation": t.foundation = value; break;
                case "catchLight": t.catchLight = value; break;
                case "eyeColor": t.eyeColor = value; break;
                case "bgDenoise": t.bgDenoise = value; break;
                case "spotRemove": t.spotRemove = value; break;
                case "detailSmooth": t.detailSmooth = value; break;
                // A key that has a range but no matching field is reported with a different
                // message, so the two cases can be told apart in the warnings.
                default: unknownKeys.add("tone parameter '" + key + "' has no engine field");
            }
        }
        RegionParams region = base.region;
        RegionParams rg = new RegionParams(region.teeth, region.lipTint, region.blush,
                region.underEye, region.eyeBright, region.lipTintR, region.lipTintG, region.lipTintB,
                region.blushR, region.blushG, region.blushB);
        for (Map.Entry e : (Set<Map.Entry>) regionMap.entrySet()) {
            String key = (String) e.getKey();
            float value = ((Number) e.getValue()).floatValue();
            ParamRange range = LookRegistry.lookup(ranges.regions, key);
            if (range == null) { unknownKeys.add("unknown region parameter '" + key + "'"); continue; }
            value = AssetLoader.clamp(value, (float) range.min, (float) range.max);
            switch (key) {
                case "teeth": rg.teeth = value; break;
                case "lipTint": rg.lipTint = value; break;
                case "blush": rg.blush = value; break;
                case "underEye": rg.underEye = value; break;
                case "eyeBright": rg.eyeBright = value; break;
                // Only five region keys map to fields here; the RGB components are set from the
                // colour arrays below, not from the region map.
                default: unknownKeys.add("region parameter '" + key + "' has no engine field");
            }
        }
        // Colour pickers travel as separate 3-float RGB arrays.
        if (lipTint != null && lipTint.length >= 3) {
            rg.lipTintR = AssetLoader.clamp(lipTint[0], 0f, 1f);
            rg.lipTintG = AssetLoader.clamp(lipTint[1], 0f, 1f);
            rg.lipTintB = AssetLoader.clamp(lipTint[2], 0f, 1f);
        }
        if (blush != null && blush.length >= 3) {
            rg.blushR = AssetLoader.clamp(blush[0], 0f, 1f);
            rg.blushG = AssetLoader.clamp(blush[1], 0f, 1f);
            rg.blushB = AssetLoader.clamp(blush[2], 0f, 1f);
        }
        ReshapeParams reshape = base.reshape;
        ReshapeParams rs = new ReshapeParams(reshape.faceSlim, reshape.bigEyes, reshape.chin,
                reshape.jawV, reshape.forehead, reshape.nose, reshape.eyeDistance, reshape.eyeTilt,
                reshape.eyeHeight, reshape.eyePosition, reshape.browHeight, reshape.browTilt,
                reshape.noseLength, reshape.noseTip, reshape.noseBridge, reshape.mouthWidth,
                reshape.lipFullness, reshape.smileLift, reshape.mouthPosition, reshape.cheekbones,
                reshape.jawWidth, reshape.chinWidth);
        for (Map.Entry e : (Set<Map.Entry>) reshapeMap.entrySet()) {
            String key = (String) e.getKey();
            float value = ((Number) e.getValue()).floatValue();
            // Reshape keys are looked up in the primary table first, then in the fallback table.
            ParamRange range = LookRegistry.lookup(ranges.reshapes, key);
            if (range == null) {
                range = LookRegistry.lookup(ranges.reshapesFallback, key);
                if (range == null) { unknownKeys.add("unknown reshape parameter '" + key + "'"); continue; }
            }
            value = AssetLoader.clamp(value, (float) range.min, (float) range.max);
            // The switch covers all 22 reshape fields the constructor above copies.
            switch (key) {
                case "jawV": rs.jawV = value; break;
                case "jawWidth": rs.jawWidth = value; break;
                case "faceSlim": rs.faceSlim = value; break;
                case "chinWidth": rs.chinWidth = value; break;
                case "chin": rs.chin = value; break;
                case "bigEyes": rs.bigEyes = value; break;
                case "eyeDistance": rs.eyeDistance = value; break;
                case "eyeTilt": rs.eyeTilt = value; break;
                case "eyeHeight": rs.eyeHeight = value; break;
                case "eyePosition": rs.eyePosition = value; break;
                case "browHeight": rs.browHeight = value; break;
                case "browTilt": rs.browTilt = value; break;
                case "noseLength": rs.noseLength = value; break;
                case "noseTip": rs.noseTip = value; break;
                case "noseBridge": rs.noseBridge = value; break;
                case "mouthWidth": rs.mouthWidth = value; break;
                case "mouthPosition": rs.mouthPosition = value; break;
                case "lipFullness": rs.lipFullness = value; break;
                case "smileLift": rs.smileLift = value; break;
                case "forehead": rs.forehead = value; break;
                case "nose": rs.nose = value; break;
                case "cheekbones": rs.cheekbones = value; break;
                default: unknownKeys.add("reshape parameter '" + key + "' has no engine field");
            }
        }
        // Which LUT is applied and where it came from: the base look's, none, or a set one
        // ("builtin" by name, otherwise "embedded").
        Bitmap lutB; String lutSrc, lutN;
        // No LUT set in the session means the base look's LUT, its source and the base look's name
        // are kept.
        if (lutBitmap == null) {
            lutB = base.lutBitmap;
            lutSrc = base.lutSource;
            lutN = base.name;
        }
        else if (lutBitmap == LookRegistry.NONE_LUT) { lutB = null; lutSrc = "none"; lutN = ""; }
        else {
            lutB = lutBitmap;
            // A set LUT that has a name is reported as builtin with that name; one without a name
            // is embedded with an empty name.
            lutSrc = lutName != null ? "builtin" : "embedded";
            lutN = lutName != null ? lutName : "";
        }
        String id = base.id, summary = base.summary;
        // Warnings combine this call's unknown-key messages with the base look's own warnings.
        ArrayList warnings = ListSorter.merge(unknownKeys, base.warnings);
        // Merged overlay lists are cached, keyed by the identity of both source lists.
        List tags = base.tags;
        if (overlay != null) {
            List overlayTags = overlay.tags;
            // The cache lives in static LookRegistry fields, so it is read and written under a
            // lock on LookRegistry.INSTANCE; identity comparison means a new list object with
            // equal contents still recomputes.
            synchronized (LookRegistry.INSTANCE) {
                ValuePair key = LookRegistry.tagsKey;
                if (key == null || key.first != tags || key.second != overlayTags) {
                    LookRegistry.tagsKey = new ValuePair(tags, overlayTags);
                    // Overlay tags are merged with the base tags and cut to at most 4 entries.
                    LookRegistry.mergedTags = ListSorter.take(ListSorter.merge(overlayTags, tags), 4);
                }
                tags = LookRegistry.mergedTags;
            }
        }
        List labels = base.labels;
        if (overlay != null) {
            List overlayLabels = overlay.labels;
            synchronized (LookRegistry.INSTANCE) {
                ValuePair key = LookRegistry.labelsKey;
                if (key == null || key.first != labels || key.second != overlayLabels) {
                    LookRegistry.labelsKey = new ValuePair(labels, overlayLabels);
                    // Labels follow the same scheme as tags but keep up to 8 entries.
                    LookRegistry.mergedLabels = ListSorter.take(ListSorter.merge(overlayLabels, labels), 8);
                }
                labels = LookRegistry.mergedLabels;
            }
        }
        byte[] bytes = base.bytes;
        // When the overlay has useBase set, its extra list, strictTone, strength and history
        // replace the base look's; otherwise the base look's values stay.
        List extra = overlay != null && overlay.useBase ? overlay.extra : base.extra;
        // useBase is true in the result if either the overlay or the base look has it set.
        boolean useBase = overlay != null && overlay.useBase || base.useBase;
        boolean strictTone = overlay != null && overlay.useBase ? overlay.strictTone : base.strictTone;
        float strength = overlay != null && overlay.useBase ? overlay.strength : base.strength;
        ArrayList history = (overlay == null || !overlay.useBase ? base : overlay).history;
        return new BlendshapeResult(id, lutN, t, rs, rg, summary, lutSrc, lutB,
            warnings, tags, labels, bytes, extra, useBase, strictTone,
            strength, history);
    }

    public final boolean hasCameraPermission() {
        Context context = this.appContext;
        // Returns true only when the check yields 0, the platform's PERMISSION_GRANTED value, for
        // this process and uid.
        return (Build.VERSION.SDK_INT < 33
                && TextUtils.equals("android.permission.POST_NOTIFICATIONS", "android.permission.CAMERA")
                ? new NotificationChecker(context).manager.areNotificationsEnabled() ? 0 : -1
                : context.checkPermission("android.permission.CAMERA", android.os.Process.myPid(), android.os.Process.myUid()))
                == 0;
    }

    // Run the task on a worker thread; the task replies to Dart through the result.
    public final void runOffThread(Result result, ResultSupplier task) {
        // The Task gets this plugin and the result; mode 8 selects the generic runner for the
        // supplier.
        executor.execute(new Task(task, this, result, 8));
    }

    /**
     * Warm-up runs at most once per plugin instance: later calls return the stored future even
     * after it has finished.
     */
    public final Future warmup() {
        Future future = warmupFuture;
        if (future != null) {
            return future;
        }
        // One step is posted to the main thread while the WarmupTask runs on the executor; the
        // future returned tracks only the executor part.
        mainHandler.post(new MainThreadStep(this, 0));
        Future submitted = executor.submit(new WarmupTask(this));
        warmupFuture = submitted;
        return submitted;
    }

    // Publishes the composed look and returns only the warnings the adjustments added on top of
    // the base look.
    public final List currentValues(PluginState s) {
        // With no base look yet the reply is a single explanatory warning and nothing is
        // published.
        BlendshapeResult base = s.look;
        if (base == null) {
            return AssetLoader.single("no look applied yet \u2014 call setBuiltinLook / applyLook first");
        }
        BlendshapeResult composed = buildLook(s, base);
        // Publishing here means each setAdjustments or clearAdjustments reply also updates the
        // look that the tracker will render.
        s.tracker.pendingLook.set(composed);
        ArrayList warnings = composed.warnings;
        int size = base.warnings.size();
        if (size >= 0) {
            // A base look without warnings means every composed warning is new, so the whole list
            // is copied.
            if (size == 0) {
                return ListSorter.copy(warnings);
            }
            // Otherwise the last (composed size minus base size) warnings are returned. Example:
            // base has 2, composed has 5, so added is 3 and elements 2, 3 and 4 are copied.
            int added = warnings.size() - size;
            if (added <= 0) {
                return DefaultPrimitives.EMPTY_LIST;
            }
            if (added == 1) {
                return AssetLoader.single(ListSorter.last(warnings));
            }
            ArrayList list = new ArrayList<>(added);
            int total = warnings.size();
            for (; size < total; size++) {
                list.add(warnings.get(size));
            }
            return list;
        }
        Failures.fail(StringParts.join("Requested element count ", size, " is less than zero."));
        return null;
    }

    public final void requestCameraPermission(Result result) {
        // Index 0 is the position of the single permission in the array built below.
        Integer notificationsIndex = 0;
        // Already granted replies true immediately without touching the activity.
        if (hasCameraPermission()) {
            result.success(Boolean.TRUE);
            return;
        }
        Activity activity = this.activity;
        if (activity == null) {
            result.error("E_NO_ACTIVITY", "no activity", null);
            return;
        }
        // The result is kept in pendingResult before the system dialog is requested, so it
        // outlives this call.
        pendingResult = result;
        String[] permissions = {"android.permission.CAMERA"};
        HashSet skipped = new HashSet<>();
        if (!TextUtils.isEmpty(permissions[0])) {
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[0], "android.permission.POST_NOTIFICATIONS")) {
                skipped.add(notificationsIndex);
            }
            int size = skipped.size();
            String[] remaining = size > 0 ? new String[1 - size] : permissions;
            if (size > 0) {
                if (size == 1) {
                    return;
                }
                if (!skipped.contains(notificationsIndex)) {
                    remaining[0] = permissions[0];
                }
            }
            // The request goes out for the camera permission with request code 28504; no reply is
            // sent from this method on this path.
            activity.requestPermissions(permissions, 28504);
            return;
        }
        StringBuilder builder = new StringBuilder("Permission request for permissions ");
        Failures.invalid(StringParts.appendAll(Arrays.toString(permissions), " must not contain null or empty values", builder));
    }

    /**
     * Called with a freshly loaded look; the tracker's pending look is replaced by the composition
     * right away.
     */
    public final void storeLook(PluginState s, BlendshapeResult look) {
        // Keep the base look (for baseValues and clearAdjustments) and publish the composition.
        s.look = look;
        FaceMeshTracker tracker = s.tracker;
        BlendshapeResult composed = buildLook(s, look);
        tracker.pendingLook.set(composed);
    }

    public final void start(MethodCall call, Result result) {
        // Only one session at a time: a second start() is refused until stop() clears the session.
        if (session != null) {
            result.error("E_ALREADY_STARTED", "stop() first", null);
            return;
        }
        // Any lens value other than "back", including none, selects 1, which stats reports as the
        // front camera.
        int lens = Checks.equal(call.arg("lens"), "back") ? 2 : 1;
        Integer fpsArg = (Integer) call.arg("fps");
        int fps = fpsArg != null ? fpsArg.intValue() : 30;
        Integer resolutionArg = (Integer) call.arg("resolution");
        int defaultResolution = 540;
        // Defaults when arguments are missing: 30 fps, resolution 540, stream resolution 540,
        // streaming on, face exposure on, no mirroring.
        int resolution = resolutionArg != null ? resolutionArg.intValue() : 540;
        Boolean autoArg = (Boolean) call.arg("autoResolution");
        boolean mirror = false;
        // autoResolution, faceExposureEnabled and perfMode are assigned before the activity and
        // permission checks, so they keep the new values even when start() then fails.
        autoResolution = autoArg != null ? autoArg.booleanValue() : false;
        Boolean mirrorArg = (Boolean) call.arg("mirrorStream");
        if (mirrorArg != null) {
            mirror = mirrorArg;
        }
        Integer streamArg = (Integer) call.arg("streamResolution");
        int streamResolution = streamArg != null ? streamArg.intValue() : defaultResolution;
        Boolean streamingArg = (Boolean) call.arg("streaming");
        boolean streaming = streamingArg != null ? streamingArg.booleanValue() : true;
        Boolean exposureArg = (Boolean) call.arg("faceExposure");
        faceExposureEnabled = exposureArg != null ? exposureArg.booleanValue() : true;
        perfMode = performanceMode((String) call.arg("performanceMode"));
        // Performance logging is switched on only when perfLog is exactly true; false or missing
        // leaves the current flags as they are.
        if (Checks.equal(call.arg("perfLog"), Boolean.TRUE)) {
            PerfLog.enabled = true;
            PerfLog.verbose = true;
        }
        Activity activity = this.activity;
        LifecycleActivity owner;
        if (activity instanceof LifecycleActivity) {
            owner = (LifecycleActivity) activity;
        } else {
            owner = null;
        }
        // The camera host must be a LifecycleActivity; any other activity, or none, is refused
        // with E_NO_ACTIVITY.
        if (owner == null) {
            result.error("E_NO_ACTIVITY", "needs a FlutterActivity (LifecycleOwner)", null);
            return;
        }
        if (!hasCameraPermission()) {
            result.error("E_CAMERA_PERMISSION", "camera permission not granted", null);
            return;
        }
        if (PerfLog.enabled) {
            Future pending = warmupFuture;
            if (pending != null) {
                pending.isDone();
            }
        }
        // The warm-up future is handed to the StartTask, which runs on the executor and receives
        // every start option plus the result to answer.
        Future future = warmup();
        executor.execute(new StartTask(this, future, result, owner, lens, fps, resolution, mirror, streamResolution, streaming, 0));
    }

    public final void stop() {
        // The receiver is unregistered first, and any failure there is swallowed so the rest of
        // the teardown still runs.
        PluginReceiver registered = receiver;
        if (registered != null) {
            try {
                appContext.unregisterReceiver(registered);
            } catch (Throwable ignored) {}
        }
        receiver = null;
        PluginState s = session;
        if (s == null) {
            return;
        }
        RenderThread renderThread = s.renderThread;
        // session is cleared before teardown begins, so later dispatches see no session while the
        // old objects are being released.
        session = null;
        FaceExposureController fe = s.faceExposure;
        // Pending metering work is removed and the face references dropped before the camera is
        // closed.
        fe.handler.removeCallbacks(fe.meteringTask);
        fe.currentFace = null;
        fe.frameListener = null;
        try {
            CameraHandle camera = fe.camera;
            if (camera != null) {
                camera.close();
            }
        } catch (Throwable ignored) {}
        fe.camera = null;
        // The face-exposure executor is shut down after its camera reference is cleared.
        fe.executor.shutdown();
        // ReleaseTask is posted to the render thread before the texture is released and before
        // quit() is called.
        renderThread.post(new ReleaseTask(s, 0));
        try {
            s.texture.release();
        } catch (Throwable ignored) {}
        renderThread.quit();
    }

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding binding) {
        // The binding is cast to ActivityBindingImpl to reach its activity and listener set.
        ActivityBindingImpl impl = (ActivityBindingImpl) binding;
        activity = (Activity) impl.activity;
        activityBinding = binding;
        ((HashSet) impl.listeners).add(this);
    }

    @Override
    public final void onAttachedToEngine(EngineBinding binding) {
        // The plugin registers itself in the static ActivePlugins list, which onDetachedFromEngine
        // removes it from again.
        ActivePlugins.list.add(this);
        appContext = binding.applicationContext;
        textures = binding.textureRegistry;
        (channel = new PluginChannel(binding.messenger, "gravix_effects")).setHandler(this);
    }

    @Override
    public final void onDetachedFromActivity() {
        ActivityPluginBinding binding = activityBinding;
        // This plugin is removed from the binding's listener set that onAttachedToActivity added
        // it to.
        if (binding != null) {
            ((HashSet) ((ActivityBindingImpl) binding).listeners).remove(this);
        }
        activity = null;
        activityBinding = null;
        // A full detach also stops the session, because the camera host is gone.
        stop();
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        // A configuration change only drops the activity reference; the session is not stopped,
        // and onReattachedToActivityForConfigChanges binds the new activity again.
        ActivityPluginBinding binding = activityBinding;
        if (binding != null) {
            ((HashSet) ((ActivityBindingImpl) binding).listeners).remove(this);
        }
        activity = null;
    }

    @Override
    public final void onDetachedFromEngine(EngineBinding binding) {
        // The handler is removed first so no new calls arrive while the session and executor shut
        // down.
        channel.setHandler(null);
        stop();
        // A shut-down ExecutorService accepts no new tasks, so this plugin instance cannot run
        // background work afterwards.
        executor.shutdown();
        ActivePlugins.list.remove(this);
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    // =========================================================================
    // The method-channel dispatch: every Dart call routes through this switch.
    // =========================================================================

    @Override
    @SuppressWarnings("unchecked")
    public final void onMethodCall(MethodCall call, Result result) {
        // Shared empty list, used as the fallback for missing prefetch URLs and for builtinLooks
        // without a session.
        List empty = DefaultPrimitives.EMPTY_LIST;
        try {
            switch ((String) call.method) {
            case "requestCameraPermission": requestCameraPermission(result); break;
            case "hasCameraPermission": result.success(hasCameraPermission()); break;
            case "sdkInfo":
                // Replies with a map of two fixed strings under the keys version and build.
                result.success(OutputMapBuilder.ofEntries(
                    BlushUvs.pair("1.1.2", "version"),
                    BlushUvs.pair("1.0.0 (2026-09-28)", "build")));
                break;
            case "start": start(call, result); break;
            case "setLut": {
                final PluginState s = session;
                if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); break; }
                final String lutName = (String) call.arg("name");
                final byte[] lutData = (byte[]) call.arg("bytes");
                // The task receives the session object read now, not the field, together with the
                // LUT name and bytes.
                runOffThread(result, new SetLutTask(lutName, s, lutData, this));
                break;
            }
            case "prefetchLooks": {
                List urls = (List) call.arg("urls");
                // A missing urls argument prefetches nothing rather than failing.
                if (urls == null) urls = empty;
                LookPrefetcher.prefetch(appContext, urls, new LoadCallback(3, this, result));
                break;
            }
            case "applyLook": {
                final PluginState s = session;
                if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); break; }
                runOffThread(result, new LookTask(this, call, s, 0));
                break;
            }
            case "setOverlay": {
                final PluginState s = session;
                if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); break; }
                // A null source clears the overlay synchronously and replies with the warnings
                // added by the recomposed look.
                if (call.arg("source") == null) {
                    s.clearOverlay();
                    result.success(currentValues(s));
                    break;
                }
                runOffThread(result, new LookTask(this, call, s, 1));
                break;
            }
            case "setBuiltinLook": {
                final PluginState s = session;
                if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); break; }
                final String name = (String) call.arg("name");
                runOffThread(result, new LookTask(this, name, s, 2));
                break;
            }
            case "setResolution": {
                final PluginState s = session;
                if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); break; }
                final FaceMeshTracker tracker = s.tracker();
                Integer l = (Integer) call.arg("resolution");
                // A missing resolution argument means 540.
                int level = l != null ? l.intValue() : 540;
                // A manual resolution turns automatic resolution off.
                if (tracker.autoResolution) {
                    tracker.autoResolution = false;
                    tracker.autoResolutionLevel = 0;
                }
                tracker.setQualityLevel(level);
                result.success(Boolean.TRUE);
                break;
            }
            case "setAutoResolution": {
                final PluginState s = session;
                if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); break; }
                final FaceMeshTracker tracker = s.tracker();
                Boolean enabled = (Boolean) call.arg("enabled");
                int on;
                if (enabled != null) {
                    on = enabled.booleanValue() ? 1 : 0;
                } else {
                    on = 0;
                }
                // Turning auto resolution on or off resets its counters and sets a three-frame
                // hold; the level mirrors the flag as 1 or 0.
                tracker.autoResolution = on != 0;
                tracker.stableCount = 0;
                tracker.slowCount = 0;
                tracker.holdFrames = 3;
                tracker.autoResolutionLevel = on;
                // Enabling it also restarts from quality level 540.
                if (on != 0) {
                    tracker.setQualityLevel(540);
                }
                result.success(Boolean.TRUE);
                break;
            }
            case "setMirrorStream": {
                final PluginState s = session;
                if (s == null) {
                    result.error("E_NOT_STARTED", "call start() first", null);
                } else {
                    FaceMeshTracker tracker = s.tracker();
                    Boolean flipped = (Boolean) call.arg("mirror");
                    // A missing mirror argument means false.
                    tracker.setReleased(flipped != null ? flipped : false);
                    result.success(Boolean.TRUE);
                }
                break;
            }
            case "setEnabled": {
                final PluginState s = session;
                if (s == null) {
                    result.error("E_NOT_STARTED", "call start() first", null);
                } else {
                    // The tracker pauses only when enabled is exactly false; true, null or a
                    // missing argument keeps it running.
                    s.tracker().setPaused(Checks.equal(call.arg("enabled"), Boolean.FALSE));
                    result.success(Boolean.TRUE);
                }
                break;
            }
            case "setStreaming": {
                final PluginState s = session;
                if (s == null) {
                    result.error("E_NOT_STARTED", "call start() first", null);
                } else {
                    Boolean flag = (Boolean) call.arg("on");
                    s.setStreaming(flag != null ? flag.booleanValue() : true);
                    result.success(Boolean.TRUE);
                }
                break;
            }
            case "setFaceExposure": {
                final PluginState s = session;
                if (s == null) {
                    result.error("E_NOT_STARTED", "call start() first", null);
                } else {
                    FaceExposureController fe = s.faceExposure;
                    Boolean on = (Boolean) call.arg("on");
                    fe.setActive(on != null ? on.booleanValue() : true);
                    result.success(Boolean.TRUE);
                }
                break;
            }
            case "switchCamera": {
                final PluginState s = session;
                if (s == null) {
                    result.error("E_NOT_STARTED", "call start() first", null);
                } else {
                    FaceExposureController fe = s.faceExposure;
                    // switchMode returns 0 when there is no camera facing the other way; any other
                    // value is the lens to open.
                    int target = fe.switchMode();
                    if (target == 0) {
                        result.error("E_NO_CAMERA", "this device has no camera on the other side", null);
                    } else {
                        // The elapsed-realtime timestamp goes to the task on the main thread
                        // together with the target lens and the result, which the task answers.
                        long serial = SystemClock.elapsedRealtime();
                        mainHandler.post(new SwitchCameraTask(serial, s, this, target, result));
                    }
                }
                break;
            }
            case "setPerformanceMode": {
                final PluginState s = session;
                if (s == null) {
                    result.error("E_NOT_STARTED", "call start() first", null);
                } else {
                    final FaceMeshTracker tracker = s.tracker();
                    int mode = performanceMode((String) call.arg("mode"));
                    // The mode number from performanceMode() is stored in the tracker's
                    // bufferIndex field.
                    tracker.bufferIndex = mode;
                    result.success(Boolean.TRUE);
                }
                break;
            }
            case "setAdjustments": {
                final PluginState s = session;
                if (s == null) {
                    result.error("E_NOT_STARTED", "call start() first", null);
                } else {
                    // Each of the three maps is merged independently; a call that omits a group
                    // leaves that group's adjustments as they were.
                    mergeParams(call, "tone", s.tones);
                    mergeParams(call, "region", s.regions);
                    mergeParams(call, "reshape", s.reshapes);
                    List<Number> lipArg = (List<Number>) call.arg("lipTintColor");
                    if (lipArg != null) {
                        float[] rgb = new float[3];
                        // Only the first three entries are read; a list with fewer entries throws
                        // IndexOutOfBoundsException, which the catch below reports as E_INTERNAL.
                        for (int i = 0; i < 3; i++) rgb[i] = lipArg.get(i).floatValue();
                        s.lipTint = rgb;
                    }
                    List<Number> blushArg = (List<Number>) call.arg("blushColor");
                    if (blushArg != null) {
                        float[] rgb = new float[3];
                        for (int i = 0; i < 3; i++) rgb[i] = blushArg.get(i).floatValue();
                        s.blush = rgb;
                    }
                    // The reply lists only the warnings these adjustments add beyond the base
                    // look's own.
                    result.success(currentValues(s));
                }
                break;
            }
            case "clearAdjustments": {
                final PluginState s = session;
                if (s == null) {
                    result.error("E_NOT_STARTED", "call start() first", null);
                } else {
                    s.tones.clear();
                    s.regions.clear();
                    s.reshapes.clear();
                    s.lipTint = null;
                    s.blush = null;
                    // Besides the maps and colours, the LUT and face state are reset, then the
                    // base look is recomposed and published.
                    s.resetLut();
                    s.resetFaceState();
                    result.success(currentValues(s));
                }
                break;
            }
            case "currentValues": {
                final PluginState s = session;
                if (s == null) {
                    result.error("E_NOT_STARTED", "call start() first", null);
                } else {
                    BlendshapeResult look = s.look;
                    // currentValues describes the composed look and baseValues the stored base
                    // look; both reply null before any look is applied.
                    result.success(look != null ? LookRegistry.describe(buildLook(s, look)) : null);
                }
                break;
            }
            case "baseValues": {
                final PluginState s = session;
                if (s == null) {
                    result.error("E_NOT_STARTED", "call start() first", null);
                } else {
                    BlendshapeResult look = s.look;
                    result.success(look != null ? LookRegistry.describe(look) : null);
                }
                break;
            }
            case "faceInView": {
                final PluginState s = session;
                double coverage;
                if (s != null) {
                    FaceMeshTracker t = s.tracker();
                    Integer ws = (Integer) call.arg("windowSeconds");
                    // Coverage is -1.0 when no session exists; the window defaults to 5 seconds.
                    coverage = t.faceInViewRatio(ws != null ? ws.intValue() : 5);
                } else {
                    coverage = -1.0;
                }
                result.success(Double.valueOf(coverage));
                break;
            }
            case "setLookFile": {
                String path = (String) call.arg("path");
                // Files and bytes are loaded on the calling thread, unlike applyLook, and
                // replyLook stores the result in the session.
                replyLook(LookLoader.loadFromFile(appContext, new File(path)), result);
                break;
            }
            case "setLookBytes": {
                Object bArr = call.arg("bytes");
                replyLook(LookLoader.loadFromBytes(appContext, (byte[]) bArr), result);
                break;
            }
            case "builtinLooks": {
                final PluginState s = session;
                // Without a session the reply is an empty list rather than an error.
                result.success(s != null ? s.tracker().builtinLooks() : empty);
                break;
            }
            case "paramRanges": {
                // Each range travels to Dart as a [min, max] list of doubles.
                Map ranges = LookRegistry.rangeTable(appContext);
                Map out = new LinkedHashMap<>(OutputMapBuilder.capacityFor(ranges.size()));
                Iterator groups = ranges.entrySet().iterator();
                while (groups.hasNext()) {
                    Map.Entry group = (Map.Entry) groups.next();
                    Object groupKey = group.getKey();
                    Map params = (Map) group.getValue();
                    Map converted = new LinkedHashMap<>(OutputMapBuilder.capacityFor(params.size()));
                    Iterator entries = params.entrySet().iterator();
                    while (entries.hasNext()) {
                        Double[] bounds = new Double[2];
                        Map.Entry entry = (Map.Entry) entries.next();
                        Object paramKey = entry.getKey();
                        float[] range = (float[]) entry.getValue();
                        // Each float pair becomes two doubles, so a range of 0f to 1f is sent as
                        // [0.0, 1.0].
                        bounds[0] = (double) range[0];
                        bounds[1] = (double) range[1];
                        converted.put(paramKey, AssetLoader.listOf(bounds));
                    }
                    out.put(groupKey, converted);
                }
                result.success(out);
                break;
            }
            case "licenseStatus":
                // Replies with the enum constant's name of the current status.
                result.success(RenderCapabilities.status().name());
                break;
            case "setLicense":
                // The token is passed on as is and the reply is the name of the status it yields.
                result.success(RenderCapabilities.activate(appContext, (String) call.arg("token")).name());
                break;
            case "lookInfo":
                runOffThread(result, new LookInfoTask(1, this, call));
                break;
            case "stats": {
                final PluginState s = session;
                LinkedHashMap map;
                // Without a session stats replies null instead of an error.
                if (s == null) {
                    map = null;
                } else {
                    EmptyValues defaults = EmptyValues.INSTANCE;
                    // framesSent is always 0 and sink always null in this reply.
                    ValuePair framesSent = BlushUvs.pair(0, "framesSent");
                    ValuePair sink = BlushUvs.pair(null, "sink");
                    ValuePair delivered = BlushUvs.pair(s.tracker().cpuFramesDelivered(), "cpuFramesDelivered");
                    ValuePair dropped = BlushUvs.pair(s.tracker().cpuFramesDropped(), "cpuFramesDropped");
                    ValuePair copyMs = BlushUvs.pair(s.tracker().cpuCopyMeanMs(), "cpuCopyMeanMs");
                    ValuePair saver = BlushUvs.pair(s.tracker().isReady(), "saverActive");
                    String mode = StringParts.modeName(s.tracker().getPerformanceMode()).toLowerCase(Locale.ROOT);
                    ValuePair modePair = BlushUvs.pair(mode, "performanceMode");
                    ValuePair lens = BlushUvs.pair(s.faceExposure.getCameraMode() == 1 ? "front" : "back", "lens");
                    ValuePair exposure = BlushUvs.pair(s.faceExposure.isActive(), "faceExposure");
                    ValuePair trackerState = BlushUvs.pair(s.tracker().config.trackerState(), "trackerState");
                    ValuePair trackerError = BlushUvs.pair(s.tracker().config.trackerError(), "trackerError");
                    long totalFrames = s.tracker().config.totalFrames();
                    // faceHitPct is hits times 100 divided by total frames: 45 hits in 60 frames
                    // gives 75.0, and no frames gives 0.0 without dividing.
                    map = OutputMapBuilder.merged(defaults,
                            OutputMapBuilder.ofEntries(framesSent, sink, delivered, dropped, copyMs, saver,
                            modePair, lens, exposure, trackerState, trackerError,
                            BlushUvs.pair(totalFrames == 0L ? 0.0 : s.tracker().config.faceHitCount() * 100.0 / totalFrames, "faceHitPct")));
                }
                result.success(map);
                break;
            }
            case "preload": {
                // preload shares the same single warm-up future as start(); the Task with mode 7
                // answers once it has it.
                final Future warm = warmup();
                executor.execute(new Task(this, warm, result, 7));
                break;
            }
            case "lookCacheSize":
                // CacheTask mode 1 reports the look cache size and mode 0 clears it, both off the
                // UI thread.
                runOffThread(result, new CacheTask(this, 1));
                break;
            case "clearLookCache":
                runOffThread(result, new CacheTask(this, 0));
                break;
            // stop() replies true even when no session was running.
            case "stop": stop(); result.success(Boolean.TRUE); break;
            // Unknown method names are reported as not implemented, not as errors.
            default: result.notImplemented(); break;
            }
        } catch (Throwable t) {
            // Surface a native fault as a clean error instead of taking down the host app.
            result.error("E_INTERNAL", t.getClass().getSimpleName() + ": " + t.getMessage(), null);
        }
    }
}
