/*
 * Static helpers shared across the program: precondition checks that raise on failure, bounded
 * reading of system properties, future and coroutine plumbing, OpenGL buffer setup, landmark
 * projection and Android version-dependent compatibility paths. Most methods are independent and
 * stateless; the only shared data are the public arrays filled once by the static block, which
 * projectLandmarks reads through sizes. Future helpers build on each other, for example getDone
 * checks completion and then defers to getUninterruptibly. Version checks pick the platform API on
 * newer SDKs and fall back to reflection or older overloads elsewhere.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.camera2.CameraCharacteristics;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugins.GeneratedPluginRegistrant;

import java.lang.reflect.InvocationTargetException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Checks {
    public static final CommonState instance = new CommonState();

    /**
     * Four-byte arrays filled by the static block below, each ending in a zero byte; being public
     * arrays, their contents can be changed by any caller.
     */
    public static final byte[] versionBytes15;
    public static final byte[] versionBytes10;
    public static final byte[] versionBytes9;
    public static final byte[] versionBytes5;
    public static final byte[] versionBytes1;
    public static final byte[] versionBytesAlt1;
    public static final byte[] versionBytes2;
    /**
     * Read only by projectLandmarks, where each entry times 3 gives the offset of an x value in
     * the flat landmarks array.
     */
    public static final int[] sizes;

    /**
     * Checks only the upper bound, and equality passes: toIndex 5 with size 5 is accepted, 6 is
     * reported; negative values are not checked.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            ErrorLog.failIndex("toIndex (", toIndex, ") is greater than size (", size, ").");
        }
    }

    /**
     * Raises IllegalArgumentException with no message.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Both bounds are inclusive: value 0 with [1, 10] and desc "count" fails with "count is out of
     * range of [1, 10] (too low)", while 1 and 10 pass.
     */
    public static void checkInRange(int value, int lower, int upper, String desc) {
        if (value < lower) {
            final Locale US = Locale.US;
            throw new IllegalArgumentException(desc + " is out of range of [" + lower + ", " + upper + "] (too low)");
        } else if (value > upper) {
            final Locale US = Locale.US;
            throw new IllegalArgumentException(desc + " is out of range of [" + lower + ", " + upper + "] (too high)");
        }
    }

    /**
     * Same effect as checkCondition; both hand the message to ErrorLog.illegalState when the
     * expression is false.
     */
    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            ErrorLog.illegalState(errorMessage);
        }
    }

    /**
     * Only null is rejected, and the message goes to ErrorLog.nullPointer.
     */
    public static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            ErrorLog.nullPointer(errorMessage);
        }
    }

    public static void checkCondition(boolean expression, String errorMessage) {
        if (!expression) {
            ErrorLog.illegalState(errorMessage);
        }
    }

    static {
        // versionBytesAlt1 is a distinct array made by Arrays.copyOf at the same length 4, so it
        // holds the same bytes as versionBytes1, but a write to one does not show in the other.
        byte[] bArr = {48, 49, 53, 0};
        versionBytes15 = bArr;
        byte[] bArr2 = {48, 49, 48, 0};
        versionBytes10 = bArr2;
        byte[] bArr3 = {48, 48, 57, 0};
        versionBytes9 = bArr3;
        byte[] bArr4 = {48, 48, 53, 0};
        versionBytes5 = bArr4;
        byte[] bArr5 = {48, 48, 49, 0};
        versionBytes1 = bArr5;
        versionBytesAlt1 = Arrays.copyOf(bArr5, 4);
        versionBytes2 = new byte[]{48, 48, 50, 0};
        sizes = new int[]{33, 263, 152};
    }

    /**
     * Generic erasure makes the cast to T a no-op at run time, so any Throwable, checked ones
     * included, leaves the method without a throws clause; the return type lets callers write
     * "throw sneakyThrow(t)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * A path the build proved unreachable (a value that can only be null turned out non-null);
     * throws NullPointerException, as the compiled throw of null did.
     */
    public static void fail() {
        throw new NullPointerException();
    }

    /**
     * Null equals only null; otherwise the result is a.equals(b).
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    // Drops the frames up to and including the last one of the given class.
    public static void sanitizeStackTrace(RuntimeException e, String className) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        int length = stackTrace.length;
        // last stays -1 when no frame matches, so after the increment the copy starts at 0 and the
        // whole trace is kept; for frames [A, X, X, B] with className X, last is 2 and only [B]
        // remains.
        int last = -1;
        for (int index = 0; index < length; index++) {
            if (className.equals(stackTrace[index].getClassName())) {
                last = index;
            }
        }
        last++;
        e.setStackTrace(Arrays.copyOfRange(stackTrace, last, length));
    }

    /**
     * A SecurityException while reading is treated like an absent property and yields
     * defaultValue, which is itself never range-checked. A value that does not parse as a long, or
     * lies outside the inclusive range, raises IllegalStateException; with range 1..10 and value
     * "0" the message ends "should be in range 1..10, but is '0'".
     */
    public static final long systemProp(long defaultValue, String propertyName, long minValue, long maxValue) {
        int unused = SystemProps.value;
        String value = null;
        try {
            value = System.getProperty(propertyName);
        } catch (SecurityException e) {}
        if (value == null) {
            return defaultValue;
        }
        Long parsed = kotlin.text.StringsKt.toLongOrNull(value);
        if (parsed == null) {
            throw new IllegalStateException(("System property '" + propertyName + "' has unrecognized value '" + value + "'")
                    .toString());
        }
        long longValue = parsed;
        if (minValue > longValue || longValue > maxValue) {
            throw new IllegalStateException(("System property '" + propertyName + "' should be in range " + minValue + ".." + maxValue
                    + ", but is '" + longValue + "'").toString());
        }
        return longValue;
    }

    /**
     * The minimum is always 1; the maximum is Integer.MAX_VALUE when bit 8 of flags is set, and
     * 2097150 otherwise, so with flags 0 a property of "3000000" is rejected. Because the maximum
     * never exceeds Integer.MAX_VALUE, the cast to int cannot overflow.
     */
    public static int systemPropInt(String propertyName, int defaultValue, int flags) {
        return (int) systemProp(defaultValue, propertyName, 1L, (flags & 8) != 0 ? Integer.MAX_VALUE : 2097150);
    }

    public static void throwUninitializedProperty(String propertyName) {
        String message = StringUtil.concat("lateinit property ", propertyName, " has not been initialized");
        kotlin.UninitializedPropertyAccessException error = new kotlin.UninitializedPropertyAccessException(message);
        // Frames through the last one of Checks are removed, so the trace starts at the caller
        // that found the property unset.
        sanitizeStackTrace(error, Checks.class.getName());
        throw error;
    }

    public static void addCaptureCallback(CaptureListener callback, ArrayList list) {
        if (callback instanceof CompositeCaptureCallback) {
            throw null;
        }
        // A holder is unwrapped, and its inner callback is added directly; any other listener is
        // wrapped in a new CaptureCallbackBridge.
        if (callback instanceof CaptureCallbackHolder) {
            list.add(((CaptureCallbackHolder) callback).callback);
            return;
        }
        list.add(new CaptureCallbackBridge(callback));
    }

    /**
     * Returns at once; the transformation runs on executor when the source future completes, since
     * the returned object is registered as its listener.
     */
    public static TransformingFuture transform(ObservableFuture future, AsyncTransform function, Executor executor) {
        TransformingFuture transformed = new TransformingFuture(function, future);
        future.addListener(transformed, executor);
        return transformed;
    }

    /**
     * The byte size uses capacity, not remaining: a FloatBuffer of 12 floats uploads 48 bytes, and
     * a ShortBuffer uses 2 bytes per element. Any other Buffer type fails the cast. The target is
     * unbound afterwards, and the new buffer name is returned.
     */
    public static int createGlBuffer(int target, Buffer buffer, int usage) {
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        GLES20.glBindBuffer(target, ids[0]);
        GLES20.glBufferData(target,
                buffer instanceof FloatBuffer ? buffer.capacity() * 4 : ((ShortBuffer) buffer).capacity() * 2, buffer,
                usage);
        GLES20.glBindBuffer(target, 0);
        return ids[0];
    }

    public static FloatBuffer toFloatBuffer(float[] values) {
        // allocateDirect in native order gives memory GL can read directly; put leaves the
        // position at the end, so it is reset to 0 for readers to start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
                .put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * Throws the DetailedException through sneakyThrow, so it propagates even though this method
     * declares no exceptions; the catch only ever sees that one exception.
     */
    public static final void throwDetailed(String first, String second) {
        try {
            throw new DetailedException(first, second);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static final void projectLandmarks(float[] landmarks, LandmarkSource source, float width, float height,
            float[] projected, float[] point, BoxCalc estimate, float[] out) {
        // For each sizes entry, x and y are read at offset sizes[i]*3 and the next index, mapped
        // through source.frame.mapper, and scaled to pixels, with y flipped as (1 - y) * height.
        // With the shown sizes, landmarks and projected need at least 791 elements.
        for (int i = 0; i < 3; i++) {
            int base = sizes[i] * 3;
            float x = landmarks[base];
            int next = base + 1;
            float y = landmarks[next];
            source.frame.mapper.map(x, y, point);
            projected[base] = point[0] * width;
            projected[next] = (1.0F - point[1]) * height;
        }
        FaceGeometry.computeFrame(projected, estimate);
        float scale = estimate.scale;
        // The negated test also sends NaN to the zero output, as well as zero and negative scales.
        if (!(scale > 0.0F)) {
            out[0] = 0.0F;
            out[1] = 0.0F;
            return;
        }
        // Example: scale 100, dirX 1, dirY 0, width 200 gives factor 30, dx 30 and out[0] 0.15;
        // out[1] is negated so that up on screen is positive.
        float factor = scale * 0.3F;
        float dx = estimate.dirX * factor;
        float dy = factor * estimate.dirY;
        out[0] = dx / width;
        out[1] = -dy / height;
    }

    /**
     * From SDK 28 the public API is used. Earlier, the Handler(Looper, Callback, boolean)
     * constructor is invoked reflectively with async true, and a plain Handler is returned if that
     * constructor cannot be reached.
     */
    public static Handler createAsyncHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return ApiCompat.createAsyncHandler(looper);
        }
        try {
            Class[] types = {Looper.class, Handler.Callback.class, boolean.class};
            return (Handler) Handler.class.getDeclaredConstructor(types).newInstance(looper, null, Boolean.TRUE);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            return new Handler(looper);
        } catch (InvocationTargetException e) {
            // Exceptions thrown by the constructor itself are unwrapped: runtime exceptions and
            // errors are rethrown as they are, and anything else is wrapped in a RuntimeException.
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
     * The future must already be complete; the message, which includes the future's toString, is
     * built on every call, even when the check passes.
     */
    public static Object getDone(Future future) throws ExecutionException {
        checkCondition(future.isDone(), "Future was expected to be done, " + future);
        return getUninterruptibly(future);
    }

    /**
     * Below SDK 28, tasks are posted through a new Handler on the main looper, wrapped as an
     * Executor.
     */
    public static Executor mainThreadExecutor(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return ApiCompat.getMainExecutor(context);
        }
        Handler handler = new Handler(context.getMainLooper());
        return new HandlerWrapper(handler);
    }

    /**
     * The sentinel is compared by identity; any other value, null included, is cast to Segment,
     * and a value of another type fails the cast.
     */
    public static final Segment getSegment(Object value) {
        if (value != CoreUtils.closedSentinel) {
            return (Segment) value;
        }
        ErrorLog.illegalState("Does not contain segment");
        return null;
    }

    /**
     * Interruptions are remembered and the wait retried. The flag is restored once, either before
     * returning or before rethrowing a failure: two interruptions followed by a value return that
     * value with the thread still marked interrupted.
     */
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        int interrupted = 0;
        while (true) {
            Object result;
            try {
                result = future.get();
            } catch (InterruptedException e) {
                interrupted = 1;
                continue;
            } catch (Throwable e) {
                if (interrupted != 0) {
                    Thread.currentThread().interrupt();
                }
                throw e;
            }
            if (interrupted != 0) {
                Thread.currentThread().interrupt();
            }
            return result;
        }
    }

    /**
     * Null maps to the shared NULL_RESULT instance; every other value gets a new future.
     */
    public static ResolvedFuture immediate(Object value) {
        if (value == null) {
            return ResolvedFuture.NULL_RESULT;
        }
        return new ResolvedFuture(value, 0);
    }

    public static kotlinx.coroutines.DisposableHandle invokeOnCompletion(JobHandle job, boolean onCancelling, CompletionCallback handler, int defaults) {
        boolean immediately = false;
        // Bit 1 of defaults forces onCancelling to false, and bit 2 sets immediately to true;
        // otherwise immediately stays false.
        if ((defaults & 1) != 0) {
            onCancelling = false;
        }
        if ((defaults & 2) != 0) {
            immediately = true;
        }
        if (job instanceof JobHandle) {
            return job.onCompletion(onCancelling, immediately, handler);
        }
        CallbackReference reference = new CallbackReference(1, handler, CallbackInvoker.class, "invoke", "invoke(Ljava/lang/Throwable;)V", 0, 0, 0);
        return job.onCompletion(onCancelling, immediately, new CallbackAdapter(reference));
    }

    public static boolean isBackwardCompatible(CameraManagerWrapper manager, String cameraId) throws CameraInitException {
        // On the Robolectric fingerprint, every camera counts as compatible without reading its
        // characteristics.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            return true;
        }
        int[] capabilities;
        try {
            capabilities = (int[]) manager.getCharacteristics(cameraId).get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        } catch (CameraAccessError e) {
            throw new CameraInitException(new CameraUnavailableError(e));
        }
        if (capabilities != null) {
            // Capability 0 is CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE; a
            // null array or one without it gives false.
            for (int capability : capabilities) {
                if (capability == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for the identical sentinel object, the case getSegment reports instead of casting.
     */
    public static final boolean hasNoSegment(Object value) {
        return value == CoreUtils.closedSentinel;
    }

    public static ObservableFuture nonCancellationPropagating(ObservableFuture future) {
        // A finished future is returned as is; a pending one is wrapped in a FutureForwarder
        // started through CommonUtils.startTask.
        if (future.isDone()) {
            return future;
        }
        return CommonUtils.startTask(new FutureForwarder(future, 0));
    }

    public static Version parseVersion(String version) {
        if (version != null && !kotlin.text.StringsKt.isBlank(version)) {
            // All three numeric parts are required, and a suffix after "-" is optional:
            // "2.10.3-beta" gives 2, 10, 3 and "beta", "2.10.3" gives an empty description, and
            // "2.10" gives null. Digit runs beyond the int range make parseInt throw
            // NumberFormatException.
            Matcher matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(version);
            if (matcher.matches()) {
                String majorText = matcher.group(1);
                if (majorText != null) {
                    int major = Integer.parseInt(majorText);
                    String minorText = matcher.group(2);
                    if (minorText != null) {
                        int minor = Integer.parseInt(minorText);
                        String patchText = matcher.group(3);
                        if (patchText != null) {
                            int patch = Integer.parseInt(patchText);
                            String description = matcher.group(4) != null ? matcher.group(4) : "";
                            return new Version(major, minor, patch, Objects.requireNonNull(description));
                        }
                    }
                }
            }
        }
        return null;
    }

    public static void propagate(boolean propagateCancel, ObservableFuture future, Completer completer, DirectExecutor executor) {
        CompleterCallback callback = new CompleterCallback(1, completer);
        // The completer is settled through CompleterCallback when the future finishes, with the
        // callback running on executor.
        future.addListener(new CallbackListener(future, callback), executor);
        if (propagateCancel) {
            CancelForwarder forwarder = new CancelForwarder(future, 1);
            DirectExecutor directExecutor = CameraUtil.getInstance();
            // Only when propagateCancel is set and the completer has a cancellationFuture is a
            // CancelForwarder added to it, run on CameraUtil's direct executor.
            com.google.common.util.concurrent.SettableFuture cancellationFuture = completer.cancellationFuture;
            if (cancellationFuture != null) {
                cancellationFuture.addListener(forwarder, directExecutor);
            }
        }
    }

    public static void registerGeneratedPlugins(io.flutter.embedding.engine.FlutterEngine engine) {
        // The registrant is looked up and invoked by reflection; any exception from the lookup or
        // the call is caught, and registration is skipped.
        try {
            Class[] types = {io.flutter.embedding.engine.FlutterEngine.class};
            GeneratedPluginRegistrant.class.getDeclaredMethod("registerWith", types).invoke(null, engine);
            return;
        } catch (Exception e) {
            Objects.toString(engine);
            return;
        }
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        int sdk = Build.VERSION.SDK_INT;
        // SDK 33 and later pass the exported flag; SDK 26 to 32 use the flags overload with 0;
        // older versions use the four-argument overload, which has no flags.
        if (sdk >= 33) {
            ReceiverCompat.registerReceiverExported(context, receiver, filter);
            return;
        }
        if (sdk >= 26) {
            ReceiverCompat.registerReceiverLegacy(context, receiver, filter);
            return;
        }
        context.registerReceiver(receiver, filter, null, null);
    }

    public static final void resume(PendingTask task, Resumable target, boolean undispatched) {
        // A failure becomes a Kotlin failure Result, and otherwise the successful value is passed
        // on.
        Object state = PendingTask.STATE.get(task);
        Throwable e = task.getExceptionalResult(state);
        Object result;
        if (e != null) {
            result = kotlin.ResultKt.createFailure(e);
        } else {
            result = task.getSuccessfulResult(state);
        }
        // When undispatched is true, target must be a DispatchedResumable, and the delegate is
        // resumed on the current thread inside its own context. The finally block restores the
        // previous thread context even if resumeWith throws.
        if (undispatched) {
            DispatchedResumable dispatched = (DispatchedResumable) target;
            ContextResumable delegate = dispatched.continuation;
            Object countOrElement = dispatched.contextElement;
            ExecutionContext context = delegate.context;
            Object oldValue = CoreUtils.resolveResult(context, countOrElement);
            if (oldValue != CoreUtils.noThreadElements) {
                IndexChecks.attachUndispatched(delegate, context);
            }
            try {
                delegate.resumeWith(result);
            } finally {
                CoreUtils.handleResult(context, oldValue);

            }
            return;
        }
        target.resumeWith(result);
    }

}
