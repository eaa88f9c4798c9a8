/*
 * Static helpers of mixed purpose live here, alongside abstract compare-and-set hooks that
 * subclasses implement for the listener, value and waiter fields of an AsyncResult. The helpers
 * cover flipping a bitmap by EXIF orientation, finding or appending a segment in a lock-free
 * linked list, lazily creating a main-thread Handler, clamping numbers to ranges, parsing and
 * validating a pack manifest, decoding base64, hashing a file with SHA-256, and choosing a Context
 * for the caller's display and locale. parsePackManifest relies on isValidFileName and
 * invalidManifest for its checks. resolveResult, awaitFirst and handleResult pass values through
 * an ExecutionContext and the noThreadElements marker. The only mutable shared state is the static
 * mainHandler, and cachedSegment, which nothing here reads or writes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CoreUtils {

    /**
     * Volatile so that the unsynchronized first read in getMainHandler sees a fully published
     * Handler once another thread has set it inside the lock.
     */
    public static volatile Handler mainHandler;
    public static CallbackRemover cachedSegment;
    /**
     * Marker stored in a segment's next link; findSegmentForIndex returns it unchanged when it
     * meets it instead of walking or extending the list.
     */
    public static final StateMarker closedSentinel = new StateMarker("CLOSED", 4);
    public static final CallbackRemover emptyBuffer = new CallbackRemover(null, null, null, 11);
    /**
     * Marker that resolveResult returns when the value is a boxed zero; handleResult returns
     * immediately when handed it.
     */
    public static final StateMarker noThreadElements = new StateMarker("NO_THREAD_ELEMENTS", 4);

    /**
     * Only orientations 2, 4, 5 and 7 are handled, and null or any other value is returned
     * unchanged. Cases 2 and 7 mirror horizontally and cases 4 and 5 mirror vertically, each about
     * the bitmap's centre; for a 100x50 bitmap the pivot is (50, 25). When a new bitmap is
     * produced the input is recycled, so callers must use only the returned bitmap afterwards.
     */
    public static Bitmap applyExifOrientation(Bitmap bitmap, int i) {
        if (bitmap == null || !(i == 2 || i == 7 || i == 4 || i == 5)) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        switch (i) {
            case 2:
                matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f);
                break;
            case 4:
                matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                break;
            case 5:
                matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                break;
            case 7:
                matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f);
                break;
            default:
                return bitmap;
        }
        // createBitmap may hand back the same instance, so the source is recycled only when a
        // distinct bitmap came back; recycling a returned bitmap would leave the caller holding a
        // dead one.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (createBitmap != bitmap) {
            bitmap.recycle();
            bitmap = createBitmap;
        }
        return bitmap;
    }

    /**
     * Returns at once for the noThreadElements marker that resolveResult produces for a count of
     * zero.
     */
    public static final void handleResult(ExecutionContext selector, Object obj) {
        if (obj == noThreadElements) {
            return;
        }
        if (!(obj instanceof SlotArrays)) {
            selector.select(null, FoldStep.RESTORE);
            kotlin.jvm.internal.Intrinsics.throwJavaNpe();
            return;
        }
        RenderStage[] renderStageArr = ((SlotArrays) obj).states;
        int length = renderStageArr.length - 1;
        if (length >= 0) {
            RenderStage renderStage = renderStageArr[length];
            throw null;
        }
    }

    /**
     * Walks next links from listHead until it reaches a segment whose id is at least j and that is
     * not marked removed, and returns it. If a next link holds closedSentinel, that marker is
     * returned instead. When the tail is reached, a segment with the tail's id plus one is created
     * and linked. For example, with a head of id 3 and j = 5, segments 4 and 5 are appended and
     * segment 5 is returned.
     */
    public static final Object findSegmentForIndex(long j, Segment listHead) {
        Segment segment = listHead;
        SegmentFactory segmentFactory = SegmentFactory.INSTANCE;
        while (true) {
            long j2 = segment.id;
            if (j2 >= j && !segment.isRemoved()) {
                return segment;
            }
            // The next link is read and changed only through this atomic field updater, so
            // concurrent walkers and appenders agree on each link.
            AtomicReferenceFieldUpdater nextUpdater = LinkedNode.NEXT_UPDATER;
            Object next = nextUpdater.get(segment);
            if (next == closedSentinel) {
                return closedSentinel;
            }
            if (next != null) {
                segment = (Segment) next;
                continue;
            }
            // No successor yet: create one and try to link it in.
            Segment newSegment = (Segment) segmentFactory.create(j2 + 1L, segment);
            // The compare-and-set links the new segment only while next is still null. If it fails
            // because another thread linked a successor, the loop ends once next is non-null. The
            // outer loop then reads and follows that successor, and the segment made here is
            // dropped.
            do {
                if (nextUpdater.compareAndSet(segment, null, newSegment)) {
                    // The tail had been marked removed before it gained a successor, so remove()
                    // is called now that one is linked.
                    if (segment.isRemoved()) {
                        segment.remove();
                    }
                    segment = newSegment;
                    break;
                }
            } while (nextUpdater.get(segment) == null);
        }
    }

    /**
     * Clamps only from above; NaN passes through because NaN > 1 is false.
     */
    public static float coerceAtMostOne(float f) {
        return f > 1.0f ? 1.0f : f;
    }

    /**
     * Double-checked locking: the fast path avoids the lock once the handler exists, and the
     * second check inside the lock keeps two racing threads from creating two handlers.
     */
    public static Handler getMainHandler() {
        Handler handler = mainHandler;
        if (handler != null) {
            return handler;
        }
        synchronized (CoreUtils.class) {
            if (mainHandler == null) {
                mainHandler = CameraUtil.createHandler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    /**
     * Runs the task synchronously on the main thread; from any other thread it is posted and runs
     * later, so the caller cannot rely on it having finished. checkState throws
     * IllegalStateException when post returns false.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            com.google.common.base.Preconditions.checkState(new Handler(Looper.getMainLooper()).post(runnable), "Unable to post to main thread");
        }
    }

    /**
     * Because of generic erasure the cast is unchecked, so a checked exception is thrown without
     * being declared. The RuntimeException return type lets callers write throw
     * rethrowUnchecked(e), so the compiler sees the statement as terminating.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * No callbacks yields an EmptyStateCallback, exactly one is returned as is without wrapping,
     * and two or more are combined into a ComposedStateCallback. The elements are cast to
     * CameraDevice.StateCallback, so other element types fail at the cast.
     */
    public static CameraDevice.StateCallback combineStateCallbacks(ArrayList arrayList) {
        return arrayList.isEmpty() ? new EmptyStateCallback() : arrayList.size() == 1 ? (CameraDevice.StateCallback) arrayList.get(0) : new ComposedStateCallback(arrayList);
    }

    /**
     * Builds the error for a failed manifest check; invalidManifest("file count 0") gives the
     * message "manifest has an invalid file count 0" with code E_PACK_MANIFEST.
     */
    public static PackException invalidManifest(String str) {
        return new PackException("E_PACK_MANIFEST", "manifest has an invalid " + str);
    }

    /**
     * Alternates characters, starting with str. str must have the same length as str2 or exactly
     * one more; otherwise an error is logged and null returned. Example: "ace" and "bd" give
     * "abcde".
     */
    public static String interleave(String str, String str2) {
        int length = str.length() - str2.length();
        if (length < 0 || length > 1) {
            ErrorLog.error("Invalid input received");
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length() + str2.length());
        for (int i = 0; i < str.length(); i++) {
            sb.append(str.charAt(i));
            if (str2.length() > i) {
                sb.append(str2.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Throws when the minimum exceeds the maximum; otherwise clamps, so coerceInDouble(7, 0, 5) is
     * 5. A NaN value passes through unchanged because both comparisons are false.
     */
    public static double coerceInDouble(double d, double d2, double d3) {
        if (d2 > d3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + d3 + " is less than minimum " + d2 + ".");
        }
        return d < d2 ? d2 : d > d3 ? d3 : d;
    }

    /**
     * Same rule as the double version; coerceInFloat(-1, 0, 1) is 0, and NaN passes through.
     */
    public static float coerceInFloat(float f, float f2, float f3) {
        if (f2 > f3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + f3 + " is less than minimum " + f2 + ".");
        }
        return f < f2 ? f2 : f > f3 ? f3 : f;
    }

    /**
     * Same rule for ints, checked in the opposite order; coerceInInt(3, 5, 9) is 5.
     */
    public static int coerceInInt(int i, int i2, int i3) {
        if (i2 <= i3) {
            return i < i2 ? i2 : i > i3 ? i3 : i;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + i3 + " is less than minimum " + i2 + ".");
    }

    /**
     * Upper bound fixed at 250: coerceInMax250(300, 10) is 250, coerceInMax250(4, 10) is 10, and
     * any minimum above 250 throws.
     */
    public static long coerceInMax250(long l, long minimum) {
        if (minimum > 250L) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum 250 is less than minimum " + minimum + ".");
        }
        return l < minimum ? minimum : l > 250L ? 250L : l;
    }

    public static void collectInto(CaptureListener sessionCallback, ArrayList arrayList) {
        if (sessionCallback instanceof CompositeCaptureCallback) {
            throw null;
        } else if (sessionCallback instanceof CaptureCallbackWrapper) {
            // A wrapper is unwrapped so that its inner camera callback is added directly rather
            // than being wrapped a second time.
            arrayList.add(((CaptureCallbackWrapper) sessionCallback).captureCallback);
        } else {
            // Any other listener is adapted through a CaptureCallbackBridge.
            arrayList.add(new CaptureCallbackBridge(sessionCallback));
        }
    }

    /**
     * Keeps array order and pre-sizes the list; getString throws JSONException for a missing
     * index.
     */
    public static final ArrayList toStringList(JSONArray jSONArray) throws JSONException {
        ArrayList arrayList = new ArrayList(jSONArray.length());
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            arrayList.add(jSONArray.getString(i));
        }
        return arrayList;
    }

    /**
     * Decodes UTF-8 JSON and validates it step by step, throwing a PackException at the first
     * failure. formatVersion must equal 1, packVersion must pass isValidFileName, and the files
     * array must have between 1 and 32 entries. Each entry must be kind "lib" (with a supported
     * abi and a name of the form lib*.so) or kind "model". The entry must not repeat its kind, abi
     * and name, its size must be between 1 and 268435456, its sha256 must match the pattern and
     * its url must be non-empty. sdkVersion is only required to be present.
     */
    public static PackManifest parsePackManifest(byte[] bytes) throws PackException {
        try {
            JSONObject manifest = new JSONObject(new String(bytes, kotlin.text.Charsets.UTF_8));
            int formatVersion = manifest.getInt("formatVersion");
            if (formatVersion != 1) {
                throw new PackException("E_PACK_VERSION", "pack formatVersion " + formatVersion + " not supported (this SDK reads 1)");
            }
            String packVersion = manifest.getString("packVersion");
            if (!isValidFileName(packVersion)) {
                throw invalidManifest("packVersion '" + packVersion + "'");
            }
            String sdkVersion = manifest.getString("sdkVersion");
            JSONArray files = manifest.getJSONArray("files");
            if (files.length() == 0 || files.length() > 32) {
                throw invalidManifest("file count " + files.length());
            }
            ArrayList packFiles = new ArrayList();
            HashSet seenKeys = new HashSet();
            int length = files.length();
            for (int index = 0; index < length; index++) {
                JSONObject file = files.getJSONObject(index);
                String name = file.getString("name");
                String kind = file.getString("kind");
                if (!isValidFileName(name)) {
                    throw invalidManifest("file name '" + name + "'");
                }
                String abi = null;
                // Kinds are compared through equalsNullable, and only "lib" entries read an abi;
                // "model" entries keep abi null.
                if (GfxSchemaReader.equalsNullable(kind, "lib")) {
                    abi = file.getString("abi");
                    if (!PackManifest.SUPPORTED_ABIS.contains(abi)) {
                        throw invalidManifest("abi '" + abi + "'");
                    }
                } else if (!GfxSchemaReader.equalsNullable(kind, "model")) {
                    throw invalidManifest("kind '" + kind + "'");
                }
                // Checked after the kind test, so a lib name is rejected unless it both starts
                // with "lib" and ends with ".so".
                if (GfxSchemaReader.equalsNullable(kind, "lib") && (!name.startsWith("lib") || !name.endsWith(".so"))) {
                    throw invalidManifest("lib name '" + name + "'");
                }
                // The duplicate key is kind/abi/name with an empty abi for models, such as
                // "model//weights.bin". The same library name is therefore allowed once per abi,
                // but the same model name only once.
                StringBuilder sb = new StringBuilder();
                sb.append(kind);
                sb.append('/');
                sb.append(abi == null ? "" : abi);
                sb.append('/');
                sb.append(name);
                if (!seenKeys.add(sb.toString())) {
                    throw invalidManifest("duplicate file '" + name + "'");
                }
                long size = file.getLong("size");
                // 268435456 bytes is 256 MiB; zero and negative sizes are rejected too.
                if (size <= 0 || size > 268435456L) {
                    throw invalidManifest("size " + size + " of '" + name + "'");
                }
                String sha256 = file.getString("sha256");
                // Lowercased with Locale.ROOT so upper-case hex is accepted and always stored in
                // lower case, whatever the device locale.
                String sha256Lower = sha256.toLowerCase(Locale.ROOT);
                if (!PackManifest.SHA256_PATTERN.matcher(sha256Lower).matches()) {
                    throw invalidManifest("sha256 of '" + name + "'");
                }
                String url = file.getString("url");
                if (url.length() == 0) {
                    throw invalidManifest("url of '" + name + "'");
                }
                packFiles.add(new PackFile(name, Objects.requireNonNull(kind), abi, url, size, sha256Lower));
            }
            return new PackManifest(packVersion, Objects.requireNonNull(sdkVersion), packFiles);
        } catch (JSONException e) {
            throw new PackException("E_PACK_MANIFEST", StringUtil.concat("manifest is not valid: ", e.getMessage()), e);
        }
    }

    /**
     * A null value is first replaced by awaitFirst's result. The identity test against
     * Integer.valueOf(0) matches any autoboxed zero because small Integer values are cached, and
     * that case yields noThreadElements. Any other Integer is passed through select with a
     * SlotArrays of that size, and anything else raises a NullPointerException.
     */
    public static final Object resolveResult(ExecutionContext selector, Object obj) {
        if (obj == null) {
            obj = CoreUtils.awaitFirst(selector);
        }
        if (obj == Integer.valueOf(0)) {
            return noThreadElements;
        }
        if (obj instanceof Integer) {
            return selector.select(new SlotArrays(((Number) obj).intValue(), selector), FoldStep.CAST);
        }
        kotlin.jvm.internal.Intrinsics.throwJavaNpe();
        return null;
    }

    /**
     * Shifts by d2, scales by d3, then offsets by d4; scaleOffset(5, 1, 2, 3) is (5 - 1) * 2 + 3 =
     * 11.
     */
    public static double scaleOffset(double d, double d2, double d3, double d4) {
        return ((d - d2) * d3) + d4;
    }

    /**
     * Adding a throwable to itself is skipped because Throwable.addSuppressed rejects that with
     * IllegalArgumentException. When a known SDK level is below 19, the cached reflective method
     * is used if present and nothing happens otherwise. An unknown level goes to the direct call.
     * Any failure, including reflection errors, is rethrown unchecked.
     */
    public static void addSuppressed(Throwable th, Throwable th2) {
        try {
            if (th != th2) {
                Integer num = SdkVersion.sdkLevel;
                if (num != null && num.intValue() < 19) {
                    Method method = ReflectionHelper.addSuppressedMethod;
                    if (method != null) {
                        method.invoke(th, th2);
                    }
                } else {
                    th.addSuppressed(th2);
                }
            }
        } catch (Throwable th3) {
            throw rethrowUnchecked(th3);
        }
    }

    /**
     * Throws IllegalStateException when called off the main thread.
     */
    public static void checkMainThread() {
        com.google.common.base.Preconditions.checkState(Looper.getMainLooper().getThread() == Thread.currentThread(), "Not in application's main thread");
    }

    /**
     * Ignores whitespace and trailing '=' padding, accepts only the standard alphabet (A-Z, a-z,
     * 0-9, '+' and '/'), and returns null for any other character. Example: "TQ==" becomes "TQ". T
     * (19) gives 6 bits and Q (16) brings the total to 12, so one byte (1232 >> 4) & 255 = 77 is
     * written and the last 4 bits are dropped.
     */
    public static byte[] decodeBase64(String str) throws IOException {
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                sb.append(charAt);
            }
        }
        String sb2 = sb.toString();
        // Strip trailing '=' padding.
        int end = sb2.length();
        while (end > 0 && sb2.charAt(end - 1) == '=') {
            end--;
        }
        String obj = sb2.substring(0, end);
        // A remainder of one character carries only 6 bits, too few for a byte, so such input is
        // rejected.
        if (obj.length() % 4 == 1) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream((obj.length() * 3) / 4);
        int length2 = obj.length();
        int i2 = 0;
        int i3 = 0;
        for (int i4 = 0; i4 < length2; i4++) {
            // The letter and digit offsets map A-Z to 0-25, a-z to 26-51 and 0-9 to 52-61.
            int charAt2 = obj.charAt(i4);
            if ('A' <= charAt2 && charAt2 < '[') {
                charAt2 -= 65;
            } else if ('a' <= charAt2 && charAt2 < '{') {
                charAt2 -= 71;
            } else if ('0' <= charAt2 && charAt2 < ':') {
                charAt2 += 4;
            } else if (charAt2 == '+') {
                charAt2 = 62;
            } else {
                if (charAt2 != '/') {
                    return null;
                }
                charAt2 = 63;
            }
            // Each character shifts in 6 bits. High bits that overflow the int are lost, but only
            // the lowest 14 are ever read.
            i2 = (i2 << 6) | charAt2;
            int bits = i3 + 6;
            // i3 counts the bits not yet written. Once a new character makes 8 or more available,
            // the top byte is written and the count drops by 2, which is the same as adding 6 and
            // subtracting 8.
            if (bits >= 8) {
                i3 -= 2;
                byteArrayOutputStream.write((i2 >> i3) & 255);
            } else {
                i3 = bits;
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * A name must match the pattern, must not contain "..", and must not end with ".part".
     */
    public static boolean isValidFileName(String str) {
        return PackManifest.FILE_NAME_PATTERN.matcher(str).matches() && !kotlin.text.StringsKt.contains(str, "..", false) && !str.endsWith(".part");
    }

    /**
     * The five abstract hooks perform atomic updates on an AsyncResult and its waiter nodes, so
     * subclasses decide how the fields are changed.
     */
    public abstract boolean compareAndSetListeners(AsyncResult result, ListenerNode expect, ListenerNode update);

    public abstract boolean compareAndSetValue(AsyncResult result, Object expect, Object update);

    public abstract boolean compareAndSetWaiters(AsyncResult result, WaiterNode expect, WaiterNode update);

    public abstract void setNextWaiter(WaiterNode waiter, WaiterNode next);

    public abstract void setWaiterThread(WaiterNode waiter, Thread thread);

    /**
     * Starts from the application context. On API 34 and above it is retargeted to the caller's
     * display when the displays differ. On API 30 and above, a differing locale tag is applied on
     * top of that possibly display-adjusted context. Otherwise the application context is returned
     * as is.
     */
    public static Context wrapForDisplayAndLocale(Context context) {
        Context applicationContext = context.getApplicationContext();
        int i = Build.VERSION.SDK_INT;
        if (i >= 34) {
            int displayId = DisplayContexts.displayId(context);
            if (displayId != DisplayContexts.displayId(applicationContext)) {
                applicationContext = DisplayContexts.forDisplay(applicationContext, displayId);
            }
        }
        if (i >= 30) {
            String tag = LocaleContexts.localeTag(context);
            if (!Objects.equals(tag, LocaleContexts.localeTag(applicationContext))) {
                return LocaleContexts.withLocaleTag(applicationContext, tag);
            }
        }
        return applicationContext;
    }

    /**
     * Streams the file through SHA-256 in 64 KiB chunks and returns the digest as 64 lowercase hex
     * characters, two per byte. On a read failure, closeFinally closes the stream before the error
     * propagates. Any failure, such as a missing file, is rethrown unchecked even though
     * IOException is not declared.
     */
    public static String sha256Hex(File file) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                byte[] bArr = new byte[65536];
                while (true) {
                    int read = fileInputStream.read(bArr);
                    if (read < 0) {
                        break;
                    }
                    messageDigest.update(bArr, 0, read);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(fileInputStream, th);
                }
            }
            fileInputStream.close();
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            sb.append("");
            int count = 0;
            for (byte b : digest) {
                if (++count > 1) {
                    sb.append("");
                }
                sb.append(CommonUtils.formatArgs(new Object[]{Byte.valueOf(b)}, 1, "%02x"));
            }
            sb.append("");
            return sb.toString();
        } catch (Throwable th2) {
            throw rethrowUnchecked(th2);
        }
    }

    public static final Object awaitFirst(ExecutionContext selector) {
        return selector.select(0, FoldStep.IDENTITY);
    }

    /**
     * The step must be positive and takes the sign of the source range's direction; 1..10 with
     * step 3 gives 1, 4, 7, 10.
     */
    public static kotlin.ranges.IntProgression withStep(kotlin.ranges.IntRange intSpan, int i) {
        if (i <= 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + i + ".");
        }
        return kotlin.ranges.IntProgression.Companion.fromClosedRange(intSpan.getFirst(), intSpan.getLast(), intSpan.getStep() > 0 ? i : -i);
    }

    /**
     * Half-open range ending before i2: until(0, 3) is 0..2 and until(5, 5) is the empty 5..4.
     * Integer.MIN_VALUE returns EMPTY directly because i2 - 1 would overflow to Integer.MAX_VALUE.
     */
    public static kotlin.ranges.IntRange until(int i, int i2) {
        return i2 <= Integer.MIN_VALUE ? kotlin.ranges.IntRange.Companion.getEMPTY() : new kotlin.ranges.IntRange(i, i2 - 1);

    }
}
