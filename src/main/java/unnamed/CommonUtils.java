/*
 * Collects static helpers that a larger Android and Flutter program shares: future composition,
 * lazily created shared executors and dispatchers, JSON conversion and schema parsing, OpenGL
 * texture upload, face-landmark geometry, display metrics forwarding and argument checks.
 * startTask is the common entry for building an ObservableFuture from a Computation.
 * completeOrWrap, allOfWithTimeout and the helpers that use getDefaultExecutor all go through it.
 * The shared state is the set of singletons that the get* methods create on first use and then
 * reuse.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;

import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonUtils implements Helper {

    public static final StateMarker resumeToken = new StateMarker("RESUME_TOKEN", 4);
    public static final IntCounter defaultQueue = new IntCounter(2);
    public static final int[] faceLandmarkIndices;

    static {
        // Each entry is a landmark number, not an array offset. computeLandmarkOffsets multiplies
        // it by 3 because landmarks are stored as consecutive (x, y, z) triples.
        faceLandmarkIndices = new int[]{33, 263, 152};
    }

    /**
     * A future that is already done is returned as the same object without a new task. Otherwise
     * it is wrapped through startTask with a FutureForwarder, so the caller always gets back an fs it can chain
     * on.
     */
    public static ListenableFuture completeOrWrap(ListenableFuture future) {
        Objects.requireNonNull(future);
        return future.isDone() ? future : startTask(new FutureForwarder(future, 0));
    }

    /**
     * The CallbackListener always runs on the given executor. The CancelForwarder runnable is attached only when
     * useScheduler is true and the callback already has a listenerFuture, and it then runs on the
     * shared DirectExecutor rather than the caller's executor.
     */
    public static void addCallback(boolean useScheduler, ListenableFuture future, Completer callback, DirectExecutor executor) {
        Objects.requireNonNull(future);
        Objects.requireNonNull(callback);
        Objects.requireNonNull(executor);
        CompleterCallback wrapper = new CompleterCallback(1, callback);
        future.addListener(new CallbackListener(future, wrapper), executor);
        if (useScheduler) {
            CancelForwarder runnable = new CancelForwarder(future, 0);
            DirectExecutor defaultExecutor = getDefaultExecutor();
            com.google.common.util.concurrent.ListenableFuture scheduler = callback.cancellationFuture;

            if (scheduler != null) {
                scheduler.addListener(runnable, defaultExecutor);
            }
        }
    }

    public static void registerGeneratedPlugins(io.flutter.embedding.engine.FlutterEngine engine) {
        try {
            Class[] paramTypes = {io.flutter.embedding.engine.FlutterEngine.class};
            // registerWith is looked up and invoked by reflection as a static method, hence the
            // null receiver. Any failure in the lookup or the call is caught below and not
            // propagated to the caller.
            GeneratedPluginRegistrant.class.getDeclaredMethod("registerWith", paramTypes).invoke(null, engine);
        } catch (Exception e) {
            Objects.toString(engine);
        }
    }

    /**
     * Each source's future is first normalized by completeOrWrap. A snapshot copy of that list is
     * handed to the FutureListCombiner so later changes to futures cannot affect it. The combined
     * wait is bounded through TimedWaiter with the dispatcher and the value 5000L. The FutureChain
     * stage then receives the original source list together with resultCallback.
     */
    public static ObservableFuture allOfWithTimeout(ArrayList list, ResultCallback3 resultCallback, java.util.concurrent.Executor dispatcher) {
        ArrayList futures = new ArrayList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            FutureSource source = (FutureSource) list.get(i);
            ListenableFuture future = source.getFuture();
            futures.add(completeOrWrap(future));
        }
        ArrayList snapshot = new ArrayList(futures);
        FutureListCombiner combiner = new FutureListCombiner(snapshot, false, getDefaultExecutor());
        TimedWaiter timedWaiter = new TimedWaiter(combiner, dispatcher, 5000L);
        ObservableFuture startedFuture = startTask(timedWaiter);
        FutureChain futureChain = new FutureChain(startedFuture, resultCallback, list, 2);
        return startTask(futureChain);
    }

    public static final String safeToString(Printable printable) {
        // GuardedData is printed with its own toString. Every other object gets its toString plus
        // an identity suffix, for example "Foo[x]@1b6d3586".
        if (printable instanceof GuardedData) {
            return printable.toString();
        }
        Object obj;
        try {
            obj = printable + "@" + identityHashHex(printable);
        } catch (Throwable t) {
            // A throwing toString is captured in a holder instead of escaping, so this method can
            // still produce a string for that object.
            obj = new ThrowableHolder(t);
        }
        // Fall back to the class name when toString() itself failed
        return (String) (ThrowableHolder.exceptionOrNull(obj) != null ? printable.getClass().getName() + '@' + identityHashHex(printable) : obj);
    }

    public static TransformFuture thenApplyAsync(ListenableFuture future, Transform transform, Executor executor) {
        // The returned future is registered as a listener on the source, so the transform runs on
        // the executor only after the source completes. The caller receives it immediately, before
        // any result exists.
        TransformFuture transformFuture = new TransformFuture(transform, future);
        future.addListener(transformFuture, executor);
        return transformFuture;
    }

    public static Object toJsonValue(Object origin) {
        // Java null maps to JSONObject.NULL, so lists and maps keep null entries rather than
        // dropping them.
        if (origin == null) {
            return JSONObject.NULL;
        }
        if (!(origin instanceof JSONArray)) {
            if (origin instanceof JSONObject || origin.equals(JSONObject.NULL)) {
                return origin;
            }
            try {
                // Collections and arrays (primitive ones included, since Array.get boxes each
                // element) become JSONArrays converted element by element. For example, int[]{1,
                // 2} becomes [1,2] and List.of("a") becomes ["a"].
                if (origin instanceof Collection) {
                    JSONArray array = new JSONArray();
                    for (Object item : (Collection) origin) {
                        array.put(toJsonValue(item));
                    }
                    return array;
                } else if (origin.getClass().isArray()) {
                    JSONArray array = new JSONArray();
                    int length = Array.getLength(origin);
                    for (int i = 0; i < length; i++) {
                        array.put(toJsonValue(Array.get(origin, i)));
                    }
                    return array;
                } else if (origin instanceof Map) {
                    // Map keys are cast to String, so a map with non-String keys throws
                    // ClassCastException. That exception is caught below and the whole value
                    // becomes null.
                    JSONObject obj = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) ((Map) origin).entrySet()) {
                        obj.put((String) entry.getKey(), toJsonValue(entry.getValue()));
                    }
                    return obj;
                } else if (origin instanceof Boolean || origin instanceof Byte || origin instanceof Character || origin instanceof Double || origin instanceof Float || origin instanceof Integer || origin instanceof Long || origin instanceof Short || origin instanceof String) {
                    return origin;
                } else if (origin.getClass().getPackage().getName().startsWith("java.")) {
                    return origin.toString();
                }
            } catch (Exception ignore) { return null; }
            // Values that cannot be represented in JSON
            return null;
        }
        return origin;
    }

    public static final double clampedFraction(double value, double min, double max) {
        // Maps value linearly so min gives 0 and max gives 1, then clamps to [0, 1]. For example,
        // 5 in [0, 10] gives 0.5, and 15 gives 1.0. When max equals min the division gives
        // infinity (clamped to 0 or 1) or, for 0/0, NaN, which the clamps pass through.
        return Math.min(1.0, Math.max(0.0, (value - min) / (max - min)));
    }

    public static final double clampedMapValue(JointResult jointResult, String key, double default2, double min, double max2) {
        Double value = (Double) jointResult.values.get(key);
        List list = EffectSettings.items;
        // A missing, infinite or NaN entry falls back to default2. The chosen value is then
        // clamped, so the default is clamped too. For example, 12 with range [0, 10] returns 10,
        // and NaN with default 3 returns 3.
        double fallback = (value != null && (!value.isInfinite()) && (!value.isNaN())) ? value.doubleValue() : default2;
        if (fallback < min) {
            return min;
        }
        return fallback > max2 ? max2 : fallback;
    }

    public static final int loadTextureFromAsset(android.content.Context context, String string) throws IOException {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // Non-premultiplied decoding keeps straight alpha, and disabling scaling keeps the asset's
        // own pixel dimensions instead of adjusting them for screen density.
        options.inPremultiplied = false;
        options.inScaled = false;
        InputStream inputStream = context.getAssets().open(string);
        Bitmap bitmap;
        try {
            bitmap = android.graphics.BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Throwable t) {
            try {
                throw t;
            } finally {
                // The stream is closed on both the failure path and the success path below, and
                // the original throwable is rethrown after closing.
                kotlin.io.CloseableKt.closeFinally(inputStream, t);
            }
        }
        kotlin.io.CloseableKt.closeFinally(inputStream, null);
        if (bitmap == null) {
            // A stream that cannot be decoded yields 0 instead of a texture name.
            return 0;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Four bytes per pixel: a 100x50 bitmap needs a direct buffer of 20,000 bytes. The
        // position is reset after the copy so the upload reads from the first byte.
        ByteBuffer buffer = ByteBuffer.allocateDirect(h * w * 4).order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(buffer);
        buffer.position(0);
        // Remember the current binding so it can be restored afterwards
        int[] cur = new int[1];
        // Every GL call here needs a current GL context on the calling thread.
        android.opengl.GLES20.glGetIntegerv(android.opengl.GLES20.GL_TEXTURE_BINDING_2D, cur, 0);
        int[] textureId = new int[1];
        android.opengl.GLES20.glGenTextures(1, textureId, 0);
        android.opengl.GLES20.glBindTexture(android.opengl.GLES20.GL_TEXTURE_2D, textureId[0]);
        android.opengl.GLES20.glPixelStorei(android.opengl.GLES20.GL_UNPACK_ALIGNMENT, 4);
        android.opengl.GLES20.glTexImage2D(android.opengl.GLES20.GL_TEXTURE_2D, 0, android.opengl.GLES30.GL_RGBA8, bitmap.getWidth(), bitmap.getHeight(), 0, android.opengl.GLES20.GL_RGBA, android.opengl.GLES20.GL_UNSIGNED_BYTE, buffer);
        android.opengl.GLES20.glTexParameteri(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_MIN_FILTER, android.opengl.GLES20.GL_LINEAR);
        android.opengl.GLES20.glTexParameteri(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_MAG_FILTER, android.opengl.GLES20.GL_LINEAR);
        android.opengl.GLES20.glTexParameteri(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_WRAP_S, android.opengl.GLES20.GL_CLAMP_TO_EDGE);
        android.opengl.GLES20.glTexParameteri(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_WRAP_T, android.opengl.GLES20.GL_CLAMP_TO_EDGE);
        // The bitmap is recycled only after the pixels were copied into the buffer and uploaded,
        // so the texture data no longer depends on it.
        bitmap.recycle();
        // Rebinding the saved name means callers find their previous texture binding unchanged.
        // The caller owns the new texture name that is returned.
        android.opengl.GLES20.glBindTexture(android.opengl.GLES20.GL_TEXTURE_2D, cur[0]);
        return textureId[0];
    }

    public static MoodLimits parseMoodConfig(JSONObject config) throws JSONException {
        JSONObject mood = config.getJSONObject("mood");
        Iterator keys = mood.keys();
        Set set = kotlin.sequences.SequencesKt.toSet(kotlin.sequences.SequencesKt.asSequence(keys));
        // The mood object must contain exactly holdMs and switchMarginPct. Because the sets are
        // compared for equality, an extra key fails just as a missing one does, with an
        // IllegalArgumentException naming the keys found.
        if (!set.equals(kotlin.collections.SetsKt.setOf(new String[]{"holdMs", "switchMarginPct"}))) {
            StringBuilder message = new StringBuilder();
            message.append("gfx-schema.json v20.mood fields ");
            message.append(set);
            message.append(" != the reader's");
            throw new IllegalArgumentException(message.toString());
        }

        // Missing or mistyped fields throw JSONException from the getX calls instead of taking
        // defaults.
        int formatVersion = config.getInt("formatVersion");
        JSONArray moodEventsArr = config.getJSONArray("moodEvents");
        int len = moodEventsArr.length();
        ArrayList moodEvents = new ArrayList(len);
        for (int i = 0; i < len; i++) {
            moodEvents.add(moodEventsArr.getString(i));
        }

        JSONArray capsArr = config.getJSONArray("capabilities");
        int len2 = capsArr.length();
        ArrayList capabilities = new ArrayList(len2);
        for (int i = 0; i < len2; i++) {
            capabilities.add(capsArr.getString(i));
        }

        JSONObject holdMsObj = mood.getJSONObject("holdMs");
        // Each range is stored as a two-element array, min first and then max. Its default is read
        // separately from the same sub-object.
        double[] holdRange = {holdMsObj.getDouble("min"), holdMsObj.getDouble("max")};
        double holdDefault = mood.getJSONObject("holdMs").getDouble("default");
        JSONObject marginObj = mood.getJSONObject("switchMarginPct");
        double[] marginRange = {marginObj.getDouble("min"), marginObj.getDouble("max")};
        double marginDefault = mood.getJSONObject("switchMarginPct").getDouble("default");

        return new MoodLimits(formatVersion, moodEvents, capabilities,
                holdRange,
                holdDefault,
                marginRange,
                marginDefault);
    }

    public static String sha256Hex(byte[] bytes) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
        // The digest is always 32 bytes. It is passed to ByteJoiner.joinToString with
        // ValueConverter.HEX_BYTE to build the returned string.
        byte[] digest = md.digest(bytes);
        return ByteJoiner.joinToString(digest, ValueConverter.HEX_BYTE);
    }

    public static String formatArgs(Object[] args, int length, String format) {
        // Only the first length arguments are passed to format. A length larger than args pads
        // with nulls, and a negative length throws NegativeArraySizeException.
        return String.format(format, Arrays.copyOf(args, length));
    }

    public static final void computeLandmarkOffsets(float[] landmarks, final LandmarkSource drawState, final float w, final float h, float[] positions, final float[] tmp, final BoxCalc box, float[] result) {
        for (int i = 0; i < 3; i++) {
            // Only the x and y of each selected triple are mapped. They are scaled to pixels, and
            // y is flipped so that 0 in mapped space is the bottom edge at h. The results are
            // written back into positions at the same offsets.
            int idx = faceLandmarkIndices[i] * 3;
            drawState.frame.mapper.map(landmarks[idx], landmarks[idx + 1], tmp);
            positions[idx] = tmp[0] * w;
            positions[idx + 1] = (1.0f - tmp[1]) * h;
        }
        FaceGeometry.computeFrame(positions, box);
        float t = box.scale;
        // A size of zero, a negative size or NaN all give a zero offset.
        if (!(t > 0.0f)) {
            result[0] = 0.0f;
            result[1] = 0.0f;
            return;
        }
        float bX = box.dirX;
        float bY = box.dirY;
        // The offset is the box axis scaled by 30% of the box size, then normalized by the view
        // size, with y negated. For example, size 100, axisX 0.5 and w 1000 give 0.015.
        float scale = t * 0.3f;
        result[0] = (bX * scale) / w;
        result[1] = (-(bY * scale)) / h;
    }

    public static boolean computeHeadRatios(float[] landmarks, double[] output) {
        // Only when computeBaseRatios succeeds are output[4] and output[5] filled. Landmark x and
        // y sit at consecutive even and odd offsets, so 789 and 790 form one point.
        if (!Utils.computeFaceShape(landmarks, output)) { return false; }

        double interEarSpread = Math.hypot((double) landmarks[789] - landmarks[99], (double) landmarks[790] - landmarks[100]);
        double eyeCenterX = ((double) landmarks[39] + landmarks[42]) * 0.5d;
        double eyeCenterY = ((double) landmarks[40] + landmarks[43]) * 0.5d;
        double earCenterX = eyeCenterX - ((double) landmarks[99] + landmarks[789]) * 0.5d;
        double earCenterY = eyeCenterY - ((double) landmarks[100] + landmarks[790]) * 0.5d;
        double axisLen = Math.hypot(earCenterX, earCenterY);
        // The axis runs from the midpoint of the points at 99 and 789 to the eye-centre midpoint.
        // An axis shorter than 0.001, or a NaN length, returns false and leaves output[4] and
        // output[5] untouched.
        if (!(axisLen > 0.001d)) { return false; }

        // Project the offsets onto the normalized axis, relative to the ear spread
        double axisX = earCenterX / axisLen;
        double axisY = earCenterY / axisLen;
        // Each ratio is the signed length of the vector from a landmark to the eye centre along
        // the unit axis, divided by the spread between the points at 99 and 789. For example, a
        // projection of 20 with a spread of 100 gives 0.2.
        output[4] = ((eyeCenterX - landmarks[183]) * axisX + (eyeCenterY - landmarks[184]) * axisY) / interEarSpread;
        output[5] = ((eyeCenterX - landmarks[873]) * axisX + (eyeCenterY - landmarks[874]) * axisY) / interEarSpread;
        return true;
    }

    public static void updateDisplayMetrics(android.content.Context context, io.flutter.embedding.engine.FlutterEngine engine) {
        try {
            Activity activity = findActivity(context);
            // Contexts with no Activity anywhere in their wrapper chain skip the update entirely.
            if (activity != null) {
                DisplayHolder.INSTANCE.getClass();
                int id = DisplayConstants.mode;
                int sdkInt = android.os.Build.VERSION.SDK_INT;
                Rect bounds;
                // From API 30 the bounds come from the maximum window metrics. Older versions use
                // the display's real size anchored at the origin.
                if (sdkInt >= 30) {
                    bounds = activity.getSystemService(android.view.WindowManager.class).getMaximumWindowMetrics().getBounds();
                } else {
                    Object systemService = activity.getSystemService("window");
                    Display defaultDisplay = ((android.view.WindowManager) systemService).getDefaultDisplay();
                    Point point = new Point();
                    defaultDisplay.getRealSize(point);
                    bounds = new Rect(0, 0, point.x, point.y);
                }
                WindowMetrics metrics;
                if (sdkInt >= 30) {
                    if (sdkInt >= 30) {
                        metrics = WindowMetricsCompat.INSTANCE.computeMetrics(activity);
                    } else {
                        throw new Exception("Incompatible SDK version");
                    }
                } else {
                    metrics = (sdkInt >= 34 ? new MetricsApi34()
                            : sdkInt >= 31 ? new MetricsApi31()
                            : sdkInt >= 30 ? new MetricsApi30()
                            : sdkInt >= 29 ? new MetricsApi29() : new MetricsLegacy()).computeMetrics();
                }
                int left = bounds.left;
                int top = bounds.top;
                int right = bounds.right;
                int bottom = bounds.bottom;
                // The bounds must be ordered. Otherwise Checks.failArgument is called with both
                // values in the message, and the engine is not updated.
                if (left <= right) {
                    if (top <= bottom) {
                        float width = new Rect(left, top, right, bottom).width();
                        float height = new Rect(left, top, right, bottom).height();
                        float density = context.getResources().getDisplayMetrics().density;
                        // Width and height are in pixels, and the density is passed alongside
                        // them.
                        engine.getFlutterJNI().updateDisplayMetrics(0, width, height, density);
                    } else {
                        ErrorLog.illegalArgument(StringUtil.joinTwoInts("top must be less than or equal to bottom, top: ", ", bottom: ", top, bottom));
                    }
                } else {
                    ErrorLog.illegalArgument(StringUtil.joinTwoInts("Left must be less than or equal to right, left: ", ", right: ", left, right));
                }
            }
        } catch (Throwable t) {
            // Any throwable, checked ones included, leaves the method unchanged and undeclared
            // through sneakyRethrow.
            throw sneakyRethrow(t);
        }
    }

    /**
     * A camera debug trace of which only the tag is left; logged at debug level.
     */
    public static void debugLog(String tag) {
        android.util.Log.d(tag, tag);
    }

    public static void checkArgument(boolean z) {

        if (!z) { throw new IllegalArgumentException(); }
    }

    public static void checkState(boolean state, String str) {
        if (state) { return; }
        ErrorLog.illegalState(str);
    }

    public static void checkInRange(int i, int startInclusive, int endInclusive, String name) {
        // Both bounds are inclusive. For example, name "count" with range [1, 5] and i = 0 throws
        // "count is out of range of [1, 5] (too low)", and i = 6 throws the same text ending in
        // "(too high)".
        if (i < startInclusive) {
            Locale locale = Locale.US;
            StringBuilder error = new StringBuilder();
            error.append(name);
            error.append(" is out of range of [");
            error.append(startInclusive);
            error.append(", ");
            error.append(endInclusive);
            error.append("] (too low)");
            throw new IllegalArgumentException(error.toString());
        }
        if (i > endInclusive) {
            Locale locale2 = Locale.US;
            StringBuilder error2 = new StringBuilder();
            error2.append(name);
            error2.append(" is out of range of [");
            error2.append(startInclusive);
            error2.append(", ");
            error2.append(endInclusive);
            error2.append("] (too high)");
            throw new IllegalArgumentException(error2.toString());
        }
    }

    public static void checkNotNull(Object obj, String str) {
        if (obj != null) { return; }
        ErrorLog.nullPointer(str);
    }

    public static void checkCondition(boolean condition, String message) {
        if (condition) { return; }
        ErrorLog.illegalState(message);
    }

    public static DirectExecutor getDefaultExecutor() {
        // Lazy initialisation with a double check: the unlocked read skips locking once the
        // instance exists, and the check inside the class lock ensures only one instance is
        // created. getSharedPool, getSharedDefault and getMainDispatcher follow the same pattern.
        if (DirectExecutor.instance != null) { return DirectExecutor.instance; }
        synchronized (DirectExecutor.class) {
            if (DirectExecutor.instance == null) {
                DirectExecutor.instance = new DirectExecutor();
            }
        }
        return DirectExecutor.instance;
    }

    public static Activity findActivity(android.content.Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Wrapper contexts are unwrapped one base context at a time until an Activity is found. A
        // chain that ends in a non-wrapper context yields null.
        if (context instanceof android.content.ContextWrapper) {
            return findActivity(((android.content.ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static Object getDoneResult(Future future) throws ExecutionException {
        // Because the future is already done, get returns at once. The uninterruptible wrapper
        // only guards the interrupt flag.
        checkCondition(future.isDone(), "Future was expected to be done, " + future);
        return getUninterruptibly(future);
    }

    public static ObservableFuture startTask(Awaitable computation) {
        Completer wrapper = new Completer();
        // Each task gets a fresh ResultHolder as its listenerFuture. addCallback attaches to that
        // when its scheduler option is used.
        wrapper.cancellationFuture = com.google.common.util.concurrent.SettableFuture.create();
        ObservableFuture taskFuture = new ObservableFuture(wrapper);
        wrapper.future = taskFuture;
        // The computation's class serves as the default tag
        wrapper.tag = computation.getClass();
        try {
            // The computation runs synchronously on the calling thread. A non-null return value
            // replaces the default tag, and an exception fails the returned future instead of
            // propagating to the caller.
            Object result = computation.awaitResult(wrapper);
            if (result != null) {
                wrapper.tag = result;
            }
        } catch (Exception e) {
            taskFuture.setException(e);
        }
        return taskFuture;
    }

    public static final String identityHashHex(Object object) {
        // For example, an identity hash of 255 gives "ff". The identity hash is used even when the
        // class overrides hashCode.
        return Integer.toHexString(System.identityHashCode(object));
    }

    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean interrupted = false;
        // Keep waiting through interrupts, then restore the interrupt flag
        while (true) {
            try {
                Object result = future.get();
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                return result;
            } catch (InterruptedException e) {
                // An interrupt does not abort the wait. It is remembered and re-asserted on the
                // thread once get returns a value or throws, including ExecutionException and
                // CancellationException.
                interrupted = true;
            } catch (Throwable t) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw t;
            }
        }
    }

    public static TaskExecutor getSharedPool() {
        if (TaskExecutor.instance != null) { return TaskExecutor.instance; }
        synchronized (TaskExecutor.class) {
            if (TaskExecutor.instance == null) {
                TaskExecutor.instance = new TaskExecutor();
            }
        }
        return TaskExecutor.instance;
    }

    // Rotates the vector about the (1, 1, 1) axis by the given angle in degrees
    public static void rotateVector(double[] source, double degrees, double[] destination, int offset) {
        double rad = (degrees * Math.PI) / 180.0d;
        double cosOfRad = Math.cos(rad);
        double sinOfRad = Math.sin(rad);
        double oneOverSqrt3 = 1.0d / Math.sqrt(3.0d);
        double x = source[0];
        double y = source[1];
        double z = source[2];
        // The component along the axis equals (x + y + z) / 3 on each coordinate, scaled by 1 −
        // cos. Together with the cross-product and cosine terms this gives the rotation. For
        // example, 120 degrees maps (1, 0, 0) to (0, 1, 0).
        double parallel = (1.0d - cosOfRad) * (oneOverSqrt3 * ((x + y + z) * oneOverSqrt3));
        // Writes three values starting at offset, so destination needs at least offset + 3
        // elements. source may be the same array only if offset does not overlap indices 1 and 2,
        // which are re-read below.
        destination[offset] = (z - y) * oneOverSqrt3 * sinOfRad + x * cosOfRad + parallel;
        destination[offset + 1] = (x - z) * oneOverSqrt3 * sinOfRad + source[1] * cosOfRad + parallel;
        destination[offset + 2] = (y - x) * oneOverSqrt3 * sinOfRad + source[2] * cosOfRad + parallel;
    }

    public static EmptyWrapper wrapOrEmpty(Object item) {
        // Null always maps to the shared EMPTY instance, so a null item never gets a new wrapper.
        if (item == null) {
            return EmptyWrapper.EMPTY;
        }
        return new EmptyWrapper(item, 0);
    }

    public static SharedDefaultHolder getSharedDefault() {
        if (SharedDefaultHolder.instance != null) {
            return SharedDefaultHolder.instance;
        }
        synchronized (SharedDefaultHolder.class) {
            if (SharedDefaultHolder.instance == null) {
                SharedDefaultHolder.instance = new SharedDefaultHolder();
            }
        }
        return SharedDefaultHolder.instance;
    }

    public static boolean isContentSizingEnabled(android.content.Context context) {
        boolean enabled = false;
        android.os.Bundle metaData = null;
        android.content.Context appContext = context.getApplicationContext();
        try {
            PackageManager pm = appContext.getPackageManager();
            // If the package cannot be found the metadata stays null and the method reports false.
            // A missing key also reads as false.
            metaData = pm.getApplicationInfo(appContext.getPackageName(), 128).metaData;
        } catch (PackageManager.NameNotFoundException e) {}
        if (metaData != null) {
            enabled = metaData.getBoolean("io.flutter.embedding.android.EnableContentSizing", false);
        }
        return enabled;
    }

    public static HandlerWrapper getMainDispatcher() {
        if (HandlerWrapper.instance != null) { return HandlerWrapper.instance; }
        synchronized (HandlerWrapper.class) {
            if (HandlerWrapper.instance == null) {
                // The dispatcher posts through a Handler bound to the main looper, so work sent
                // through it runs on the main thread whatever thread first created it.
                HandlerWrapper.instance = new HandlerWrapper(new android.os.Handler(android.os.Looper.getMainLooper()));
            }
        }
        return HandlerWrapper.instance;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so checked exceptions pass through without
        // being declared. The RuntimeException return type lets callers write "throw
        // sneakyRethrow(t)" so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
