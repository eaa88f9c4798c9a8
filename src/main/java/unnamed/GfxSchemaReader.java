package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ImageReader;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import kotlin.UninitializedPropertyAccessException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract: subclasses supply createSnapshot and withConfig, while every other member is static
 * and is used without an instance.
 */
public abstract class GfxSchemaReader implements SchemaSource {

    /**
     * Threshold read by isLoggable: while it is 3 or lower every tag counts as loggable, and
     * raising it hands the decision to Log.isLoggable.
     */
    public static int logLevel = 3;
    /**
     * volatile, so a reference written on one thread is seen by reads on other threads without
     * extra locking.
     */
    public static volatile SchemaCache cachedInstance;
    /**
     * Shared zero-length result that collectionToArray returns for an empty collection, so that
     * case allocates no new array.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Three separate marker objects, built with different names and the same numeric argument.
     */
    public static final StateMarker CONDITION_FALSE = new StateMarker("CONDITION_FALSE", 4);
    public static final StateMarker NONE = new StateMarker("NONE", 4);
    public static final StateMarker PENDING = new StateMarker("PENDING", 4);

    /** Drops every stack frame up to and including the last one of the given class. */
    public static void sanitizeStackTrace(RuntimeException exception, String className) {
        StackTraceElement[] stackTrace = exception.getStackTrace();
        int length = stackTrace.length;
        int lastIndex = -1;
        // Scans the whole trace rather than stopping at the first match, so the cut falls after
        // the deepest-listed frame of the class. Example: frames [A, R, R, B, C] with R as the
        // class give lastIndex 2 and keep [B, C].
        for (int index = 0; index < length; index++) {
            if (className.equals(stackTrace[index].getClassName())) {
                lastIndex = index;
            }
        }
        // When no frame matches, lastIndex stays -1 and the range 0 to length keeps the full
        // trace.
        exception.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex + 1, length));
    }

    /**
     * Builds Kotlin's UninitializedPropertyAccessException for the named property and removes this
     * class's frames, so the trace begins at the caller that touched the property. It never
     * returns normally.
     */
    public static void throwUninitializedProperty(String propertyName) {
        UninitializedPropertyAccessException unsupportedFileTypeException =
                new UninitializedPropertyAccessException(Strings.concat("lateinit property ", propertyName, " has not been initialized"));
        sanitizeStackTrace(unsupportedFileTypeException, GfxSchemaReader.class.getName());
        throw unsupportedFileTypeException;
    }

    /**
     * Copies a collection into a new Object[] in the manner of Collection.toArray, but driven by
     * the iterator, so the result holds exactly the elements iterated even when that count differs
     * from what size() reported.
     */
    public static final Object[] collectionToArray(Collection collection) {
        int index = 0;
        int size = collection.size();
        // A zero size and an iterator with no first element both end in the shared EMPTY_ARRAY.
        if (size != 0) {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                // Sized from size() up front; the loop below grows or trims it if the iterator
                // yields a different count.
                Object[] array = new Object[size];
                while (true) {
                    int next = index + 1;
                    array[index] = iterator.next();
                    // The array is full; if the iterator still has elements, the array grows
                    // instead of dropping them.
                    if (next >= array.length) {
                        if (!iterator.hasNext()) {
                            return array;
                        }
                        // Grows by about half: next 4 gives (4*3+1)>>>1 = 6. The unsigned shift
                        // keeps the result positive when next*3+1 passes Integer.MAX_VALUE.
                        int newSize = (next * 3) + 1 >>> 1;
                        // A result no larger than next means the arithmetic wrapped; the size is
                        // then clamped to 2147483645, and if next has already reached that size
                        // there is no room left, so OutOfMemoryError is thrown.
                        if (newSize <= next) {
                            if (next >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                            newSize = 2147483645;
                        }
                        array = Arrays.copyOf(array, newSize);
                    } else if (!iterator.hasNext()) {
                        // The iterator ran out before the array filled: the array is trimmed to
                        // the count copied so far.
                        return Arrays.copyOf(array, next);
                    }
                    index = next;
                }
            }
        }
        return EMPTY_ARRAY;
    }

    /**
     * Follows the Collection.toArray(T[]) rules: the given array is filled when it is large
     * enough, otherwise a new array of the same component type is made, so a String[] argument
     * yields a String[] result.
     */
    public static final Object[] collectionToTypedArray(Collection collection, Object[] array) {
        int index = 0;
        int size = collection.size();
        // An empty collection returns the given array, with a null marker in slot 0 when it has
        // any slots.
        if (size == 0) {
            if (array.length > 0) {
                array[0] = null;
                return array;
            }
        } else {
            Iterator iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] result;
                // The caller's array is filled in place when it fits; a zero size was handled
                // above.
                if (size <= array.length) {
                    result = array;
                } else {
                    // Array.newInstance keeps the runtime component type; a plain new Object[]
                    // would make the caller's cast to its own array type fail.
                    Object newArray = Array.newInstance(array.getClass().getComponentType(), size);
                    result = (Object[]) newArray;
                }
                while (true) {
                    int next = index + 1;
                    result[index] = iterator.next();
                    if (next >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }
                        int newSize = (next * 3) + 1 >>> 1;
                        if (newSize <= next) {
                            if (next >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                            newSize = 2147483645;
                        }
                        result = Arrays.copyOf(result, newSize);
                    } else if (!iterator.hasNext()) {
                        // A grown or newly allocated array is trimmed to the element count.
                        // Example: 3 elements placed in a new 5-slot array return a 3-slot copy.
                        if (result != array) {
                            return Arrays.copyOf(result, next);
                        }
                        // When the caller's array had room, the slot after the last element is set
                        // to null so the caller can find the end. Example: 2 elements in a 4-slot
                        // array leave [a, b, null, old value].
                        array[next] = null;
                        return array;
                    }
                    index = next;
                }
            }
            // Reached when size() was positive but the iterator yielded nothing; treated like an
            // empty collection.
            if (array.length > 0) {
                array[0] = null;
            }
        }
        return array;
    }

    /** Log tags are limited to 23 characters up to API 25. */
    public static String truncateTag(String tag) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Example: a 30-character tag becomes its first 23 characters on API 25 and below and
        // stays whole from API 26; "QuirkSettingsLoader" has 19 characters, so it never changes.
        return (23 >= tag.length() || sdkInt > 25) ? tag : tag.substring(0, 23);
    }

    /** Writes the value little-endian using the given number of bytes. */
    public static void writeUInt(ByteArrayOutputStream stream, long value, int byteCount) throws IOException {
        // Byte i holds bits 8i to 8i+7 of value, lowest byte first; bits above byteCount*8 are
        // dropped. Example: 0x1234 with 2 bytes writes 0x34 then 0x12.
        byte[] bytes = new byte[byteCount];
        for (int index = 0; index < byteCount; index++) {
            bytes[index] = (byte) ((value >> (index * 8)) & 0xFF);
        }
        stream.write(bytes);
    }

    public static void writeUInt16(ByteArrayOutputStream stream, int value) throws IOException {
        // Writes the low 16 bits of value as two little-endian bytes; higher bits are dropped.
        writeUInt(stream, value, 2);
    }

    public static final double lowPassAlpha(double cutoff, double elapsed) {
        // Smoothing factor for a first-order low-pass step, 2π·cutoff·elapsed / (1 +
        // 2π·cutoff·elapsed), the same as elapsed / (RC + elapsed) with RC = 1/(2π·cutoff).
        // Example: cutoff 1 and elapsed 0.1 give 0.628/1.628 ≈ 0.386. For positive inputs the
        // result lies between 0 and 1 and tends to 1 as elapsed grows; a zero product gives 1/0 =
        // Infinity and so a result of 0.
        return 1.0 / (1.0 / (cutoff * 6.283185307179586 * elapsed) + 1.0);
    }

    public static double mulAddScale(double value, double factor, double offset, double scale) {
        // Adds offset after multiplying and applies scale last. Example: value 2, factor 3, offset
        // 1, scale 0.5 give (6 + 1) * 0.5 = 3.5.
        return (value * factor + offset) * scale;
    }

    /** Uploads an asset image as an RGBA8 texture and restores the previous binding. */
    public static final int loadTexture(Context context, String assetPath) throws IOException {
        Bitmap bitmapDecodeStream;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps straight, non-premultiplied alpha, so the uploaded RGBA bytes carry the file's own
        // color and alpha values.
        options.inPremultiplied = false;
        // Stops density scaling, so the texture has the image's own pixel size.
        options.inScaled = false;
        InputStream inputStreamOpen = context.getAssets().open(assetPath);
        try {
            bitmapDecodeStream = BitmapFactory.decodeStream(inputStreamOpen, null, options);
        } catch (Throwable th) {
            // Closes the asset stream when decoding throws; the original throwable is kept and
            // rethrown.
            CloseableKt.closeFinally(inputStreamOpen, th);
            throw th;
        }
        // Closes the stream after a decode that returned, with no pending throwable.
        CloseableKt.closeFinally(inputStreamOpen, null);
        // A stream the decoder cannot read gives null; 0 is returned then, which GL never hands
        // out as a texture name.
        if (bitmapDecodeStream == null) {
            return 0;
        }
        // Direct buffer of 4 bytes per pixel in native byte order, since GL reads from client
        // memory. Example: a 256x128 image needs 131072 bytes.
        ByteBuffer byteBufferOrder = ByteBuffer.allocateDirect(bitmapDecodeStream.getWidth() * bitmapDecodeStream.getHeight() * 4).order(ByteOrder.nativeOrder());
        // Copying advances the buffer position, so it is reset to 0 next; glTexImage2D reads from
        // the current position.
        bitmapDecodeStream.copyPixelsToBuffer(byteBufferOrder);
        ((Buffer) byteBufferOrder).position(0);
        // Saves GL_TEXTURE_BINDING_2D so it can be restored at the end. Every GLES20 call
        // here needs a GL context that is current on the calling thread.
        int[] previousTexture = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, previousTexture, 0);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // GL_TEXTURE_2D is the target for every call below.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // Rows of 4-byte pixels are always a multiple of 4 bytes long, so alignment 4 expects no
        // row padding.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
        // Internal format GL_RGBA8 (ES 3.0), fed from GL_RGBA data of GL_UNSIGNED_BYTE.
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES30.GL_RGBA8,
                bitmapDecodeStream.getWidth(),
                bitmapDecodeStream.getHeight(),
                0,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                byteBufferOrder
        );
        // Linear min and mag filtering with no mipmap variant. Level 0 alone makes the
        // texture complete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge on S and T. In ES 2.0, clamp-to-edge plus no mipmaps is what
        // permits non-power-of-two sizes.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // glTexImage2D has already copied the pixels into GL, so the bitmap's memory can be freed
        // before returning.
        bitmapDecodeStream.recycle();
        // Rebinds the texture saved at the start, so the caller's binding is left as it was and
        // only the new texture object is added.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousTexture[0]);
        // The caller receives the new texture name; releasing it takes glDeleteTextures with the
        // same context current.
        return textures[0];
    }

    /**
     * Turns a JSON array of objects into RegionParam entries in array order. Each element needs
     * name, min, max and default; a missing key or a non-numeric bound throws JSONException and
     * stops the whole parse.
     */
    public static final ArrayList parseRegionParams(JSONArray array) throws JSONException {
        int length = array.length();
        ArrayList list = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            JSONObject jSONObject = array.getJSONObject(i);
            list.add(
                    new RegionParam(
                            Objects.requireNonNull(jSONObject.getString("name")),
                            jSONObject.getDouble("min"),
                            jSONObject.getDouble("max"),
                            jSONObject.getDouble("default")
                    )
            );
        }
        return list;
    }

    /**
     * Builds an EffectConfig from the schema JSON text. Every section read here except v18 is
     * required; the first missing key or wrong type throws JSONException. Key-set mismatches in
     * v17 and v21, and non-matching matcap defaults, throw IllegalArgumentException from the
     * ErrorLog call (the return null after it is not reached). Mismatches in v19 and v20 throw
     * IllegalArgumentException directly.
     */
    public static EffectConfig parseSchema(String json) throws JSONException {
        String string;

        // Malformed text throws JSONException here, before any section is read.
        JSONObject jSONObject = new JSONObject(json);

        JSONObject jSONObject2 = jSONObject.getJSONObject("container");
        JSONObject jSONObject3 = jSONObject.getJSONObject("lut");
        JSONObject jSONObject4 = jSONObject.getJSONObject("groups");

        // Each regionColors entry keeps a default array plus an optional v11Only flag, which is
        // false when absent.
        JSONArray jSONArray = jSONObject4.getJSONArray("regionColors");
        int length = jSONArray.length();
        ArrayList arrayList = new ArrayList(length);

        for (int i = 0; i < length; i++) {
            JSONObject jSONObject5 = jSONArray.getJSONObject(i);
            JSONArray jSONArray2 = jSONObject5.getJSONArray("default");

            string = jSONObject5.getString("name");
            // getClass() on the value serves as a null check: it throws NullPointerException for
            // null and otherwise has no effect. The same idiom recurs throughout this method.
            string.getClass();

            double d = jSONObject5.getDouble("min");
            double d2 = jSONObject5.getDouble("max");

            // The default array may have any length, including zero.
            int length2 = jSONArray2.length();
            double[] dArr = new double[length2];

            for (int i2 = 0; i2 < length2; i2++) {
                dArr[i2] = jSONArray2.getDouble(i2);
            }

            arrayList.add(
                    new RegionSpec(
                            string,
                            d,
                            d2,
                            dArr,
                            jSONObject5.optBoolean("v11Only", false)
                    )
            );
        }

        // v2 section: layer file limits, layer types, blend names and an opacity range, gathered
        // into LayerLimits.
        JSONObject jSONObject6 = jSONObject.getJSONObject("v2");
        JSONObject jSONObject7 = jSONObject6.getJSONObject("opacity");

        int i3 = jSONObject6.getInt("formatVersion");
        int i4 = jSONObject6.getInt("maxEntries");
        int i5 = jSONObject6.getInt("maxFileBytes");

        JSONArray jSONArray3 = jSONObject6.getJSONArray("layerEntries");
        jSONArray3.getClass();
        // toStringList keeps array order, so list positions match the JSON.
        ArrayList arrayList2 = toStringList(jSONArray3);

        int i6 = jSONObject6.getInt("maxLayerBytes");
        int i7 = jSONObject6.getInt("maxLayers");

        JSONArray jSONArray4 = jSONObject6.getJSONArray("layerSizes");
        int length3 = jSONArray4.length();
        ArrayList arrayList3 = new ArrayList(length3);

        for (int i8 = 0; i8 < length3; i8++) {
            arrayList3.add(Integer.valueOf(jSONArray4.getInt(i8)));
        }

        JSONArray jSONArray5 = jSONObject6.getJSONArray("layerTypes");
        jSONArray5.getClass();
        ArrayList arrayList4 = toStringList(jSONArray5);

        JSONArray jSONArray6 = jSONObject6.getJSONArray("blends");
        jSONArray6.getClass();
        ArrayList arrayList5 = toStringList(jSONArray6);

        String string2 = jSONObject6.getString("defaultBlend");
        string2.getClass();

        double d3 = jSONObject7.getDouble("min");
        double d4 = jSONObject7.getDouble("max");
        double d5 = jSONObject7.getDouble("default");

        // Arguments are positional; reordering same-typed neighbours, such as the int limits,
        // would still compile and would swap values silently.
        LayerLimits layerSection = new LayerLimits(
                i3,
                i4,
                i5,
                arrayList2,
                i6,
                i7,
                arrayList3,
                arrayList4,
                arrayList5,
                string2,
                d3,
                d4,
                d5
        );

        // v3 section: sticker limits, anchors, landmark indices, and [min, max] pairs for face and
        // screen placement plus rotation and opacity.
        JSONObject jSONObject8 = jSONObject.getJSONObject("v3");
        JSONObject jSONObject9 = jSONObject8.getJSONObject("face");
        JSONObject jSONObject10 = jSONObject8.getJSONObject("screen");

        int i9 = jSONObject8.getInt("formatVersion");
        int i10 = jSONObject8.getInt("maxEntries");
        int i11 = jSONObject8.getInt("maxFileBytes");

        JSONArray jSONArray7 = jSONObject8.getJSONArray("stickerEntries");
        jSONArray7.getClass();
        ArrayList arrayList6 = toStringList(jSONArray7);

        int i12 = jSONObject8.getInt("maxStickerBytes");
        int i13 = jSONObject8.getInt("maxStickers");
        int i14 = jSONObject8.getInt("stickerMinSide");
        int i15 = jSONObject8.getInt("stickerMaxSide");

        JSONArray jSONArray8 = jSONObject8.getJSONArray("anchors");
        jSONArray8.getClass();
        ArrayList arrayList7 = toStringList(jSONArray8);

        JSONArray jSONArray9 = jSONObject8.getJSONArray("defaultLandmarks");
        int length4 = jSONArray9.length();
        int[] iArr = new int[length4];

        for (int i16 = 0; i16 < length4; i16++) {
            iArr[i16] = jSONArray9.getInt(i16);
        }

        int i17 = jSONObject8.getInt("landmarkCount");

        jSONObject9.getClass();

        // Each range is stored as a two-element [min, max] array; the defaults are read from the
        // same objects a second time below.
        JSONObject jSONObject11 = jSONObject9.getJSONObject("center");
        double[] dArr2 = new double[]{jSONObject11.getDouble("min"), jSONObject11.getDouble("max")};

        JSONObject jSONObject12 = jSONObject9.getJSONObject("width");
        double[] dArr3 = new double[]{jSONObject12.getDouble("min"), jSONObject12.getDouble("max")};

        jSONObject10.getClass();

        JSONObject jSONObject13 = jSONObject10.getJSONObject("center");
        double[] dArr4 = new double[]{jSONObject13.getDouble("min"), jSONObject13.getDouble("max")};

        JSONObject jSONObject14 = jSONObject10.getJSONObject("width");
        double[] dArr5 = new double[]{jSONObject14.getDouble("min"), jSONObject14.getDouble("max")};

        // Only the first two elements of each center default are read; an array shorter than two
        // throws JSONException.
        JSONArray jSONArray10 = jSONObject9.getJSONObject("center").getJSONArray("default");
        double[] dArr6 = new double[]{jSONArray10.getDouble(0), jSONArray10.getDouble(1)};

        double d6 = jSONObject9.getJSONObject("width").getDouble("default");

        JSONArray jSONArray11 = jSONObject10.getJSONObject("center").getJSONArray("default");
        double[] dArr7 = new double[]{jSONArray11.getDouble(0), jSONArray11.getDouble(1)};

        double d7 = jSONObject10.getJSONObject("width").getDouble("default");

        JSONObject jSONObject15 = jSONObject8.getJSONObject("rotation");
        double[] dArr8 = new double[]{jSONObject15.getDouble("min"), jSONObject15.getDouble("max")};

        double d8 = jSONObject8.getJSONObject("rotation").getDouble("default");

        JSONObject jSONObject16 = jSONObject8.getJSONObject("opacity");
        double[] dArr9 = new double[]{jSONObject16.getDouble("min"), jSONObject16.getDouble("max")};

        double d9 = jSONObject8.getJSONObject("opacity").getDouble("default");

        jSONObject8.getInt("textMaxChars");

        StickerSection stickerSection = new StickerSection(
                i9,
                i10,
                i11,
                arrayList6,
                i12,
                i13,
                i14,
                i15,
                arrayList7,
                iArr,
                i17,
                dArr2,
                dArr3,
                dArr4,
                dArr5,
                dArr6,
                d6,
                dArr7,
                d7,
                dArr8,
                d8,
                dArr9,
                d9
        );

        // v4 overrides the reshape parameters from groups: a name present in v4.reshape takes that
        // object's min and max but keeps the groups default, names absent from v4.reshape pass
        // through unchanged, and v4 keys with no matching group name are ignored.
        JSONObject jSONObject17 = jSONObject.getJSONObject("v4");
        JSONObject jSONObject18 = jSONObject17.getJSONObject("reshape");

        JSONArray jSONArray12 = jSONObject4.getJSONArray("reshape");
        jSONArray12.getClass();

        ArrayList arrayList8 = parseRegionParams(jSONArray12);
        // collectionSizeOrDefault gives the list size, used only as the initial capacity.
        int iSizeOf = CollectionsKt.collectionSizeOrDefault(arrayList8, 10);
        ArrayList arrayList9 = new ArrayList(iSizeOf);

        for (Object next : arrayList8) {
            RegionParam regionParam = (RegionParam) next;
            // Example: the groups entry {name x, min 0, max 1, default 0.5} with v4.reshape.x =
            // {min -1, max 2} becomes (x, -1, 2, 0.5).
            JSONObject jSONObjectOptJSONObject = jSONObject18.optJSONObject(regionParam.name);
            if (jSONObjectOptJSONObject != null) {
                String str2 = regionParam.name;
                double d10 = jSONObjectOptJSONObject.getDouble("min");
                double d11 = jSONObjectOptJSONObject.getDouble("max");
                double d12 = regionParam.defaultValue;
                regionParam = new RegionParam(str2, d10, d11, d12);
            }
            arrayList9.add(regionParam);
        }

        // v5 applies the same min/max override to the groups tone parameters.
        JSONObject jSONObject19 = jSONObject.getJSONObject("v5");
        JSONObject jSONObject20 = jSONObject19.getJSONObject("tone");

        JSONArray jSONArray13 = jSONObject4.getJSONArray("tone");
        jSONArray13.getClass();

        ArrayList arrayList10 = parseRegionParams(jSONArray13);
        int iSizeOf2 = CollectionsKt.collectionSizeOrDefault(arrayList10, 10);
        ArrayList arrayList11 = new ArrayList(iSizeOf2);

        for (Object next2 : arrayList10) {
            RegionParam regionParam2 = (RegionParam) next2;
            JSONObject jSONObjectOptJSONObject2 = jSONObject20.optJSONObject(regionParam2.name);
            if (jSONObjectOptJSONObject2 != null) {
                String str3 = regionParam2.name;
                double d13 = jSONObjectOptJSONObject2.getDouble("min");
                double d14 = jSONObjectOptJSONObject2.getDouble("max");
                double d15 = regionParam2.defaultValue;
                regionParam2 = new RegionParam(str3, d13, d14, d15);
            }
            arrayList11.add(regionParam2);
        }

        // v6 overrides the v5 results rather than the groups list, so a name present in both takes
        // v6's bounds and keeps the groups default.
        JSONObject jSONObject21 = jSONObject.getJSONObject("v6");
        JSONObject jSONObject22 = jSONObject21.getJSONObject("tone");

        int iSizeOf3 = CollectionsKt.collectionSizeOrDefault(arrayList11, 10);
        ArrayList arrayList12 = new ArrayList(iSizeOf3);

        // Example: groups tone y (0, 1, 0.2), v5 y (0, 3) and v6 y (-1, 3) end as (y, -1, 3, 0.2);
        // if v6 lacks y it stays (y, 0, 3, 0.2).
        for (Object next3 : arrayList11) {
            RegionParam regionParam3 = (RegionParam) next3;
            JSONObject jSONObjectOptJSONObject3 = jSONObject22.optJSONObject(regionParam3.name);
            if (jSONObjectOptJSONObject3 != null) {
                String str4 = regionParam3.name;
                double d16 = jSONObjectOptJSONObject3.getDouble("min");
                double d17 = jSONObjectOptJSONObject3.getDouble("max");
                double d18 = regionParam3.defaultValue;
                regionParam3 = new RegionParam(str4, d16, d17, d18);
            }
            arrayList12.add(regionParam3);
        }

        // v7 section: model entries and limits, offset, rotation and scale ranges with defaults,
        // trigger events and actions, occluder settings, and per-anchor data.
        JSONObject jSONObject23 = jSONObject.getJSONObject("v7");
        JSONObject jSONObject24 = jSONObject23.getJSONObject("occluder");

        int i20 = jSONObject23.getInt("formatVersion");
        int i21 = jSONObject23.getInt("maxEntries");
        int i22 = jSONObject23.getInt("maxFileBytes");

        JSONArray jSONArray14 = jSONObject23.getJSONArray("modelEntries");
        jSONArray14.getClass();
        ArrayList arrayList13 = toStringList(jSONArray14);

        int i23 = jSONObject23.getInt("maxModelBytes");
        int i24 = jSONObject23.getInt("maxModels");

        JSONArray jSONArray15 = jSONObject23.getJSONArray("anchors");
        jSONArray15.getClass();
        ArrayList arrayList14 = toStringList(jSONArray15);

        JSONObject jSONObject25 = jSONObject23.getJSONObject("offset");
        double[] dArr10 = new double[]{jSONObject25.getDouble("min"), jSONObject25.getDouble("max")};

        // Offset and rotation defaults are arrays of whatever length the JSON gives; the scale
        // default is one number.
        JSONArray jSONArray16 = jSONObject23.getJSONObject("offset").getJSONArray("default");
        int length5 = jSONArray16.length();
        double[] dArr11 = new double[length5];

        for (int i25 = 0; i25 < length5; i25++) {
            dArr11[i25] = jSONArray16.getDouble(i25);
        }

        JSONObject jSONObject26 = jSONObject23.getJSONObject("rotation");
        double[] dArr12 = new double[]{jSONObject26.getDouble("min"), jSONObject26.getDouble("max")};

        JSONArray jSONArray17 = jSONObject23.getJSONObject("rotation").getJSONArray("default");
        int length6 = jSONArray17.length();
        double[] dArr13 = new double[length6];

        for (int i26 = 0; i26 < length6; i26++) {
            dArr13[i26] = jSONArray17.getDouble(i26);
        }

        JSONObject jSONObject27 = jSONObject23.getJSONObject("scale");
        double[] dArr14 = new double[]{jSONObject27.getDouble("min"), jSONObject27.getDouble("max")};

        double d19 = jSONObject23.getJSONObject("scale").getDouble("default");

        JSONArray jSONArray18 = jSONObject23.getJSONArray("events");
        jSONArray18.getClass();
        ArrayList arrayList15 = toStringList(jSONArray18);

        JSONArray jSONArray19 = jSONObject23.getJSONArray("actions");
        jSONArray19.getClass();
        ArrayList arrayList16 = toStringList(jSONArray19);

        // The shared string variable now holds the default trigger event; it is reassigned for
        // later defaults, so each value has to reach its constructor before the next assignment.
        string = jSONObject23.getJSONObject("defaultTrigger").getString("event");
        string.getClass();

        String string3 = jSONObject23.getJSONObject("defaultTrigger").getString("action");
        string3.getClass();

        int i27 = jSONObject23.getInt("animationClipMaxChars");

        // The occluder's enabled default must be a JSON boolean.
        boolean z = jSONObject24.getJSONObject("enabled").getBoolean("default");

        JSONObject jSONObject28 = jSONObject24.getJSONObject("headScale");
        double[] dArr15 = new double[]{jSONObject28.getDouble("min"), jSONObject28.getDouble("max")};

        double d20 = jSONObject24.getJSONObject("headScale").getDouble("default");
        JSONObject jSONObject29 = jSONObject23.getJSONObject("anchorOffsets");

        // Anchors are read again to key the offsets: every anchor in v7.anchors needs a matching
        // anchorOffsets array, and only its first three numbers are kept.
        JSONArray jSONArray20 = jSONObject23.getJSONArray("anchors");
        jSONArray20.getClass();

        ArrayList arrayList17 = toStringList(jSONArray20);
        // mapCapacity sizes the table for the expected count under the default 0.75 load factor,
        // and 16 is the floor. Example: 4 anchors give mapCapacity(4) = 6, raised to 16.
        int iMapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList17, 10));

        if (iMapCapacity < 16) {
            iMapCapacity = 16;
        }

        LinkedHashMap linkedHashMap = new LinkedHashMap(iMapCapacity);

        for (Object next4 : arrayList17) {
            JSONArray jSONArray21 = jSONObject29.getJSONArray((String) next4);
            double[] dArr16 = new double[3];
            for (int i28 = 0; i28 < 3; i28++) {
                dArr16[i28] = jSONArray21.getDouble(i28);
            }
            // The LinkedHashMap keeps the anchors in list order.
            linkedHashMap.put(next4, dArr16);
        }

        // Unlike anchorOffsets, anchorJawFollow is not checked against the anchor list: each key
        // present is copied with its number, in the order keys() returns them.
        JSONObject jSONObject30 = jSONObject23.getJSONObject("anchorJawFollow");
        Iterator<String> itKeys = jSONObject30.keys();
        itKeys.getClass();

        Sequence jawFollowKeys = SequencesKt.asSequence(itKeys);
        LinkedHashMap linkedHashMap2 = new LinkedHashMap();

        for (Iterator iterator = jawFollowKeys.iterator(); iterator.hasNext(); ) {
            Object next5 = iterator.next();
            linkedHashMap2.put(next5, jSONObject30.getDouble((String) next5));
        }

        ModelSection modelSection = new ModelSection(
                i20,
                i21,
                i22,
                arrayList13,
                i23,
                i24,
                arrayList14,
                dArr10,
                dArr11,
                dArr12,
                dArr13,
                dArr14,
                d19,
                arrayList15,
                arrayList16,
                string,
                string3,
                i27,
                z,
                dArr15,
                d20,
                linkedHashMap,
                linkedHashMap2
        );

        // v8 section: the trigger's initial options and default, a fadeMs range with default, and
        // a file-size limit for looks without models.
        JSONObject jSONObject31 = jSONObject.getJSONObject("v8");
        JSONObject jSONObject32 = jSONObject31.getJSONObject("trigger");
        JSONObject jSONObject33 = jSONObject32.getJSONObject("fadeMs");

        int i29 = jSONObject31.getInt("formatVersion");
        JSONArray jSONArray22 = jSONObject32.getJSONArray("initial");
        jSONArray22.getClass();

        ArrayList arrayList18 = toStringList(jSONArray22);
        String string4 = jSONObject32.getString("defaultInitial");
        string4.getClass();

        double[] dArr17 = new double[]{jSONObject33.getDouble("min"), jSONObject33.getDouble("max")};

        double d21 = jSONObject33.getDouble("default");
        int i30 = jSONObject31.getInt("maxFileBytesNoModels");

        TriggerLimits zoneSpec = new TriggerLimits(i29, arrayList18, string4, dArr17, d21, i30);

        // v9 section: sprite-sheet settings stored as [min, max, default] triples for cols, rows,
        // frames, fps and phaseMs.
        JSONObject jSONObject34 = jSONObject.getJSONObject("v9");
        JSONObject jSONObject35 = jSONObject34.getJSONObject("sheet");

        int i31 = jSONObject34.getInt("formatVersion");
        JSONObject jSONObject36 = jSONObject35.getJSONObject("cols");

        double[] dArr18 = new double[]{
                jSONObject36.getDouble("min"),
                jSONObject36.getDouble("max"),
                jSONObject36.getDouble("default")
        };

        JSONObject jSONObject37 = jSONObject35.getJSONObject("rows");

        double[] dArr19 = new double[]{
                jSONObject37.getDouble("min"),
                jSONObject37.getDouble("max"),
                jSONObject37.getDouble("default")
        };

        JSONObject jSONObject38 = jSONObject35.getJSONObject("frames");

        double[] dArr20 = new double[]{
                jSONObject38.getDouble("min"),
                jSONObject38.getDouble("max"),
                jSONObject38.getDouble("default")
        };

        JSONObject jSONObject39 = jSONObject35.getJSONObject("fps");

        double[] dArr21 = new double[]{
                jSONObject39.getDouble("min"),
                jSONObject39.getDouble("max"),
                jSONObject39.getDouble("default")
        };

        JSONObject jSONObject40 = jSONObject35.getJSONObject("phaseMs");

        double[] dArr22 = new double[]{
                jSONObject40.getDouble("min"),
                jSONObject40.getDouble("max"),
                jSONObject40.getDouble("default")
        };

        boolean z2 = jSONObject35.getBoolean("defaultLoop");
        int i32 = jSONObject35.getInt("minCellSide");
        int i33 = jSONObject34.getInt("maxSheetFramesPerLook");

        JSONArray jSONArray23 = jSONObject34.getJSONArray("stickerActions");
        jSONArray23.getClass();
        ArrayList arrayList19 = toStringList(jSONArray23);

        SheetLimits sheetLimits = new SheetLimits(
                i31,
                dArr18,
                dArr19,
                dArr20,
                dArr21,
                dArr22,
                z2,
                i32,
                i33,
                arrayList19
        );

        // v10 section: particle emitters. The fixed key lists below name sub-objects that must
        // exist; a missing one throws JSONException.
        JSONObject jSONObject41 = jSONObject.getJSONObject("v10");

        jSONObject41.getClass();

        Iterable listOf = CollectionsKt.listOf(new String[]{
                "cols",
                "rows",
                "rate",
                "burst",
                "max",
                "directionDeg",
                "spreadDeg",
                "drag",
                "swayAmp",
                "swayHz",
                "fadeInFrac",
                "seed"
        });

        int iMapCapacity2 = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(listOf, 10));
        if (iMapCapacity2 < 16) {
            iMapCapacity2 = 16;
        }

        LinkedHashMap linkedHashMap3 = new LinkedHashMap(iMapCapacity2);

        // Each of the twelve listed keys becomes a [min, max, default] triple, in list order.
        for (Object next6 : listOf) {
            JSONObject jSONObject42 = jSONObject41.getJSONObject((String) next6);
            linkedHashMap3.put(
                    next6,
                    new double[]{
                            jSONObject42.getDouble("min"),
                            jSONObject42.getDouble("max"),
                            jSONObject42.getDouble("default")
                    }
            );
        }

        // These six keys are read twice, once for [min, max] ranges and once for default arrays of
        // any length, into two separate maps.
        Iterable listOf2 = CollectionsKt.listOf(new String[]{
                "lifeMs",
                "gravity",
                "rotationDeg",
                "spinDegPerS",
                "colorStart",
                "colorEnd"
        });

        // Face and screen each get a nested map over offset, extent, speed and size, so v10 must
        // hold face and screen objects that each contain all four.
        Iterable listOf3 = CollectionsKt.listOf(new String[]{"face", "screen"});
        Iterable listOf4 = CollectionsKt.listOf(new String[]{"offset", "extent", "speed", "size"});

        JSONObject jSONObject43 = jSONObject41.getJSONObject("anchorLandmarks");

        int i34 = jSONObject41.getInt("formatVersion");
        JSONArray jSONArray24 = jSONObject41.getJSONArray("particleEntries");
        jSONArray24.getClass();
        ArrayList arrayList20 = toStringList(jSONArray24);

        int i35 = jSONObject41.getInt("maxParticleBytes");
        int i36 = jSONObject41.getInt("maxEmitters");
        int i37 = jSONObject41.getInt("maxEntriesNoModels");
        int i38 = jSONObject41.getInt("maxEntriesWithModels");
        int i39 = jSONObject41.getInt("atlasMinSide");
        int i40 = jSONObject41.getInt("atlasMaxSide");
        int i41 = jSONObject41.getInt("minCellSide");
        jSONObject41.getInt("maxAlivePerEmitter");
        int i42 = jSONObject41.getInt("maxAlivePerLook");

        JSONArray jSONArray25 = jSONObject41.getJSONArray("anchors");
        jSONArray25.getClass();

        ArrayList arrayList21 = toStringList(jSONArray25);
        Iterator<String> itKeys2 = jSONObject43.keys();
        itKeys2.getClass();

        Sequence landmarkKeys = SequencesKt.asSequence(itKeys2);
        LinkedHashMap linkedHashMap4 = new LinkedHashMap();

        // anchorLandmarks takes every key with its int array, without checking the keys against
        // the anchors list.
        for (Iterator iterator = landmarkKeys.iterator(); iterator.hasNext(); ) {
            Object next7 = iterator.next();
            JSONArray jSONArray26 = jSONObject43.getJSONArray((String) next7);
            int length7 = jSONArray26.length();
            int[] iArr2 = new int[length7];

            for (int i43 = 0; i43 < length7; i43++) {
                iArr2[i43] = jSONArray26.getInt(i43);
            }
            linkedHashMap4.put(next7, iArr2);
        }

        JSONArray jSONArray27 = jSONObject41.getJSONArray("shapes");
        jSONArray27.getClass();
        ArrayList shapeList = toStringList(jSONArray27);

        JSONArray jSONArray28 = jSONObject41.getJSONArray("blends");
        jSONArray28.getClass();
        ArrayList blendList = toStringList(jSONArray28);

        JSONArray jSONArray29 = jSONObject41.getJSONArray("emitterActions");
        jSONArray29.getClass();
        ArrayList emitterActionList = toStringList(jSONArray29);

        String string5 = jSONObject41.getString("defaultAnchor");
        string5.getClass();

        String string6 = jSONObject41.getString("defaultShape");
        string6.getClass();

        String string7 = jSONObject41.getString("defaultBlend");
        string7.getClass();

        int iMapCapacity3 = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(listOf2, 10));
        if (iMapCapacity3 < 16) {
            iMapCapacity3 = 16;
        }

        LinkedHashMap linkedHashMap5 = new LinkedHashMap(iMapCapacity3);

        for (Object next8 : listOf2) {
            JSONObject jSONObject44 = jSONObject41.getJSONObject((String) next8);
            jSONObject44.getClass();
            linkedHashMap5.put(
                    next8,
                    new double[]{jSONObject44.getDouble("min"), jSONObject44.getDouble("max")}
            );
        }

        int iMapCapacity4 = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(listOf2, 10));
        if (iMapCapacity4 < 16) {
            iMapCapacity4 = 16;
        }

        LinkedHashMap linkedHashMap6 = new LinkedHashMap(iMapCapacity4);

        for (Object next9 : listOf2) {
            JSONObject jSONObject45 = jSONObject41.getJSONObject((String) next9);
            jSONObject45.getClass();

            JSONArray jSONArray30 = jSONObject45.getJSONArray("default");
            int length8 = jSONArray30.length();
            double[] dArr23 = new double[length8];

            for (int i44 = 0; i44 < length8; i44++) {
                dArr23[i44] = jSONArray30.getDouble(i44);
            }
            linkedHashMap6.put(next9, dArr23);
        }

        // Nested maps: the outer key is face or screen, the inner key the metric, the value a
        // [min, max] pair; the loop after this builds the same shape for the defaults.
        int iMapCapacity5 = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(listOf3, 10));
        if (iMapCapacity5 < 16) {
            iMapCapacity5 = 16;
        }

        LinkedHashMap linkedHashMap7 = new LinkedHashMap(iMapCapacity5);

        for (Object next10 : listOf3) {
            String str5 = (String) next10;
            int iMapCapacity6 = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(listOf4, 10));
            if (iMapCapacity6 < 16) {
                iMapCapacity6 = 16;
            }

            LinkedHashMap linkedHashMap8 = new LinkedHashMap(iMapCapacity6);

            for (Object next11 : listOf4) {
                String str6 = (String) next11;
                JSONObject jSONObject46 = jSONObject41.getJSONObject(str5).getJSONObject(str6);
                jSONObject46.getClass();
                linkedHashMap8.put(
                        next11,
                        new double[]{jSONObject46.getDouble("min"), jSONObject46.getDouble("max")}
                );
            }
            linkedHashMap7.put(next10, linkedHashMap8);
        }

        int iMapCapacity7 = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(listOf3, 10));
        if (iMapCapacity7 < 16) {
            iMapCapacity7 = 16;
        }

        LinkedHashMap linkedHashMap9 = new LinkedHashMap(iMapCapacity7);

        for (Object next12 : listOf3) {
            String str7 = (String) next12;
            int iMapCapacity8 = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(listOf4, 10));
            if (iMapCapacity8 < 16) {
                iMapCapacity8 = 16;
            }

            LinkedHashMap linkedHashMap10 = new LinkedHashMap(iMapCapacity8);

            for (Object next13 : listOf4) {
                String str8 = (String) next13;
                JSONObject jSONObject47 = jSONObject41.getJSONObject(str7).getJSONObject(str8);
                jSONObject47.getClass();

                JSONArray jSONArray31 = jSONObject47.getJSONArray("default");
                int length9 = jSONArray31.length();
                double[] dArr24 = new double[length9];

                for (int i45 = 0; i45 < length9; i45++) {
                    dArr24[i45] = jSONArray31.getDouble(i45);
                }
                linkedHashMap10.put(next13, dArr24);
            }
            linkedHashMap9.put(next12, linkedHashMap10);
        }

        ParticleLimits particleLimits = new ParticleLimits(
                i34,
                arrayList20,
                i35,
                i36,
                i37,
                i38,
                i39,
                i40,
                i41,
                i42,
                arrayList21,
                linkedHashMap4,
                shapeList,
                blendList,
                emitterActionList,
                string5,
                string6,
                string7,
                linkedHashMap3,
                linkedHashMap5,
                linkedHashMap6,
                linkedHashMap7,
                linkedHashMap9
        );

        // Root fields, container limits, the LUT size and lists, and the plain groups lists are
        // read here, after the versioned sections above.
        String string8 = jSONObject.getString("format");
        string8.getClass();

        int i46 = jSONObject.getInt("formatVersion");

        JSONArray jSONArray32 = jSONObject2.getJSONArray("requiredEntries");
        jSONArray32.getClass();
        ArrayList arrayList22 = toStringList(jSONArray32);

        JSONArray jSONArray33 = jSONObject2.getJSONArray("optionalEntries");
        jSONArray33.getClass();
        ArrayList arrayList23 = toStringList(jSONArray33);

        int i47 = jSONObject2.getInt("maxEntries");
        int i48 = jSONObject2.getInt("maxFileBytes");
        int i49 = jSONObject2.getInt("maxManifestBytes");
        int i50 = jSONObject2.getInt("maxLutBytes");
        int i51 = jSONObject2.getInt("maxThumbBytes");
        int i52 = jSONObject3.getInt("size");

        JSONArray jSONArray34 = jSONObject3.getJSONArray("sources");
        jSONArray34.getClass();
        ArrayList arrayList24 = toStringList(jSONArray34);

        JSONArray jSONArray35 = jSONObject3.getJSONArray("builtins");
        jSONArray35.getClass();
        ArrayList arrayList25 = toStringList(jSONArray35);

        // Tone and reshape are parsed again without the v4 to v6 overrides, so EffectConfig
        // receives both the base lists and the overridden ones.
        JSONArray jSONArray36 = jSONObject4.getJSONArray("tone");
        jSONArray36.getClass();
        ArrayList arrayList26 = parseRegionParams(jSONArray36);

        JSONArray jSONArray37 = jSONObject4.getJSONArray("reshape");
        jSONArray37.getClass();
        ArrayList arrayList27 = parseRegionParams(jSONArray37);

        JSONArray jSONArray38 = jSONObject4.getJSONArray("region");
        jSONArray38.getClass();
        ArrayList arrayList28 = parseRegionParams(jSONArray38);

        // The v4, v5 and v6 objects were fetched earlier; only their version numbers are read
        // here.
        int i53 = jSONObject17.getInt("formatVersion");
        int i54 = jSONObject19.getInt("formatVersion");
        int i55 = jSONObject21.getInt("formatVersion");

        // v11 section: iris sticker anchors, blends and clips with defaults, and center and width
        // ranges for the iris.
        JSONObject jSONObject48 = jSONObject.getJSONObject("v11");
        JSONObject jSONObject49 = jSONObject48.getJSONObject("iris");

        int i56 = jSONObject48.getInt("formatVersion");
        JSONArray jSONArray39 = jSONObject48.getJSONArray("stickerAnchors");
        jSONArray39.getClass();
        ArrayList arrayList29 = toStringList(jSONArray39);

        JSONArray jSONArray40 = jSONObject48.getJSONArray("stickerBlends");
        jSONArray40.getClass();
        ArrayList arrayList30 = toStringList(jSONArray40);

        String string9 = jSONObject48.getString("defaultBlend");
        string9.getClass();

        JSONArray jSONArray41 = jSONObject48.getJSONArray("stickerClips");
        jSONArray41.getClass();
        ArrayList arrayList31 = toStringList(jSONArray41);

        // The shared string now holds the default clip; ModelSection has already taken the trigger
        // event value.
        string = jSONObject48.getString("defaultClip");
        string.getClass();

        JSONObject jSONObject50 = jSONObject49.getJSONObject("center");

        double[] dArr25 = new double[]{
                jSONObject50.getDouble("min"),
                jSONObject50.getDouble("max")
        };

        JSONObject jSONObject51 = jSONObject49.getJSONObject("width");

        double[] dArr26 = new double[]{
                jSONObject51.getDouble("min"),
                jSONObject51.getDouble("max")
        };

        JSONArray jSONArray42 = jSONObject49.getJSONObject("center").getJSONArray("default");

        double[] dArr27 = new double[]{
                jSONArray42.getDouble(0),
                jSONArray42.getDouble(1)
        };

        double d22 = jSONObject49.getJSONObject("width").getDouble("default");
        IrisSpec irisSpec = new IrisSpec(i56, arrayList29, arrayList30, string9, arrayList31, string, dArr25, dArr26, dArr27, d22);

        // v13 section: post effects. Every key under postFx is taken, in keys() order, with a
        // [min, max] range and a default.
        JSONObject jSONObject52 = jSONObject.getJSONObject("v13");
        jSONObject52.getClass();

        JSONObject jSONObject53 = jSONObject52.getJSONObject("postFx");
        JSONArray jSONArray43 = jSONObject52.getJSONArray("postFxAmounts");

        Iterator<String> itKeys3 = jSONObject53.keys();
        itKeys3.getClass();

        List listXo = SequencesKt.toList(SequencesKt.asSequence(itKeys3));
        LinkedHashMap linkedHashMap11 = new LinkedHashMap();
        LinkedHashMap linkedHashMap12 = new LinkedHashMap();
        HashSet hashSet = new HashSet();

        for (Object next14 : listXo) {
            String str9 = (String) next14;
            JSONObject jSONObject54 = jSONObject53.getJSONObject(str9);

            str9.getClass();
            linkedHashMap11.put(
                    str9,
                    new double[]{jSONObject54.getDouble("min"), jSONObject54.getDouble("max")}
            );

            // A default may be a single number or an array. Array defaults are stored as given and
            // their keys recorded in the set; a number is wrapped as a one-element array. Example:
            // default [1, 0.5] stores [1, 0.5] and marks the key, while default 0.3 stores [0.3]
            // and leaves it unmarked.
            Object obj = jSONObject54.get("default");
            if (obj instanceof JSONArray) {
                hashSet.add(str9);
                JSONArray jSONArray44 = (JSONArray) obj;
                int length10 = jSONArray44.length();
                double[] dArr28 = new double[length10];

                for (int i57 = 0; i57 < length10; i57++) {
                    dArr28[i57] = jSONArray44.getDouble(i57);
                }
                linkedHashMap12.put(str9, dArr28);
            } else {
                linkedHashMap12.put(str9, new double[]{jSONObject54.getDouble("default")});
            }
        }

        int i58 = jSONObject52.getInt("formatVersion");
        int length11 = jSONArray43.length();
        ArrayList arrayList32 = new ArrayList(length11);

        for (int i59 = 0; i59 < length11; i59++) {
            arrayList32.add(jSONArray43.getString(i59));
        }

        // The key list, the range map, the default map and the array-key set all use the same
        // postFx keys.
        PostFxLimits postFxDefaults = new PostFxLimits(i58, arrayList32, listXo, linkedHashMap11, linkedHashMap12, hashSet);
        List v16Fields = EffectLimits.STYLIZE_FIELDS;
        // v16 is required, while v18 below is optional and read with optJSONObject, which gives
        // null when it is absent.
        JSONObject jSONObject55 = jSONObject.getJSONObject("v16");
        jSONObject55.getClass();

        JSONObject jSONObjectOptJSONObject4 = jSONObject.optJSONObject("v18");
        List v18Fields = EffectLimits.STYLIZE_FIELDS;
        int i60 = jSONObject55.getInt("formatVersion");

        JSONObject jSONObject56 = jSONObject55.getJSONObject("stylize");
        jSONObject56.getClass();

        // The stylize and screenFx objects are read against fixed field lists held by
        // EffectLimits.
        ArrayList schemaFields = CameraUtil.parseSchemaFields(jSONObject56, v16Fields);
        JSONObject jSONObject57 = jSONObject55.getJSONObject("screenFx");
        jSONObject57.getClass();

        ArrayList schemaFields2 = CameraUtil.parseSchemaFields(jSONObject57, EffectLimits.SCREEN_FX_FIELDS);
        // Stays null when v18 is missing, and EffectLimits then receives null for it.
        ConfigSnapshot stylizeBase = null;
        if (jSONObjectOptJSONObject4 != null) {
            List stylizeModeFields = ConfigSnapshot.colorKeys;
            JSONArray jSONArray45 = jSONObjectOptJSONObject4.getJSONArray("stylizeModes");
            int i61 = jSONObjectOptJSONObject4.getInt("formatVersion");

            int length12 = jSONArray45.length();
            ArrayList arrayList33 = new ArrayList(length12);

            for (int i62 = 0; i62 < length12; i62++) {
                arrayList33.add(jSONArray45.getString(i62));
            }

            List baseStylizeFields = EffectLimits.STYLIZE_FIELDS;

            JSONObject jSONObject58 = jSONObjectOptJSONObject4.getJSONObject("stylize");
            jSONObject58.getClass();

            // Stylize and reveal are read against the color and event key lists of ConfigSnapshot.
            ArrayList namedSchemaFields = CameraUtil.parseNamedSchemaFields(jSONObject58, ConfigSnapshot.colorKeys, "v18 stylize");
            JSONObject jSONObject59 = jSONObjectOptJSONObject4.getJSONObject("reveal");
            jSONObject59.getClass();

            stylizeBase = new ConfigSnapshot(
                    i61,
                    arrayList33,
                    namedSchemaFields,
                    CameraUtil.parseNamedSchemaFields(jSONObject59, ConfigSnapshot.eventKeys, "v18 reveal")
            );
        }

        EffectLimits effectsBase = new EffectLimits(i60, schemaFields, schemaFields2, stylizeBase);
        List list = ModelLimits.SPRING_KEYS;
        // v17 section: the spring and material keys must match the reader's lists exactly before
        // any value is read.
        JSONObject jSONObject60 = jSONObject.getJSONObject("v17");
        jSONObject60.getClass();

        JSONObject jSONObject61 = jSONObject60.getJSONObject("spring");
        JSONObject jSONObject62 = jSONObject60.getJSONObject("material");

        Iterator<String> itKeys4 = jSONObject61.keys();
        itKeys4.getClass();

        // Compared as sets, so key order and duplicates in the list do not matter but an extra or
        // missing key does. Example: JSON keys {stiffness, damping} against a list that also names
        // gravity is a mismatch.
        Set setXo = SequencesKt.toSet(SequencesKt.asSequence(itKeys4));
        List list2 = ModelLimits.SPRING_KEYS;

        // A mismatch goes to ErrorLog.fieldsMismatch, which throws IllegalArgumentException.
        if (!setXo.equals(CollectionsKt.toSet(list2))) {
            ErrorLog.fieldsMismatch(list2, "gfx-schema.json v17.spring fields != the reader's ");
            return null;
        }

        Iterator<String> itKeys5 = jSONObject62.keys();
        itKeys5.getClass();

        Set setXo2 = SequencesKt.toSet(SequencesKt.asSequence(itKeys5));
        List list3 = ModelLimits.MATERIAL_KEYS;

        if (!setXo2.equals(CollectionsKt.toSet(list3))) {
            ErrorLog.fieldsMismatch(list3, "gfx-schema.json v17.material fields != the reader's ");
            return null;
        }

        // With the key sets verified, each named spring and material entry is read; an entry whose
        // object lacks min, max or default still throws JSONException.
        int i63 = jSONObject60.getInt("formatVersion");
        int i64 = jSONObject60.getInt("maxSprings");
        int i65 = jSONObject60.getInt("maxChainJoints");
        int i66 = jSONObject60.getInt("maxClips");
        int i67 = jSONObject60.getInt("nameMaxChars");
        int i68 = jSONObject60.getInt("creditMaxChars");

        JSONObject jSONObject63 = jSONObject61.getJSONObject("stiffness");

        double[] dArr29 = new double[]{
                jSONObject63.getDouble("min"),
                jSONObject63.getDouble("max")
        };

        double d23 = jSONObject61.getJSONObject("stiffness").getDouble("default");

        JSONObject jSONObject64 = jSONObject61.getJSONObject("damping");

        double[] dArr30 = new double[]{
                jSONObject64.getDouble("min"),
                jSONObject64.getDouble("max")
        };

        double d24 = jSONObject61.getJSONObject("damping").getDouble("default");

        JSONObject jSONObject65 = jSONObject61.getJSONObject("gravity");

        double[] dArr31 = new double[]{
                jSONObject65.getDouble("min"),
                jSONObject65.getDouble("max")
        };

        // The gravity default is an array of any length; the stiffness, damping, radius and
        // maxAngleDeg defaults are single numbers.
        JSONArray jSONArray46 = jSONObject61.getJSONObject("gravity").getJSONArray("default");
        int length13 = jSONArray46.length();
        double[] dArr32 = new double[length13];

        for (int i69 = 0; i69 < length13; i69++) {
            dArr32[i69] = jSONArray46.getDouble(i69);
        }

        JSONObject jSONObject66 = jSONObject61.getJSONObject("radius");

        double[] dArr33 = new double[]{
                jSONObject66.getDouble("min"),
                jSONObject66.getDouble("max")
        };

        double d25 = jSONObject61.getJSONObject("radius").getDouble("default");

        JSONObject jSONObject67 = jSONObject61.getJSONObject("maxAngleDeg");

        double[] dArr34 = new double[]{
                jSONObject67.getDouble("min"),
                jSONObject67.getDouble("max")
        };

        double d26 = jSONObject61.getJSONObject("maxAngleDeg").getDouble("default");

        JSONArray jSONArray47 = jSONObject60.getJSONArray("modelActions");
        jSONArray47.getClass();
        int length14 = jSONArray47.length();
        ArrayList arrayList34 = new ArrayList(length14);

        for (int i70 = 0; i70 < length14; i70++) {
            arrayList34.add(jSONArray47.getString(i70));
        }

        JSONObject jSONObject68 = jSONObject60.getJSONObject("crossfadeMs");

        double[] dArr35 = new double[]{
                jSONObject68.getDouble("min"),
                jSONObject68.getDouble("max")
        };

        double d27 = jSONObject60.getJSONObject("crossfadeMs").getDouble("default");

        // Shading holds an enum list and a string default rather than a numeric range.
        JSONArray jSONArray48 = jSONObject62.getJSONObject("shading").getJSONArray("enum");
        jSONArray48.getClass();
        int length15 = jSONArray48.length();
        ArrayList arrayList35 = new ArrayList(length15);

        for (int i71 = 0; i71 < length15; i71++) {
            arrayList35.add(jSONArray48.getString(i71));
        }

        // The shared string now holds the shading default, used by ModelLimits below.
        string = jSONObject62.getJSONObject("shading").getString("default");
        string.getClass();

        JSONObject jSONObject69 = jSONObject62.getJSONObject("toonSteps");

        double[] dArr36 = new double[]{
                jSONObject69.getDouble("min"),
                jSONObject69.getDouble("max")
        };

        // The toonSteps default is read as an int, although its range is read as doubles.
        int i72 = jSONObject62.getJSONObject("toonSteps").getInt("default");
        JSONObject jSONObject70 = jSONObject62.getJSONObject("rimColor");

        double[] dArr37 = new double[]{
                jSONObject70.getDouble("min"),
                jSONObject70.getDouble("max")
        };

        JSONArray jSONArray49 = jSONObject62.getJSONObject("rimColor").getJSONArray("default");
        int length16 = jSONArray49.length();
        double[] dArr38 = new double[length16];

        for (int i73 = 0; i73 < length16; i73++) {
            dArr38[i73] = jSONArray49.getDouble(i73);
        }

        JSONObject jSONObject71 = jSONObject62.getJSONObject("rimPower");

        double[] dArr39 = new double[]{
                jSONObject71.getDouble("min"),
                jSONObject71.getDouble("max")
        };

        double d28 = jSONObject62.getJSONObject("rimPower").getDouble("default");
        JSONObject jSONObject72 = jSONObject62.getJSONObject("rimAmount");

        double[] dArr40 = new double[]{
                jSONObject72.getDouble("min"),
                jSONObject72.getDouble("max")
        };

        double d29 = jSONObject62.getJSONObject("rimAmount").getDouble("default");
        JSONObject jSONObject73 = jSONObject62.getJSONObject("emissive");

        double[] dArr41 = new double[]{
                jSONObject73.getDouble("min"),
                jSONObject73.getDouble("max")
        };

        JSONArray jSONArray50 = jSONObject62.getJSONObject("emissive").getJSONArray("default");
        int length17 = jSONArray50.length();
        double[] dArr42 = new double[length17];

        for (int i74 = 0; i74 < length17; i74++) {
            dArr42[i74] = jSONArray50.getDouble(i74);
        }

        JSONObject jSONObject74 = jSONObject62.getJSONObject("emissiveStrength");

        double[] dArr43 = new double[]{
                jSONObject74.getDouble("min"),
                jSONObject74.getDouble("max")
        };

        double d30 = jSONObject62.getJSONObject("emissiveStrength").getDouble("default");

        JSONArray jSONArray51 = jSONObject60.getJSONArray("creditKeys");
        jSONArray51.getClass();
        int length18 = jSONArray51.length();
        ArrayList arrayList36 = new ArrayList(length18);

        for (int i75 = 0; i75 < length18; i75++) {
            arrayList36.add(jSONArray51.getString(i75));
        }

        JSONObject jSONObject75 = jSONObject62.getJSONObject("sceneLight");

        double[] dArr44 = new double[]{
                jSONObject75.getDouble("min"),
                jSONObject75.getDouble("max")
        };

        double d31 = jSONObject62.getJSONObject("sceneLight").getDouble("default");
        // lossFade sits on the v17 object itself, not under material, and its default must be a
        // JSON boolean.
        boolean z3 = jSONObject60.getJSONObject("lossFade").getBoolean("default");
        // Thirty-seven positional arguments; same-typed neighbours such as range arrays and
        // defaults would swap silently if reordered.
        ModelLimits modelLimits = new ModelLimits(
                i63,
                i64,
                i65,
                i66,
                i67,
                i68,
                dArr29,
                d23,
                dArr30,
                d24,
                dArr31,
                dArr32,
                dArr33,
                d25,
                dArr34,
                d26,
                arrayList34,
                dArr35,
                d27,
                arrayList35,
                string,
                dArr36,
                i72,
                dArr37,
                dArr38,
                dArr39,
                d28,
                dArr40,
                d29,
                dArr41,
                dArr42,
                dArr43,
                d30,
                arrayList36,
                dArr44,
                d31,
                z3
        );
        List list4 = BindSpec.MATCAP_KEYS;
        // v21 section: material keys checked against BindSpec's list, then the bind options, an
        // offset range, matcap settings and face-bind values.
        JSONObject jSONObject76 = jSONObject.getJSONObject("v21");
        jSONObject76.getClass();

        JSONObject jSONObject77 = jSONObject76.getJSONObject("material");
        JSONObject jSONObject78 = jSONObject76.getJSONObject("faceBind");
        Iterator<String> itKeys6 = jSONObject77.keys();
        itKeys6.getClass();

        Set setXo3 = SequencesKt.toSet(SequencesKt.asSequence(itKeys6));
        List list5 = BindSpec.MATCAP_KEYS;

        // Same exact-key-set check as v17, with the same exception on mismatch.
        if (!setXo3.equals(CollectionsKt.toSet(list5))) {
            ErrorLog.fieldsMismatch(list5, "gfx-schema.json v21.material fields != the reader's ");
            return null;
        }

        JSONObject jSONObject79 = jSONObject76.getJSONObject("bind");
        JSONArray jSONArray52 = jSONObject79.getJSONArray("enum");
        JSONArray jSONArray53 = jSONObject78.getJSONArray("excluded");

        int i76 = jSONObject76.getInt("formatVersion");
        int length19 = jSONArray52.length();
        ArrayList arrayList37 = new ArrayList(length19);

        for (int i77 = 0; i77 < length19; i77++) {
            arrayList37.add(jSONArray52.getString(i77));
        }

        // The shared string now holds the bind default passed to BindSpec.
        string = jSONObject79.getString("default");
        string.getClass();

        JSONObject jSONObject80 = jSONObject76.getJSONObject("bindOffsetCm");

        double[] dArr45 = new double[]{
                jSONObject80.getDouble("min"),
                jSONObject80.getDouble("max")
        };

        double d32 = jSONObject76.getJSONObject("bindOffsetCm").getDouble("default");
        JSONObject jSONObject81 = jSONObject77.getJSONObject("matcap");

        double[] dArr46 = new double[]{
                jSONObject81.getDouble("min"),
                jSONObject81.getDouble("max")
        };

        int i78 = jSONObject77.getJSONObject("matcap").getInt("default");
        JSONObject jSONObject82 = jSONObject77.getJSONObject("matcapAmount");

        double[] dArr47 = new double[]{
                jSONObject82.getDouble("min"),
                jSONObject82.getDouble("max")
        };

        double d33 = jSONObject77.getJSONObject("matcapAmount").getDouble("default");
        // faceBind values are plain numbers, not range objects, and k must be an int.
        int i79 = jSONObject78.getInt("k");
        double d34 = jSONObject78.getDouble("sigmaCm");
        double d35 = jSONObject78.getDouble("fullCm");
        double d36 = jSONObject78.getDouble("zeroCm");
        double d37 = jSONObject78.getDouble("mouthSplitXCm");
        double d38 = jSONObject78.getDouble("mouthY");

        int length20 = jSONArray53.length();
        int[] iArr3 = new int[length20];

        for (int i80 = 0; i80 < length20; i80++) {
            iArr3[i80] = jSONArray53.getInt(i80);
        }

        FaceOcclusion faceOcclusion = new FaceOcclusion(i79, d34, d35, d36, d37, d38, iArr3);
        BindSpec matcapSpec = new BindSpec(i76, arrayList37, string, dArr45, d32, dArr46, i78, dArr47, d33, faceOcclusion);

        // The matcap defaults are checked after BindSpec is built, so any other v21 read error
        // surfaces first. Example: a matcap default of -1 with amount 0.0 passes; a default of 2,
        // or an amount of 0.5, fails.
        if (i78 != -1 || d33 != 0.0d) {
            ErrorLog.illegalArgument("gfx-schema.json v21 matcap defaults must be -1 / 0 (GfxSchemaV17.isDefault)");
            return null;
        }
        LinkedHashMap linkedHashMap13 = GameTemplate.TEMPLATE_FIELDS;
        // v19 section: game templates. The field lists come from GameTemplate.TEMPLATE_FIELDS, so
        // only the templates named there are checked and parsed, and each must exist in v19 with
        // exactly those field keys.
        JSONObject jSONObject83 = jSONObject.getJSONObject("v19");
        jSONObject83.getClass();

        LinkedHashMap linkedHashMap14 = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) GameTemplate.TEMPLATE_FIELDS.entrySet()) {
            String str10 = (String) entry.getKey();
            List list6 = (List) entry.getValue();
            JSONObject jSONObject84 = jSONObject83.getJSONObject(str10);
            Iterator<String> itKeys7 = jSONObject84.keys();
            itKeys7.getClass();

            Set setXo4 = SequencesKt.toSet(SequencesKt.asSequence(itKeys7));
            if (!setXo4.equals(CollectionsKt.toSet(list6))) {
                throw new IllegalArgumentException("gfx-schema.json v19." + str10 + " fields != the reader's " + list6);
            }

            int iSizeOf4 = CollectionsKt.collectionSizeOrDefault(list6, 10);
            ArrayList arrayList38 = new ArrayList(iSizeOf4);
            for (String str11 : (Iterable<String>) list6) {
                JSONObject jSONObject85 = jSONObject84.getJSONObject(str11);
                // Fields are classified in order: an enum array gives an enum field with a string
                // default; otherwise a field named event gives a flagged field with a string
                // default; anything else gives a numeric field with min, max, an int flag that is
                // false when absent, and a number default, with an empty string in the text slot.
                JSONArray jSONArrayOptJSONArray = jSONObject85.optJSONArray("enum");
                GameField gameField = jSONArrayOptJSONArray != null ?
                        new GameField(
                                str11,
                                toStringList(jSONArrayOptJSONArray),
                                false,
                                0.0d,
                                0.0d,
                                false,
                                0.0d,
                                jSONObject85.getString("default")
                        ) :
                        equalsNullable(str11, "event") ?
                                new GameField(
                                        str11,
                                        null,
                                        true,
                                        0.0d,
                                        0.0d,
                                        false,
                                        0.0d,
                                        jSONObject85.getString("default")
                                ) :
                                new GameField(
                                        str11,
                                        null,
                                        false,
                                        jSONObject85.getDouble("min"),
                                        jSONObject85.getDouble("max"),
                                        jSONObject85.optBoolean("int", false),
                                        jSONObject85.getDouble("default"),
                                        ""
                                );
                arrayList38.add(gameField);
            }
            linkedHashMap14.put(str10, arrayList38);
        }

        // requiredSprites and maxItems are keyed by the JSON templates list, which is not compared
        // with TEMPLATE_FIELDS; each listed template needs an entry in both objects.
        JSONObject jSONObject86 = jSONObject83.getJSONObject("requiredSprites");
        JSONObject jSONObject87 = jSONObject83.getJSONObject("maxItems");
        JSONArray jSONArray54 = jSONObject83.getJSONArray("templates");
        jSONArray54.getClass();
        ArrayList arrayList39 = toStringList(jSONArray54);

        int i81 = jSONObject83.getInt("formatVersion");
        JSONArray jSONArray55 = jSONObject83.getJSONArray("spriteKeys");
        jSONArray55.getClass();
        ArrayList arrayList40 = toStringList(jSONArray55);

        int iMapCapacity9 = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList39, 10));
        if (iMapCapacity9 < 16) {
            iMapCapacity9 = 16;
        }

        LinkedHashMap linkedHashMap15 = new LinkedHashMap(iMapCapacity9);
        for (Object next15 : arrayList39) {
            JSONArray jSONArray56 = jSONObject86.getJSONArray((String) next15);
            jSONArray56.getClass();
            linkedHashMap15.put(next15, toStringList(jSONArray56));
        }

        int iMapCapacity10 = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList39, 10));
        if (iMapCapacity10 < 16) {
            iMapCapacity10 = 16;
        }

        LinkedHashMap linkedHashMap16 = new LinkedHashMap(iMapCapacity10);
        for (Object next16 : arrayList39) {
            linkedHashMap16.put(next16, jSONObject87.getInt((String) next16));
        }

        int i82 = jSONObject83.getInt("scoreSheetMinFrames");
        int i83 = jSONObject83.getInt("countdownMinFrames");
        GameTemplate gameTemplate = new GameTemplate(i81, arrayList39, arrayList40, linkedHashMap15, linkedHashMap16, i82, i83, linkedHashMap14);

        // v20 section: the mood object must have exactly the keys holdMs and switchMarginPct.
        JSONObject jSONObject88 = jSONObject.getJSONObject("v20");
        jSONObject88.getClass();

        JSONObject jSONObject89 = jSONObject88.getJSONObject("mood");
        Iterator<String> itKeys8 = jSONObject89.keys();
        itKeys8.getClass();

        Set setXo5 = SequencesKt.toSet(SequencesKt.asSequence(itKeys8));
        Set setOf = SetsKt.setOf(new String[]{"holdMs", "switchMarginPct"});

        if (!setXo5.equals(setOf)) {
            // The message shows the keys actually found, while the v19 message shows the expected
            // list.
            throw new IllegalArgumentException("gfx-schema.json v20.mood fields " + setXo5 + " != the reader's");
        }

        int i84 = jSONObject88.getInt("formatVersion");
        JSONArray jSONArray57 = jSONObject88.getJSONArray("moodEvents");
        jSONArray57.getClass();
        int length21 = jSONArray57.length();
        ArrayList arrayList41 = new ArrayList(length21);
        for (int i85 = 0; i85 < length21; i85++) {
            arrayList41.add(jSONArray57.getString(i85));
        }

        JSONArray jSONArray58 = jSONObject88.getJSONArray("capabilities");
        jSONArray58.getClass();
        int length22 = jSONArray58.length();
        ArrayList arrayList42 = new ArrayList(length22);
        for (int i86 = 0; i86 < length22; i86++) {
            arrayList42.add(jSONArray58.getString(i86));
        }

        JSONObject jSONObject90 = jSONObject89.getJSONObject("holdMs");

        double[] dArr48 = new double[]{
                jSONObject90.getDouble("min"),
                jSONObject90.getDouble("max")
        };

        double d39 = jSONObject89.getJSONObject("holdMs").getDouble("default");
        JSONObject jSONObject91 = jSONObject89.getJSONObject("switchMarginPct");

        double[] dArr49 = new double[]{
                jSONObject91.getDouble("min"),
                jSONObject91.getDouble("max")
        };

        double d40 = jSONObject89.getJSONObject("switchMarginPct").getDouble("default");
        MoodLimits moodLimits = new MoodLimits(i84, arrayList41, arrayList42, dArr48, d39, dArr49, d40);

        // Positional arguments again; tone and reshape appear both as base lists and as the v4 to
        // v6 overridden lists, each overridden list next to its version number.
        return new EffectConfig(
                string8,
                i46,
                arrayList22,
                arrayList23,
                i47,
                i48,
                i49,
                i50,
                i51,
                i52,
                arrayList24,
                arrayList25,
                arrayList26,
                arrayList27,
                arrayList28,
                arrayList,
                layerSection,
                stickerSection,
                i53,
                arrayList9,
                i54,
                arrayList11,
                i55,
                arrayList12,
                modelSection,
                zoneSpec,
                sheetLimits,
                particleLimits,
                irisSpec,
                postFxDefaults,
                effectsBase,
                modelLimits,
                matcapSpec,
                gameTemplate,
                moodLimits
        );
    }

    /** Converts a quaternion (w, x, y, z) into a row-major 3x3 rotation matrix. */
    public static void quaternionToMatrix(double[] quaternion, double[] matrix) {
        // Standard formula for a unit quaternion; a non-unit input gives a matrix that also
        // scales. Example: w = z = 0.7071 (90° about z) gives rows [0, -1, 0], [1, 0, 0], [0, 0,
        // 1], turning +x into +y, and (1, 0, 0, 0) gives the identity.
        double w = quaternion[0];
        double x = quaternion[1];
        double y = quaternion[2];
        double z = quaternion[3];
        double yy = y * y;
        double zz = z * z;
        // Diagonal terms use only squares of the vector part; each off-diagonal pair shares a
        // product and differs by the sign of the w term.
        matrix[0] = 1.0 - (yy + zz) * 2.0;
        double xy = x * y;
        double wz = w * z;
        matrix[1] = (xy - wz) * 2.0;
        double xz = x * z;
        double wy = w * y;
        matrix[2] = (xz + wy) * 2.0;
        matrix[3] = (xy + wz) * 2.0;
        double xx = x * x;
        matrix[4] = 1.0 - (xx + zz) * 2.0;
        double yz = y * z;
        double wx = w * x;
        matrix[5] = (yz - wx) * 2.0;
        matrix[6] = (xz - wy) * 2.0;
        matrix[7] = (yz + wx) * 2.0;
        matrix[8] = 1.0 - (xx + yy) * 2.0;
    }

    public static boolean equalsNullable(Object obj, Object obj2) {
        // Null-safe equality: two nulls are equal, a null and a non-null value are not, and
        // otherwise equals decides.
        return obj == null ? obj2 == null : obj.equals(obj2);
    }

    public static final ArrayList toStringList(JSONArray array) throws JSONException {
        int length = array.length();
        // The list is sized to the array length up front and filled with getString results in
        // array order.
        ArrayList list = new ArrayList(length);

        for (int i = 0; i < length; i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /** Converts a row-major 3x3 rotation matrix into a quaternion (w, x, y, z). */
    public static void matrixToQuaternion(double[] matrix, double[] quaternion) {
        double m00 = matrix[0];
        double m11 = matrix[4];
        double m22 = matrix[8];
        // Picks the branch whose square root is largest, so the divisor stays away from zero: a
        // positive trace divides by 4w, otherwise the largest diagonal element chooses x, y or z
        // as the divisor.
        double trace = m00 + m11 + m22;
        if (trace > 0.0) {
            // Example: the 90° z matrix [0,-1,0; 1,0,0; 0,0,1] has trace 1, so scale = 2·√2 ≈
            // 2.828, giving w ≈ 0.7071, x = y = 0 and z = (1 - (-1)) / 2.828 ≈ 0.7071, the inverse
            // of quaternionToMatrix.
            double scale = Math.sqrt(trace + 1.0) * 2.0;
            quaternion[0] = 0.25 * scale;
            quaternion[1] = (matrix[7] - matrix[5]) / scale;
            quaternion[2] = (matrix[2] - matrix[6]) / scale;
            quaternion[3] = (matrix[3] - matrix[1]) / scale;
            return;
        }
        if (m00 > m11 && m00 > m22) {
            // Example: 180° about x, diag(1, -1, -1), has trace -1 and m00 largest; scale = 2·√4 =
            // 4, giving (0, 1, 0, 0).
            double scale = Math.sqrt(m00 + 1.0 - m11 - m22) * 2.0;
            quaternion[0] = (matrix[7] - matrix[5]) / scale;
            quaternion[1] = 0.25 * scale;
            quaternion[2] = (matrix[1] + matrix[3]) / scale;
            quaternion[3] = (matrix[2] + matrix[6]) / scale;
            return;
        }
        if (m11 > m22) {
            double scale = Math.sqrt(m11 + 1.0 - m00 - m22) * 2.0;
            quaternion[0] = (matrix[2] - matrix[6]) / scale;
            quaternion[1] = (matrix[1] + matrix[3]) / scale;
            quaternion[2] = 0.25 * scale;
            quaternion[3] = (matrix[5] + matrix[7]) / scale;
            return;
        }
        // The result may be the negation of the quaternion that built the matrix; both describe
        // the same rotation. A matrix that is not a rotation can make a square root argument
        // negative and yield NaN.
        double scale = Math.sqrt(m22 + 1.0 - m00 - m11) * 2.0;
        quaternion[0] = (matrix[3] - matrix[1]) / scale;
        quaternion[1] = (matrix[2] + matrix[6]) / scale;
        quaternion[2] = (matrix[5] + matrix[7]) / scale;
        quaternion[3] = scale * 0.25;
    }

    public static QuirkSettings loadQuirkSettings(Context context, Bundle bundle) {
        // Default quirks stay enabled unless the DEFAULT_QUIRK_ENABLED key holds false.
        boolean defaultEnabled = bundle.getBoolean("androidx.camera.core.quirks.DEFAULT_QUIRK_ENABLED", true);
        // Each list is a string-array resource id stored under its key; a missing key, a non-int
        // value or an unknown resource gives an empty list.
        String[] forceEnabled = loadStringArray(context, bundle, "androidx.camera.core.quirks.FORCE_ENABLED");
        String[] forceDisabled = loadStringArray(context, bundle, "androidx.camera.core.quirks.FORCE_DISABLED");

        truncateTag("QuirkSettingsLoader");
        truncateTag("QuirkSettingsLoader");
        Arrays.toString(forceEnabled);
        truncateTag("QuirkSettingsLoader");
        Arrays.toString(forceDisabled);
        truncateTag("QuirkSettingsLoader");

        // Names that do not resolve to quirk classes are skipped, so the sets hold only loadable
        // Quirk types.
        HashSet enabledQuirks = loadQuirkClasses(forceEnabled);
        // QuirkSettings receives copies, so it holds sets of its own rather than the loader's.
        HashSet enabledCopy = new HashSet<>(enabledQuirks);
        HashSet disabledQuirks = loadQuirkClasses(forceDisabled);
        HashSet disabledCopy = new HashSet<>(disabledQuirks);

        return new QuirkSettings(defaultEnabled, enabledCopy, disabledCopy);
    }

    public static void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        // toIndex is exclusive, so toIndex == size is allowed. Example: fromIndex 2, toIndex 5,
        // size 4 throws IndexOutOfBoundsException.
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        // Checked only after the bounds pass; fromIndex == toIndex is an empty range and accepted,
        // while 3 > 2 goes to ErrorLog.illegalArgument.
        if (fromIndex > toIndex) {
            ErrorLog.illegalArgument(Strings.formatRange("fromIndex: ", " > toIndex: ", fromIndex, toIndex));
        }
    }

    public static byte[] deflate(byte[] data) throws IOException {
        // Level 1 is Deflater.BEST_SPEED; with nowrap left false the output carries the zlib
        // header and checksum.
        Deflater deflater = new Deflater(1);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources finishes the compressed data before toByteArray
        // reads it, and that close runs before the finally block.
        try (DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream, deflater)) {
            deflaterOutputStream.write(data);
        } finally {
            // The stream's close does not end a Deflater supplied from outside, so end() here
            // frees its native memory, also when write throws.
            deflater.end();
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static ImageReaderHandle getImageReaderHandle(int width, int height, int format, int maxImages) {
        // ImageReader.newInstance rejects a maxImages below 1 and non-positive sizes with
        // IllegalArgumentException; the new reader is passed to the handle as is.
        return new ImageReaderHandle(ImageReader.newInstance(width, height, format, maxImages));
    }

    public static StateHandlers getInstance() {
        ConditionHandler conditionHandler = new ConditionHandler();
        NoneHandler noneHandler = new NoneHandler();
        PendingHandler pendingHandler = new PendingHandler();
        // The three handlers are registered on the mutable map before freeze, and StateHandlers
        // receives the frozen table; each call builds fresh handlers.
        HandlerMap handlerMapCreate = HandlerMap.create();

        new HandlerInstaller(handlerMapCreate, 1);
        handlerMapCreate.register(StateHandlers.CONDITION_KEY, conditionHandler);
        handlerMapCreate.register(StateHandlers.NONE_KEY, noneHandler);
        handlerMapCreate.register(StateHandlers.PENDING_KEY, pendingHandler);

        HandlerTable handlerTableFreeze = HandlerTable.freeze(handlerMapCreate);
        return new StateHandlers(handlerTableFreeze);
    }

    public static Executor getMainExecutor(Context context) {
        // API 28 and above use the platform's main executor; older levels post through a Handler
        // on the main looper, so tasks run on the main thread either way.
        if (Build.VERSION.SDK_INT >= 28) {
            return ApiCompat.getMainExecutor(context);
        }
        return new DispatchExecutor(new Handler(context.getMainLooper()));
    }

    /** Claims a reusable waiter from the deferred, or creates a new one. */
    public static final ResultWaiter getOrCreateWaiter(Resumable deferred) {
        // Only a DispatchedResumable can hold a reusable waiter. Any other continuation gets a new waiter
        // built with argument 1.
        if (!(deferred instanceof DispatchedResumable)) {
            return new ResultWaiter(deferred, 1);
        }

        DispatchedResumable deferredState = (DispatchedResumable) deferred;
        StateMarker stateMarker = IndexChecks.CLAIMED;
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = DispatchedResumable.REUSABLE_UPDATER;
        ResultWaiter resultWaiter;

        claimLoop:
        while (true) {
            // Each pass reads the shared reusable slot once and acts on that snapshot; a changed
            // value sends the loop round again.
            Object obj = atomicReferenceFieldUpdater.get(deferredState);

            // An empty slot is marked as claimed and no waiter is reused, so a new one is built
            // below.
            if (obj == null) {
                atomicReferenceFieldUpdater.set(deferredState, stateMarker);
                resultWaiter = null;
                break;
            }
            if (obj instanceof ResultWaiter) {
                do {
                    // compareAndSet succeeds only if the slot still holds this waiter, so two
                    // callers cannot both take it.
                    if (atomicReferenceFieldUpdater.compareAndSet(deferredState, obj, stateMarker)) {
                        resultWaiter = (ResultWaiter) obj;
                        break claimLoop;
                    }
                } while (atomicReferenceFieldUpdater.get(deferredState) == obj);
                // The slot now holds something else, so the outer loop starts over with a fresh
                // read.
                continue;
            }
            // Already claimed or failed: read the state again
            if (obj != stateMarker && !(obj instanceof Throwable)) {
                // Any value that is not null, a waiter, the claimed marker or a Throwable is
                // treated as an inconsistent state.
                ErrorLog.illegalState("Inconsistent state " + obj);
                return null;
            }
        }

        if (resultWaiter != null) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2 = ResultWaiter.STATE_UPDATER;
            Object obj2 = atomicReferenceFieldUpdater2.get(resultWaiter);

            // A claimed waiter is reused unless its state holds a failure with a non-null cause;
            // reuse resets the decision field and sets the state to NONE_VALUE.
            if (!(obj2 instanceof FailureHolder) || ((FailureHolder) obj2).cause == null) {
                ResultWaiter.DECISION_UPDATER.set(resultWaiter, 536870911);
                atomicReferenceFieldUpdater2.set(resultWaiter, SentinelValues.NONE_VALUE);
                return resultWaiter;
            }

            // A failed waiter is woken and dropped, and a fresh waiter is returned instead.
            resultWaiter.wakeWaiters();
        }

        // Reached with no reusable waiter or a failed one; the argument here is 2, against 1 for a
        // deferred that is not a DispatchedResumable.
        return new ResultWaiter(deferred, 2);
    }

    public static boolean isLoggable(String tag) {
        String truncatedTag = truncateTag(tag);

        // Level 3 matches Log.DEBUG. Example: with logLevel at its initial 3 every tag is
        // loggable; at 4 only tags enabled for DEBUG in the system log settings are.
        return logLevel <= 3 || Log.isLoggable(truncatedTag, 3);
    }

    /**
     * Loops because one read may return fewer bytes than requested. A length of 0 returns an empty
     * array without reading. If the stream ends early, ErrorLog.illegalState throws
     * IllegalStateException.
     */
    public static byte[] readFully(InputStream inputStream, int length) throws IOException {
        byte[] bytes = new byte[length];
        int offset = 0;
        while (offset < length) {
            // A read of 0 leaves offset unchanged and the loop asks again; only a negative result
            // signals the end of the stream.
            int read = inputStream.read(bytes, offset, length - offset);
            if (read >= 0) {
                offset += read;
            } else {
                ErrorLog.illegalState(ErrorMessages.withCount(length, "Not enough bytes to read: "));
                return null;
            }
        }
        return bytes;
    }

    public static byte[] inflateFully(FileInputStream fileInputStream, int compressedSize, int uncompressedSize) throws IOException {
        // An Inflater without nowrap expects zlib-wrapped data; end() in finally frees its native
        // memory on every exit.
        Inflater inflater = new Inflater();
        try {
            // The output array has exactly uncompressedSize bytes; each inflate call writes at
            // inflatedBytes and is limited to the room left.
            byte[] result = new byte[uncompressedSize];
            byte[] buffer = new byte[2048];
            int inflatedBytes = 0;
            int bytesRead = 0;
            while (true) {
                // The loop stops when the compressed stream is complete, when a preset dictionary
                // would be needed, or when compressedSize bytes have been consumed.
                if (inflater.finished()) {
                    break;
                }
                if (inflater.needsDictionary()) {
                    break;
                }
                if (bytesRead >= compressedSize) {
                    break;
                }
                // Reads up to 2048 bytes per pass; compressedSize is checked only before each
                // read.
                int read = fileInputStream.read(buffer);
                if (read < 0) {
                    throw new IllegalStateException("Invalid zip data. Stream ended after $totalBytesRead bytes. Expected " + compressedSize + " bytes");
                }
                // Each chunk becomes the inflater's whole input, and one inflate call runs per
                // chunk.
                inflater.setInput(buffer, 0, read);
                try {
                    inflatedBytes += inflater.inflate(result, inflatedBytes, uncompressedSize - inflatedBytes);
                    bytesRead += read;
                } catch (DataFormatException e) {
                    // Corrupt compressed data becomes an IllegalStateException with the inflater's
                    // message.
                    throw new IllegalStateException(e.getMessage());
                }
            }
            // Example: compressedSize 5000 read as 2048, 2048 and 904 gives bytesRead 5000 and
            // passes; stopping at 4096 because the inflater finished fails here.
            if (bytesRead != compressedSize) {
                throw new IllegalStateException("Didn't read enough bytes during decompression. expected=" + compressedSize + " actual=" + bytesRead);
            }
            // Consuming every compressed byte is not enough; the deflate stream must also have
            // reached its end.
            if (!inflater.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
            return result;
        } finally {
            inflater.end();
        }
    }

    public static final String readText(Reader reader) {
        try {
            StringWriter stringWriter = new StringWriter();
            // Reads 8192 chars at a time until read returns -1; the reader is not closed here, so
            // the caller keeps ownership of it.
            char[] buffer = new char[8192];
            for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                stringWriter.write(buffer, 0, read);
            }
            String text = stringWriter.toString();
            text.getClass();
            return text;
        } catch (Throwable thrown) {
            // rethrow passes IOException and any other throwable out unchanged, without this
            // method declaring it.
            throw rethrow(thrown);
        }
    }

    /** Reads a little-endian unsigned value of the given byte count. */
    public static long readUInt(InputStream inputStream, int byteCount) throws IOException {
        // Fails through readFully when the stream ends before byteCount bytes.
        byte[] bytes = readFully(inputStream, byteCount);
        long value = 0;
        for (int index = 0; index < byteCount; index++) {
            // Masking with 255 stops sign extension of negative bytes, and byte i lands at bits
            // 8i. Example: bytes 0x34, 0x12 give 0x1234 = 4660.
            value += ((long) (bytes[index] & 255)) << (index * 8);
        }
        return value;
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        int sdkInt = Build.VERSION.SDK_INT;
        // API 33 and up, 26 to 32, and older levels each take their own path; below 26 the
        // four-argument call passes no permission and a null handler, so onReceive runs on the
        // main thread.
        if (sdkInt >= 33) {
            ReceiverCompat.registerReceiverExported(context, broadcastReceiver, intentFilter);
        } else if (sdkInt >= 26) {
            ReceiverCompat.registerReceiverLegacy(context, broadcastReceiver, intentFilter);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter, null, null);
        }
    }

    /** Resolves class names to quirk classes, skipping unknown names and non-quirks. */
    public static HashSet loadQuirkClasses(String[] classNames) {
        HashSet quirkClasses = new HashSet();

        for (String className : classNames) {
            Class<?> quirkClass;

            try {
                Class<Quirk> quirkType = Quirk.class;
                // Class.forName loads and initializes the named class through this class's loader.
                quirkClass = Class.forName(className);

                // Classes that do not implement Quirk are dropped, like names that fail to load; a
                // repeated name adds one entry, since the result is a set.
                if (!quirkType.isAssignableFrom(quirkClass)) {
                    truncateTag("QuirkSettingsLoader");
                    quirkClass = null;
                }
            } catch (ClassNotFoundException e) {
                truncateTag("QuirkSettingsLoader");
                quirkClass = null;
            }

            if (quirkClass != null) {
                quirkClasses.add(quirkClass);
            }
        }
        return quirkClasses;
    }

    /** Throws any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the compiler accepts a checked throwable here
        // without a throws clause; the declared RuntimeException return lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }

    public static String[] loadStringArray(Context context, Bundle bundle, String key) {
        // An absent key yields an empty array, like every other failure here.
        if (!bundle.containsKey(key)) {
            return new String[0];
        }

        // Bundle.getInt returns -1 both for a missing value and for one stored under another type,
        // so a non-int entry also ends in an empty array.
        int resourceId = bundle.getInt(key, -1);
        if (resourceId == -1) {
            truncateTag("QuirkSettingsLoader");
            return new String[0];
        }

        try {
            // Example: the id of a string-array resource with two class names returns those two
            // strings; an id with no such resource throws NotFoundException, caught below.
            return context.getResources().getStringArray(resourceId);
        } catch (Resources.NotFoundException e) {
            truncateTag("QuirkSettingsLoader");
            return new String[0];
        }
    }

    public abstract Object createSnapshot();

    public abstract GfxSchemaReader withConfig(String name, Condition sink);
}
