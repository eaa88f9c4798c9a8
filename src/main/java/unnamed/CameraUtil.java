/*
 * Static helpers for two areas: loading bundled effect presets and schema parameters from app
 * assets, and building Camera2 capture requests from a request spec. Asset bytes or UTF-8 text are
 * read in full and handed to the LUT loader or the JSON parser. Failures come back either as an
 * ErrorResult value or as the original exception rethrown without a throws clause.
 * createConfiguredRequest resolves each deferred surface through the caller's map, picks a
 * template, then layers capture intent, FPS range, stabilization, JPEG options and the generic
 * option set before adding targets. The remaining methods are lazily created singletons, a Handler
 * factory, step alignment, primitive boxing, a manifest flag read and a helper that resumes a
 * continuation with a finished task's result.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.view.Surface;

import com.gravix.effects.GravixGuard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CameraUtil {
    public static volatile boolean loggingEnabled;
    public static volatile boolean tracingEnabled;
    public static final SharedLock sharedLock = new SharedLock();
    public static final StateMarker COMPLETING_ALREADY = new StateMarker("COMPLETING_ALREADY", 4);
    public static final StateMarker COMPLETING_WAITING_CHILDREN = new StateMarker("COMPLETING_WAITING_CHILDREN", 4);
    public static final StateMarker COMPLETING_RETRY = new StateMarker("COMPLETING_RETRY", 4);
    public static final StateMarker TOO_LATE_TO_CANCEL = new StateMarker("TOO_LATE_TO_CANCEL", 4);
    public static final StateMarker SEALED = new StateMarker("SEALED", 4);
    public static final EmptyState FLAG_STATE_OFF = new EmptyState(false);
    public static final EmptyState FLAG_STATE_ON = new EmptyState(true);
    public static final TypedToken TOKEN_TYPE_2 = new TypedToken(2);
    public static final TypedToken TOKEN_TYPE_0 = new TypedToken(0);
    public static final TypedToken TOKEN_TYPE_1 = new TypedToken(1);
    public static final ClassNameRef LIST_VIEW = new ClassNameRef("android.widget.ListView");
    public static final ClassNameRef RADIO_GROUP = new ClassNameRef("android.widget.RadioGroup");
    public static final ClassNameRef MENU_ITEM = new ClassNameRef("android.view.MenuItem");
    public static final TaggedValue TAGGED_VALUE = new TaggedValue(14);
    // Ordered landmark indices.
    public static final int[] LANDMARK_INDICES = {10, 338, 297, 332, 284, 251, 389, 356, 454, 323, 361, 288, 397, 365, 379, 378, 400,
            377, 152, 148, 176, 149, 150, 136, 172, 58, 132, 93, 234, 127, 162, 21, 54, 103, 67, 109};

    /**
     * Opens presets/<name>.gfx from the APK assets and passes its full bytes to
     * LutLoader.loadFromBytes. An IOException from opening or from reading becomes an ErrorResult
     * with code E_UNKNOWN_PRESET naming the preset, so an unknown name is reported as a value
     * rather than thrown. Read failures also reach that catch, because the inner catch closes the
     * stream and rethrows. Errors from parsing the bytes are not caught here.
     */
    public static final Check loadPresetFromAssets(Context context, String name) {
        byte[] bytes;
        try {
            InputStream stream = context.getAssets().open("presets/" + name + ".gfx");
            try {
                bytes = kotlin.io.ByteStreamsKt.readBytes(stream);
            } catch (Throwable e) {
                // closeFinally closes the stream and keeps the original exception as the one
                // thrown. On success the stream is closed explicitly below.
                kotlin.io.CloseableKt.closeFinally(stream, e);
                throw e;
            }
            stream.close();
        } catch (IOException e) {
            return new ErrorResult("E_UNKNOWN_PRESET", StringUtil.concat("no built-in preset named \"", name, "\""));
        }
        LutLoader loader = LutData.LOADER;
        return LutLoader.loadFromBytes(context, bytes);
    }

    /**
     * Reads presets/index.json as UTF-8 and expects an object with an "order" string array and a
     * "default" string. For example, {"order":["a","b"],"default":"a"} yields a DataRecord holding
     * "a" and the list [a, b] in file order. A missing asset, malformed JSON or a wrong type is
     * rethrown unchanged through rethrowUnchecked, including checked IOException and
     * JSONException.
     */
    public static final DataRecord loadPresetIndex(Context context) {
        try {
            InputStream stream = context.getAssets().open("presets/index.json");
            Charset charset = kotlin.text.Charsets.UTF_8;
            InputStreamReader streamReader = new InputStreamReader(stream, charset);
            BufferedReader reader = new BufferedReader(streamReader, 8192);
            String body;
            try {
                body = kotlin.io.TextStreamsKt.readText(reader);
            } catch (Throwable e) {
                kotlin.io.CloseableKt.closeFinally(reader, e);
                throw e;
            }
            reader.close();
            JSONObject index = new JSONObject(body);
            JSONArray orderArr = index.getJSONArray("order");
            String defaultName = index.getString("default");
            int length = orderArr.length();
            ArrayList order = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                order.add(orderArr.getString(i));
            }
            return new DataRecord(10, defaultName, order);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Returns a whole asset as UTF-8 text. Paths ending in .glsl never touch the asset manager
     * here and are served by the shader loader instead; all other paths are read directly. Any
     * failure, checked or not, is rethrown unchanged.
     */
    public static final String readAssetText(Context context, String path) {
        try {
            if (path.endsWith(".glsl")) {
                return GravixGuard.INSTANCE.shader(context, path);
            }
            InputStream stream = context.getAssets().open(path);
            Charset charset = kotlin.text.Charsets.UTF_8;
            InputStreamReader streamReader = new InputStreamReader(stream, charset);
            BufferedReader reader = new BufferedReader(streamReader, 8192);
            String text;
            try {
                text = kotlin.io.TextStreamsKt.readText(reader);
            } catch (Throwable e) {
                kotlin.io.CloseableKt.closeFinally(reader, e);
                throw e;
            }
            reader.close();
            return text;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Requires the schema's keys and the expected field names to match as sets, ignoring order; if
     * they differ it throws IllegalArgumentException listing both. It then builds one LayerParam
     * per name, in the order of fields. A field with an "enum" array becomes a choice: its options
     * keep their order, min and max are 0.0, int is false, and the default must be a string. Any
     * other field needs numeric "min" and "max", takes an optional "int" flag (false when absent),
     * and has a number or number-array default.
     */
    public static final ArrayList parseSchemaFields(JSONObject schema, List fields) throws JSONException {
        Iterator<String> keys = schema.keys();
        Set keySet = kotlin.sequences.SequencesKt.toSet(kotlin.sequences.SequencesKt.asSequence(keys));
        if (!keySet.equals(kotlin.collections.CollectionsKt.toSet(fields))) {
            String message = "gfx-schema.json v16 fields " + keySet + " != the reader's " + fields;
            throw new IllegalArgumentException(message.toString());
        }
        ArrayList params = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(fields, 10));
        for (String name : (List<String>) fields) {
            JSONObject spec = schema.getJSONObject(name);
            JSONArray options = spec.optJSONArray("enum");
            Object defaultValue = spec.get("default");
            int i = 0;
            LayerParam param;
            if (options != null) {
                int length = options.length();
                ArrayList values = new ArrayList<>(length);
                for (; i < length; i++) {
                    values.add(options.getString(i));
                }
                // A non-string default on an enum field fails here with ClassCastException.
                String defaultOption = (String) defaultValue;
                param = new LayerParam(name, values, 0.0, 0.0, false, defaultOption);
            } else {
                double min = spec.getDouble("min");
                double max = spec.getDouble("max");
                boolean isInt = spec.optBoolean("int", false);
                Serializable defaultNumber;
                // An array default such as [0.5, 1.0] is stored as a double[] of the same length.
                // A scalar default is read again with getDouble, so an integer or a numeric string
                // becomes a Double.
                if (defaultValue instanceof JSONArray) {
                    JSONArray defaults = (JSONArray) defaultValue;
                    int length = defaults.length();
                    double[] components = new double[length];
                    defaultNumber = components;
                    for (; i < length; i++) {
                        components[i] = defaults.getDouble(i);
                    }
                } else {
                    defaultNumber = spec.getDouble("default");
                }
                param = new LayerParam(name, null, min, max, isInt, defaultNumber);
            }
            params.add(param);
        }
        return params;
    }

    /**
     * Parses exactly as parseSchemaFields does; only the mismatch message differs and names the
     * given block. For example, block "color" yields "gfx-schema.json color fields ...".
     */
    public static ArrayList parseNamedSchemaFields(JSONObject schema, List fields, String block) throws JSONException {
        Iterator<String> keys = schema.keys();
        Set keySet = kotlin.sequences.SequencesKt.toSet(kotlin.sequences.SequencesKt.asSequence(keys));
        if (!keySet.equals(kotlin.collections.CollectionsKt.toSet(fields))) {
            String message = "gfx-schema.json " + block + " fields " + keySet + " != the reader's " + fields;
            throw new IllegalArgumentException(message.toString());
        }
        ArrayList params = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(fields, 10));
        for (String name : (List<String>) fields) {
            JSONObject spec = schema.getJSONObject(name);
            JSONArray options = spec.optJSONArray("enum");
            Object defaultValue = spec.get("default");
            int i = 0;
            LayerParam param;
            if (options != null) {
                int length = options.length();
                ArrayList values = new ArrayList<>(length);
                for (; i < length; i++) {
                    values.add(options.getString(i));
                }
                String defaultOption = (String) defaultValue;
                param = new LayerParam(name, values, 0.0, 0.0, false, defaultOption);
            } else {
                double min = spec.getDouble("min");
                double max = spec.getDouble("max");
                boolean isInt = spec.optBoolean("int", false);
                Serializable defaultNumber;
                if (defaultValue instanceof JSONArray) {
                    JSONArray defaults = (JSONArray) defaultValue;
                    int length = defaults.length();
                    double[] components = new double[length];
                    defaultNumber = components;
                    for (; i < length; i++) {
                        components[i] = defaults.getDouble(i);
                    }
                } else {
                    defaultNumber = spec.getDouble("default");
                }
                param = new LayerParam(name, null, min, max, isInt, defaultNumber);
            }
            params.add(param);
        }
        return params;
    }

    /**
     * Always ends by throwing a LutException built from the failure code and message. The catch
     * only routes it through rethrowUnchecked, so whatever its type it leaves undeclared, and this
     * method never returns normally.
     */
    public static final void failWithIllegalInput(String failure, String message) {
        try {
            throw new LutException(failure, message);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Rebuilds config through CaptureOptionsBuilder and copies every option onto the builder,
     * using each option's token as the CaptureRequest key. A value the builder rejects with
     * IllegalArgumentException is skipped after a debug log, so one bad option does not stop the
     * rest from being applied.
     */
    public static void applyParameters(CaptureRequest.Builder builder, OptionConfig config) {
        CaptureOptions options = CaptureOptionsBuilder.from(config).build();
        for (OptionKey option : (Set<OptionKey>) options.listOptions()) {
            CaptureRequest.Key key = (CaptureRequest.Key) option.token;
            try {
                builder.set(key, options.retrieveOption(option));
            } catch (IllegalArgumentException e) {
                Objects.toString(key);
                CommonUtils.debugLog("Camera2CaptureRequestBuilder");
            }
        }
    }

    /**
     * Overrides CONTROL_CAPTURE_INTENT for only two cases. Template 3 (TEMPLATE_RECORD) with
     * usePreviewIntentForRecord gets intent 1 (PREVIEW). Template 4 (TEMPLATE_VIDEO_SNAPSHOT) with
     * useStillIntentForSnapshot gets intent 2 (STILL_CAPTURE). Every other combination keeps the
     * template's own intent. quirks is dereferenced on every path.
     */
    public static void applyCaptureIntent(CaptureRequest.Builder builder, int requestTemplate, CaptureIntentQuirks quirks) {
        Map intents;
        if (requestTemplate == 3 && quirks.usePreviewIntentForRecord) {
            HashMap values = new HashMap<>();
            values.put(CaptureRequest.CONTROL_CAPTURE_INTENT, 1);
            intents = Collections.unmodifiableMap(values);
        } else if (requestTemplate == 4) {
            if (quirks.useStillIntentForSnapshot) {
                HashMap values = new HashMap<>();
                values.put(CaptureRequest.CONTROL_CAPTURE_INTENT, 2);
                intents = Collections.unmodifiableMap(values);
            } else {
                intents = Collections.EMPTY_MAP;
            }
        } else {
            // Dereferences quirks, so a null argument fails with NullPointerException even when no
            // override applies.
            quirks.getClass();
            intents = Collections.EMPTY_MAP;
        }
        for (Map.Entry entry : (Set<Map.Entry>) intents.entrySet()) {
            builder.set((CaptureRequest.Key) entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns null when device is null, when the request has no surfaces, or after
     * ErrorLog.illegalArgument when any deferred surface is missing from configuredSurfaceMap.
     * Otherwise settings are applied in a fixed order: template, capture intent, AE target FPS
     * range, video stabilization, JPEG orientation and quality, then the generic config options.
     * Because the generic options come last, one set for the same key replaces the earlier value.
     */
    public static CaptureRequest createConfiguredRequest(CaptureRequestSpec request, CameraDevice device, HashMap configuredSurfaceMap, boolean applyStabilizationQuirk, CaptureIntentQuirks quirks) throws CameraAccessException {
        if (device != null) {
            ArrayList deferredSurfaces = request.surfaces;
            OptionConfig config = request.config;
            int requestTemplate = request.templateType;
            TreeMap configKeys = config.options;
            List surfaces = Collections.unmodifiableList(deferredSurfaces);
            ArrayList configuredSurfaces = new ArrayList<>();
            for (DeferredSurface deferredSurface : (List<DeferredSurface>) surfaces) {
                Surface surface = (Surface) configuredSurfaceMap.get(deferredSurface);
                if (surface != null) {
                    configuredSurfaces.add(surface);
                    continue;
                }
                ErrorLog.illegalArgument("DeferrableSurface not in configuredSurfaceMap");
                return null;
            }
            if (!configuredSurfaces.isEmpty()) {
                CaptureResultSource reprocessSource = request.captureResultSource;
                CaptureRequest.Builder builder;
                // Template 5 (TEMPLATE_ZERO_SHUTTER_LAG) with a TotalCaptureResult available
                // becomes a reprocess request built from that result. Without one it falls back to
                // template 1 (PREVIEW) when applyStabilizationQuirk is true, and to template 2
                // (STILL_CAPTURE) otherwise. Every other template number goes to the device
                // unchanged.
                if (requestTemplate == 5 && reprocessSource != null && reprocessSource.getCaptureResult() instanceof TotalCaptureResult) {
                    CommonUtils.debugLog("Camera2CaptureRequestBuilder");
                    builder = device.createReprocessCaptureRequest((TotalCaptureResult) reprocessSource.getCaptureResult());
                } else {
                    CommonUtils.debugLog("Camera2CaptureRequestBuilder");
                    if (requestTemplate == 5) {
                        builder = device.createCaptureRequest(applyStabilizationQuirk ? 1 : 2);
                    } else {
                        builder = device.createCaptureRequest(requestTemplate);
                    }
                }
                applyCaptureIntent(builder, requestTemplate, quirks);
                // If retrieveOption throws IllegalArgumentException, the unspecified range stays
                // and no FPS key is written. A set range, for example [30, 30], is copied to
                // CONTROL_AE_TARGET_FPS_RANGE.
                OptionKey fpsOption = CaptureRequestSpec.TARGET_FPS_RANGE_OPTION;
                Object fpsValue = Defaults.UNSPECIFIED_RANGE;
                try {
                    fpsValue = config.retrieveOption(fpsOption);
                } catch (IllegalArgumentException e) {
                    // option not set; keep the unspecified range
                }
                Range fpsRange = (Range) fpsValue;
                Objects.requireNonNull(fpsRange);
                Object targetValue = Defaults.UNSPECIFIED_RANGE;
                if (!fpsRange.equals(targetValue)) {
                    CaptureRequest.Key key = CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE;
                    OptionKey targetOption = CaptureRequestSpec.TARGET_FPS_RANGE_OPTION;
                    try {
                        targetValue = config.retrieveOption(targetOption);
                    } catch (IllegalArgumentException e) {
                        // option not set; keep the unspecified range
                    }
                    Range targetRange = (Range) targetValue;
                    Objects.requireNonNull(targetRange);
                    builder.set(key, targetRange);
                }
                // If either of the request's modes is 1, CONTROL_VIDEO_STABILIZATION_MODE is set
                // to 0 (OFF). Otherwise a preview mode of 2 sets it to 2 (PREVIEW_STABILIZATION),
                // else a video mode of 2 sets it to 1 (ON). Any other pair leaves the template
                // default.
                int previewStabilization = request.getPreviewStabilizationMode();
                int index = 0;
                if (previewStabilization != 1 && request.getVideoStabilizationMode() != 1) {
                    if (request.getPreviewStabilizationMode() == 2) {
                        builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 2);
                    } else if (request.getVideoStabilizationMode() == 2) {
                        builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 1);
                    }
                } else {
                    builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 0);
                }
                OptionKey orientationOption = CaptureRequestSpec.JPEG_ORIENTATION_OPTION;
                // JPEG keys are written only when present in the config's option map; otherwise
                // the template's own JPEG defaults stay.
                if (configKeys.containsKey(orientationOption)) {
                    builder.set(CaptureRequest.JPEG_ORIENTATION, (Integer) config.retrieveOption(orientationOption));
                }
                OptionKey qualityOption = CaptureRequestSpec.JPEG_QUALITY_OPTION;
                if (configKeys.containsKey(qualityOption)) {
                    // CaptureRequest.JPEG_QUALITY takes a Byte, so the stored Integer is narrowed,
                    // for example 95 becomes (byte) 95.
                    builder.set(CaptureRequest.JPEG_QUALITY, ((Integer) config.retrieveOption(qualityOption)).byteValue());
                }
                applyParameters(builder, config);
                int size = configuredSurfaces.size();
                while (index < size) {
                    Object configuredSurface = configuredSurfaces.get(index);
                    index++;
                    builder.addTarget((Surface) configuredSurface);
                }
                // Targets go in surface-list order, then the request's tag is attached so the
                // built request carries it.
                builder.setTag(request.tag);
                return builder.build();
            }
        }
        return null;
    }

    /**
     * Builds from the template, the capture intent override and the generic config options only,
     * with no surface lookup and no targets added. Returns null when device is null.
     */
    public static CaptureRequest createSingleRequest(CaptureRequestSpec request, CameraDevice device, CaptureIntentQuirks quirks) throws CameraAccessException {
        if (device == null) {
            return null;
        }
        int requestTemplate = request.templateType;
        CommonUtils.debugLog("Camera2CaptureRequestBuilder");
        CaptureRequest.Builder builder = device.createCaptureRequest(requestTemplate);
        applyCaptureIntent(builder, requestTemplate, quirks);
        applyParameters(builder, request.config);
        return builder.build();
    }

    /**
     * Returns a Handler on looper whose messages are asynchronous. API 28+ uses the public
     * factory. Below that, Handler's (Looper, Callback, boolean) constructor is called with async
     * true; if it cannot be found, accessed or instantiated, an ordinary synchronous Handler is
     * returned. An exception thrown by the constructor itself is unwrapped: a RuntimeException or
     * Error is rethrown as is, and anything else is wrapped in a RuntimeException.
     */
    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return ApiCompat.createAsyncHandlerCompat(looper);
        }
        // Older releases only expose the async constructor through reflection.
        try {
            Class[] parameterTypes = {Looper.class, Handler.Callback.class, boolean.class};
            return Handler.class.getDeclaredConstructor(parameterTypes).newInstance(looper, null, Boolean.TRUE);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            return new Handler(looper);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /**
     * Double-checked lazy creation. The unlocked read returns an existing instance without
     * locking, and the second check under the class lock stops two racing threads from each
     * creating one.
     */
    public static DirectExecutor getInstance() {
        if (DirectExecutor.instance != null) {
            return DirectExecutor.instance;
        }
        synchronized (DirectExecutor.class) {
            if (DirectExecutor.instance == null) {
                DirectExecutor.instance = new DirectExecutor();
            }
        }
        return DirectExecutor.instance;
    }

    /**
     * Maps a KClass to the class used for boxed values: a primitive becomes its wrapper, for
     * example int becomes Integer.class and void becomes Void.class. Any non-primitive class is
     * returned unchanged. The argument must be a ClassHolder, or the cast throws
     * ClassCastException.
     */
    public static final Class boxedClass(kotlin.reflect.KClass type) {
        Class javaClass = ((ClassHolder) type).getJavaClass();
        if (javaClass.isPrimitive()) {
            switch (javaClass.getName()) {
                case "double":
                    return Double.class;
                case "int":
                    return Integer.class;
                case "byte":
                    return Byte.class;
                case "char":
                    return Character.class;
                case "long":
                    return Long.class;
                case "void":
                    return Void.class;
                case "boolean":
                    return Boolean.class;
                case "float":
                    return Float.class;
                case "short":
                    return Short.class;
                default:
                    break;
            }
        }
        return javaClass;
    }

    // Last element of the progression from value towards towardsValue with the given step.
    public static final int alignToStep(int value, int towardsValue, int step) {
        // Counts upward using non-negative remainders. Example: value 3, towardsValue 10, step 4
        // gives 10 mod 4 = 2, 3 mod 4 = 3, (2 - 3) mod 4 = 3, result 10 - 3 = 7, the last term of
        // 3, 7.
        if (step > 0) {
            if (value < towardsValue) {
                int endRem = towardsValue % step;
                int endMod = endRem < 0 ? endRem + step : endRem;
                int valueRem = value % step;
                int delta = (endMod - (valueRem < 0 ? valueRem + step : valueRem)) % step;
                return towardsValue - (delta < 0 ? delta + step : delta);
            }
        } else {
            // Reached only for step 0, which throws IllegalArgumentException.

            if (step >= 0) {
                ErrorLog.illegalArgument("Step is zero.");
                return 0;
            }
            // Counts downward. Example: value 10, towardsValue 3, step -4 gives 10 mod 4 = 2, 3
            // mod 4 = 3, (2 - 3) mod 4 = 3, result 3 + 3 = 6, the last term of 10, 6.
            if (value > towardsValue) {
                int positiveStep = -step;
                int valueRem = value % positiveStep;
                int valueMod = valueRem < 0 ? valueRem + positiveStep : valueRem;
                int endRem = towardsValue % positiveStep;
                int delta = (valueMod - (endRem < 0 ? endRem + positiveStep : endRem)) % positiveStep;
                return (delta < 0 ? delta + positiveStep : delta) + towardsValue;
            }
        }
        // When value is already at or past towardsValue in the step's direction, towardsValue is
        // returned as is, for example value 10, towardsValue 3, step 4 gives 3.
        return towardsValue;
    }

    /**
     * Same double-checked pattern as getInstance, for the shared LazyService.
     */
    public static LazyService getLazyService() {
        if (LazyService.instance != null) {
            return LazyService.instance;
        }
        synchronized (LazyService.class) {
            if (LazyService.instance == null) {
                LazyService.instance = new LazyService();
            }
        }
        return LazyService.instance;
    }

    /**
     * Same double-checked pattern, for the shared LazyRegistry.
     */
    public static LazyRegistry getLazyRegistry() {
        if (LazyRegistry.instance != null) {
            return LazyRegistry.instance;
        }
        synchronized (LazyRegistry.class) {
            if (LazyRegistry.instance == null) {
                LazyRegistry.instance = new LazyRegistry();
            }
        }
        return LazyRegistry.instance;
    }

    /**
     * Reads a boolean application meta-data entry from the manifest. Flag 128 is GET_META_DATA;
     * without it metaData would not be filled in. A missing package, an absent bundle or an absent
     * key all yield false.
     */
    public static boolean isContentSizingEnabled(Context context) {
        Context applicationContext = context.getApplicationContext();
        BaseBundle metaData = null;
        try {
            metaData = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), 128).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return metaData != null ? metaData.getBoolean("io.flutter.embedding.android.EnableContentSizing", false) : false;
    }

    /**
     * Same double-checked pattern, caching one wrapper around a Handler bound to the main Looper
     * so all callers share that handler.
     */
    public static HandlerWrapper getMainHandlerWrapper() {
        if (Utils.cachedInstance != null) {
            return Utils.cachedInstance;
        }
        synchronized (Utils.class) {
            if (Utils.cachedInstance == null) {
                Utils.cachedInstance = new HandlerWrapper(new Handler(Looper.getMainLooper()));
            }
        }
        return Utils.cachedInstance;
    }

    /**
     * Reads the task state once, so the exception and the value come from the same snapshot, and
     * wraps a failure as a Kotlin Result failure. With direct false, cont is resumed as is. With
     * direct true, cont must be a DispatchedResumable; its inner continuation is resumed between
     * CoreUtils.resolveResult and CoreUtils.handleResult, and the latter runs in finally even if
     * resumeWith throws. attachUndispatched runs only when resolveResult returns something other
     * than noThreadElements.
     */
    public static final void resumeWithResult(PendingTask result, Resumable cont, boolean direct) {
        Object state = PendingTask.STATE.get(result);
        Throwable exception = result.getExceptionalResult(state);
        Object outcome;
        if (exception != null) {
            outcome = kotlin.ResultKt.createFailure(exception);
        } else {
            outcome = result.getSuccessfulResult(state);
        }
        if (direct) {
            DispatchedResumable dispatched = (DispatchedResumable) cont;
            ContextResumable continuation = dispatched.continuation;
            Object contextElement = dispatched.contextElement;
            ExecutionContext context = continuation.context;
            Object updatedState = CoreUtils.resolveResult(context, contextElement);
            if (updatedState != CoreUtils.noThreadElements) {
                IndexChecks.attachUndispatched(continuation, context);
            }
            try {
                continuation.resumeWith(outcome);
            } finally {
                CoreUtils.handleResult(context, updatedState);

            }
            return;
        }
        cont.resumeWith(outcome);
    }

    public void onChanged(boolean enabled) {}

    public abstract void onEnabledChanged(boolean enabled);

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
