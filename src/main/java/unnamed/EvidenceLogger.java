/*
 * Loads a packaged face filter and builds a BlendshapeResult from it, and also serves as a JSON
 * codec for method calls and reply envelopes, a search helper for native libraries inside the
 * app's APKs, and an append-only CSV manifest writer. The loaders read a file, stream or byte
 * array and check the size against a cap computed from the "gfx-schema.json" asset. They then pass
 * the bytes to buildFilterSpec, which parses them against that schema and decodes the LUT, layer
 * bitmaps, mesh buffers and 3D model primitives. The parsed schema is cached in the static
 * BlendshapeResult.cachedSchema field, so getSchema reads the asset only until one parse succeeds.
 * Loader entry points turn LoadException, other Exceptions and OutOfMemoryError into an
 * ErrorResult2 instead of throwing. The int kind picks the role of an instance; dispatchCall acts
 * only for kind 13.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraCharacteristics;
import android.media.CamcorderProfile;
import android.view.accessibility.AccessibilityNodeInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EvidenceLogger implements CallCodec, CallHandler, MessageHandler, Component, Provider2, Transformer {
    /**
     * Shared instances, one per kind from 0 to 11; typeEleven also serves as the lock in
     * appendEvidenceDump.
     */
    public static final EvidenceLogger typeZero = new EvidenceLogger(0);

    /**
     * Set once by each constructor: from the argument, or fixed at 22 or 17 by the constructors
     * that take other types. dispatchCall reads it.
     */
    public final int kind;

    public static final EvidenceLogger typeOne = new EvidenceLogger(1);

    public static final EvidenceLogger typeTwo = new EvidenceLogger(2);

    public static final EvidenceLogger typeThree = new EvidenceLogger(3);

    public static final EvidenceLogger typeFour = new EvidenceLogger(4);

    public static final EvidenceLogger typeFive = new EvidenceLogger(5);

    public static final EvidenceLogger typeSix = new EvidenceLogger(6);

    public static final EvidenceLogger typeSeven = new EvidenceLogger(7);

    public static final EvidenceLogger typeEight = new EvidenceLogger(8);

    public static final EvidenceLogger typeNine = new EvidenceLogger(9);

    public static final EvidenceLogger typeTen = new EvidenceLogger(10);

    /**
     * Used as the monitor in appendEvidenceDump, so all manifest writes in this process go through
     * this one object.
     */
    public static final EvidenceLogger typeEleven = new EvidenceLogger(11);

    /**
     * Local time down to the second in the pattern year, month, day, underscore, then 24-hour
     * hours, minutes and seconds. Locale.US keeps the digits ASCII, so the result is always 15
     * characters.
     */
    public static String formatTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Returns one Layer per entry of spec.layers, in that order. The bytes for each layer come
     * from layerData under the layer's name, through OutputMapBuilder.require. Each image must
     * decode, and it must decode to a square whose side matches the size stored in its own header,
     * or a LoadException with code E_LAYER is thrown.
     */
    public static ArrayList decodeLayers(ParsedPackage f) throws LoadException {
        ArrayList layers = ((FilterSpec) f.spec).layers;
        ArrayList list = new ArrayList(IoUtils.sizeOf(layers));
        Iterator iterator = layers.iterator();
        while (iterator.hasNext()) {
            LayerEntry layer;
            layer = (LayerEntry) iterator.next();
            LinkedHashMap map = (LinkedHashMap) f.layerData;
            String name = layer.name;
            byte[] bs = (byte[]) OutputMapBuilder.require(name, map);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Turning off density scaling keeps the bitmap at the encoded pixel size, which the
            // header comparison below depends on.
            options.inScaled = false;
            options.inPremultiplied = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length, options);
            if (bitmap == null) {
                throw new LoadException("E_LAYER", name.concat(" could not be decoded"));
            }
            // The single header size is compared with both width and height, so layers must be
            // square. For example, a header size of 256 accepts only a 256x256 decode.
            int headerSize = (int) Formatter.readHeader("E_LAYER", bs).size;
            if (bitmap.getWidth() != headerSize || bitmap.getHeight() != headerSize) {
                // The mismatched bitmap is recycled before the throw, because it is never added to
                // the list.
                bitmap.recycle();
                throw new LoadException("E_LAYER", name + " decoded to " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", header says " + headerSize + "x" + headerSize);
            }

            list.add(new Layer(layer.type, (float) layer.opacity, bitmap));
        }
        return list;
    }

    /**
     * Builds one Model per entry of spec.meshes, in order. Each entry's bytes are fetched from
     * meshData by dataKey, passed to ModeFlags.decodePng with 1024, normalized and extracted. The
     * mesh position array must hold at least two values, because indices 0 and 1 are read.
     */
    public static ArrayList decodeMeshes(ParsedPackage f) throws DataFormatException, LoadException {
        ArrayList meshes = ((FilterSpec) f.spec).meshes;
        ArrayList list = new ArrayList(IoUtils.sizeOf(meshes));
        Iterator iterator = meshes.iterator();
        while (iterator.hasNext()) {
            MeshEntry mesh = (MeshEntry) iterator.next();
            LinkedHashMap map = (LinkedHashMap) f.meshData;
            PixelBuffer g = ModeFlags.normalize(ModeFlags.decodePng((byte[]) OutputMapBuilder.require(mesh.dataKey, map), 1024));
            list.add(new Model(mesh.name, mesh.kind, (float) mesh.position[0], (float) mesh.position[1], (float) mesh.scale, (float) mesh.rotation, (float) mesh.alpha, ModeFlags.extract(g)));
        }
        return list;
    }

    /**
     * Rejects an oversized file by its reported length before any of it is read into memory, then
     * decodes the whole file through the shared codec instance.
     */
    public static Executors2 loadFromFile(Context context, File file) {
        try {
            int[] is = new int[3];

            GfxSchema h = BlendshapeResult.codec.getSchema(context);
            int f = h.baseBytes;
            is[0] = h.layers.maxCount;
            is[1] = h.meshes.maxCount;
            is[2] = h.models.maxCount;

            // The cap comes from the schema's base byte count plus the maximum layer, mesh and
            // model counts. getByteCap and loadFromStream use the same inputs.
            int w = Executors2.computeCap(f, is);
            if (file.length() > w) {
                String s = "file is " + file.length() + " bytes, cap " + w;
                throw new LoadException("E_TOO_LARGE", s);
            }

            BlendshapeResult lm1 = BlendshapeResult.codec.buildFilterSpec(context, AssetLoader.readBytes(file));

            return new LoadedResult(lm1);
        } catch (LoadException e1) {
            String message = e1.getMessage();
            String code = e1.code;
            // A LoadException with no message falls back to its code, so the error result always
            // carries text.
            if (message == null) message = code;
            return new ErrorResult2(code, message);
        } catch (Exception e) {
            // Any other Exception is reported as E_INTERNAL with its simple class name, for
            // example "FileNotFoundException: ..." followed by the exception message.
            String s = e.getClass().getSimpleName() + ": " + e.getMessage();
            return new ErrorResult2("E_INTERNAL", s);
        } catch (OutOfMemoryError o) {
            return new ErrorResult2("E_INTERNAL", "out of memory while loading");
        }
    }

    /**
     * Streams can't be measured in advance, so the size check runs after every 16 KiB chunk. At
     * most one chunk past the cap is buffered before rejection: with a cap of 100000, six chunks
     * (98304 bytes) pass and the seventh (114688) throws. The caller keeps ownership of
     * inputStream; this method does not close it.
     */
    public static Executors2 loadFromStream(Context context, InputStream inputStream) {
        try {
            GfxSchema h = BlendshapeResult.codec.getSchema(context);
            int w = Executors2.computeCap(h.baseBytes, h.layers.maxCount, h.meshes.maxCount, h.models.maxCount);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[16384];
            while (true) {
                int read = inputStream.read(chunk);

                // read returns -1 only at end of stream. A read of 0 bytes just loops again.
                if (read < 0) {
                    break;
                }

                buffer.write(chunk, 0, read);
                if (buffer.size() > w) {
                    String s = "stream is larger than the " + w + "-byte cap";
                    throw new LoadException("E_TOO_LARGE", s);
                }
            }
            byte[] bs = buffer.toByteArray();

            BlendshapeResult lm1 = BlendshapeResult.codec.buildFilterSpec(context, bs);

            return new LoadedResult(lm1);

        } catch (LoadException e1) {
            String message = e1.getMessage();
            String code = e1.code;
            if (message == null) message = code;
            return new ErrorResult2(code, message);
        } catch (Exception e) {
            String s = e.getClass().getSimpleName() + ": " + e.getMessage();
            return new ErrorResult2("E_INTERNAL", s);
        } catch (OutOfMemoryError o) {
            return new ErrorResult2("E_INTERNAL", "out of memory while loading");
        }
    }

    /**
     * The bytes go straight to buildFilterSpec. Unlike the file and stream loaders, this path runs
     * no size-cap check. Errors are mapped to ErrorResult2 the same way.
     */
    public static Executors2 loadFromBytes(Context context, byte[] bs) {
        try {
            BlendshapeResult lm1 = BlendshapeResult.codec.buildFilterSpec(context, bs);

            return new LoadedResult(lm1);
        } catch (LoadException e1) {
            String message = e1.getMessage();
            String code = e1.code;
            if (message == null) message = code;
            return new ErrorResult2(code, message);
        } catch (Exception e) {
            String s = e.getClass().getSimpleName() + ": " + e.getMessage();
            return new ErrorResult2("E_INTERNAL", s);
        } catch (OutOfMemoryError o) {
            return new ErrorResult2("E_INTERNAL", "out of memory while loading");
        }
    }

    public EvidenceLogger(int i) {
        this.kind = i;
    }

    /**
     * owner is not stored; only the kind is kept.
     */
    public EvidenceLogger(Object owner, int i) {
        this.kind = i;
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer byteBuffer) {
        try {
            Object decoded;
            if (byteBuffer == null) {
                decoded = null;
            } else {
                JSONTokener tokener = new JSONTokener(BufferUtil.decode(byteBuffer));
                decoded = tokener.nextValue();
                // Any characters left after the first complete value make the whole message
                // invalid, so concatenated values are rejected.
                if (tokener.more()) {
                    throw new IllegalArgumentException("Invalid JSON");
                }
            }
            if (decoded instanceof JSONObject) {
                JSONObject json = (JSONObject) decoded;

                Object tag = json.get("method");
                Object args = json.opt("args");

                if (args == JSONObject.NULL) {
                    args = null;
                }
                if (tag instanceof String) {
                    return new MethodCall((String) tag, args, 22, false);
                }
            }
            throw new IllegalArgumentException("Invalid method call: " + decoded);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public Object decodeEnvelope(ByteBuffer byteBuffer) {
        try {
            JSONTokener tokener = new JSONTokener(BufferUtil.decode(byteBuffer));
            Object decoded = tokener.nextValue();
            if (tokener.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }

            if (decoded instanceof JSONArray) {
                JSONArray array = (JSONArray) decoded;
                if (array.length() == 1) {
                    Object result = array.opt(0);
                    if (result == JSONObject.NULL) {
                        return null;
                    }
                    return result;
                }
                if (array.length() == 3) {
                    Object tag = array.get(0);
                    Object message = array.opt(1);
                    if (message == JSONObject.NULL) {
                        message = null;
                    }
                    Object details = array.opt(2);
                    if (details == JSONObject.NULL) {
                        details = null;
                    }
                    if (tag instanceof String && (message == null || message instanceof String)) {
                        throw new RemoteCallException((String) tag, (String) message, details);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid envelope: " + decoded);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object obj) {
        // Success replies are one-element arrays, the shape decodeEnvelope accepts; for example, 5
        // is sent as [5].
        JSONArray array = new JSONArray().put(ModeFlags.wrap(obj));
        if (array == null) {
            return null;
        }
        Object wrapped = ModeFlags.wrap(array);
        // The result of ModeFlags.wrap is serialized: a String result is written as a quoted JSON
        // string, and anything else by its toString.
        if (wrapped instanceof String) {
            return BufferUtil.encode(JSONObject.quote((String) wrapped));
        }
        return BufferUtil.encode(wrapped.toString());
    }

    @Override
    public Object apply(Object obj) {
        return obj;
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage) {
        // This writes a three-element array: the code, the message, and a JSON null for the
        // details.
        JSONArray array = new JSONArray().put(ModeFlags.wrap(errorCode)).put(ModeFlags.wrap(errorMessage)).put(JSONObject.NULL);
        if (array == null) {
            return null;
        }
        Object wrapped = ModeFlags.wrap(array);
        if (wrapped instanceof String) {
            return BufferUtil.encode(JSONObject.quote((String) wrapped));
        }
        return BufferUtil.encode(wrapped.toString());
    }

    @Override
    public ByteBuffer encodeDetailedErrorEnvelope(String errorCode, String errorMessage, Object details) {
        // Unlike encodeErrorEnvelope, the code is put without ModeFlags.wrap; the message and
        // details are wrapped. The three-element layout matches the error branch of
        // decodeEnvelope.
        JSONArray array = new JSONArray().put(errorCode).put(ModeFlags.wrap(errorMessage)).put(ModeFlags.wrap(details));
        if (array == null) {
            return null;
        }
        Object wrapped = ModeFlags.wrap(array);
        if (wrapped instanceof String) {
            return BufferUtil.encode(JSONObject.quote((String) wrapped));
        }
        return BufferUtil.encode(wrapped.toString());
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall call) {
        try {
            JSONObject json = new JSONObject();
            json.put("method", (String) call.first);
            json.put("args", ModeFlags.wrap(call.second));
            Object wrapped = ModeFlags.wrap(json);
            if (wrapped instanceof String) {
                return BufferUtil.encode(JSONObject.quote((String) wrapped));
            }
            return BufferUtil.encode(wrapped.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    private void handleCall(MethodCall methodCall, Result2 callback) {}

    public void onAccessibilityNode(AccessibilityNodeInfo nodeInfo, NodeInfoCompat info) {}

    @Override
    public void dispatchCall(MethodCall call, Result2 callback) {
        switch (this.kind) {
            case 13:
                callback.success(null);
                return;
            default:
                return;
        }
    }

    @Override
    public void readMessage(ByteBuffer byteBuffer, PlatformReplyHandler platformReplyHandler) {
        BufferUtil.decode(byteBuffer);
    }

    /**
     * Lists the base APK first, followed by any split APKs in the order ApplicationInfo gives
     * them. Two splits give a three-element array, and no splits give only sourceDir.
     */
    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();

        if (applicationInfo.splitSourceDirs == null || applicationInfo.splitSourceDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }

        String[] apkFiles = new String[applicationInfo.splitSourceDirs.length + 1];
        apkFiles[0] = applicationInfo.sourceDir;
        System.arraycopy(applicationInfo.splitSourceDirs, 0, apkFiles, 1, applicationInfo.splitSourceDirs.length);
        return apkFiles;
    }

    /**
     * Searches each APK for "lib/<abi>/<libraryName>", trying the abis in the given order, and
     * stops at the first hit. On success it returns a MethodCall whose first value is the
     * still-open ZipFile and whose second value is the entry, so the caller must close the
     * ZipFile. APKs without a match are closed before the next one is tried. Returns null if no
     * APK contains the library.
     */
    public static MethodCall findNativeLibrary(Context context, String[] abis, String libraryName, LibraryLogger logger) {

        int i;
        String[] apks = getApkPaths(context);
        int length = apks.length;
        for (i = 0; i < length; i++) {
            String apk = apks[i];
            ZipFile jar;

            int attempt = 0;
            int MAX_ATTEMPTS = 5;

            jar = null;
            // Opening the APK can fail transiently, so it is retried a few times.
            do {
                try {
                    // Mode 1 is ZipFile.OPEN_READ.
                    jar = new ZipFile(new File(apk), 1);
                    break;
                } catch (IOException e) {
                    // After five failed opens jar stays null, and this APK is skipped without
                    // logging.
                    attempt++;
                }
            } while (attempt < MAX_ATTEMPTS);

            if (jar != null) {
                int ABI_RETRIES = 5;
                // The whole ABI list is scanned five times over the same open archive before the
                // archive is closed.
                for (int j = 0; j < ABI_RETRIES; j++) {
                    for (String abi : abis) {
                        Object[] args = new Object[2];
                        char separator = File.separatorChar;
                        // On Android File.separatorChar is '/', which matches the separator in zip
                        // entry names.
                        String path = "lib" + separator + abi + separator + libraryName;
                        args[0] = path;
                        args[1] = apk;
                        logger.log("Looking for %s in APK %s...", args);
                        ZipEntry entry = jar.getEntry(path);
                        if (entry != null) {
                            // Ownership of the open ZipFile moves into the result here; this is
                            // the only path that returns without closing it.
                            MethodCall result = new MethodCall(0, false);
                            result.first = jar;
                            result.second = entry;
                            return result;
                        }
                    }
                }
                try {
                    jar.close();
                } catch (IOException e2) {
                }
            }
        }

        return null;
    }

    /**
     * Collects every ABI directory in any APK that holds libraryName. For example, the entry
     * "lib/arm64-v8a/libfoo.so" with libraryName "libfoo.so" adds "arm64-v8a". The set removes
     * duplicates across APKs, and the returned order follows HashSet iteration. APKs that fail to
     * open are skipped with no retry.
     */
    public static String[] getSupportedAbis(Context context, String libraryName) {
        char separator = File.separatorChar;
        // The character class [^\/]* stops the captured group at the next separator, so group 1 is
        // exactly one path segment.
        Pattern pattern = Pattern.compile("lib" + separator + "([^\\" + separator + "]*)" + separator + libraryName);
        HashSet<String> abis = new HashSet<>();
        for (String apk : getApkPaths(context)) {
            ZipFile jar;
            try {
                jar = new ZipFile(new File(apk), 1);
            } catch (IOException e) {
                continue;
            }
            Enumeration<? extends ZipEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                Matcher matcher = pattern.matcher(entries.nextElement().getName());
                if (matcher.matches()) {
                    abis.add(matcher.group(1));
                }
            }
            closeQuietly(jar);
        }
        return abis.toArray(new String[abis.size()]);
    }

    /**
     * Does nothing for null and swallows an IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Appends one row to session_manifest.csv in the app's external files directory, creating the
     * file with a header first if it is absent. The ten fields follow the header columns: the
     * fixed tool name, dumpTag in the timestamp column, the evidence files joined with ';', three
     * empty frame columns, and then the four optional values. A null optional value becomes an
     * empty field; for example, overlay true with the rest null ends the row with "true", "", "",
     * "".
     */
    public static void appendEvidenceDump(Context context, String dumpTag, List evidenceFiles, Boolean showTrackingOverlay, Integer languageIndex, Float horizontalFovDegrees, Float timingRegionMs) {
        try {
            // Holding the shared lock keeps the existence check, header write and append of one
            // caller from interleaving with another caller's in this process.
            synchronized (typeEleven) {
                // getExternalFilesDir can return null when shared storage is unavailable. The
                // NullPointerException from requireNonNull then leaves through the rethrow at the
                // end.
                File externalFilesDir = Objects.requireNonNull(context.getExternalFilesDir(null));
                File file = new File(externalFilesDir, "session_manifest.csv");

                // The header is written only when the file does not exist, so an existing manifest
                // keeps its first line and only gains rows.
                if (!file.exists()) {
                    AssetLoader.writeText(file, "tool,timestamp,files,frameW,frameH,frameCount,predictionEnabled,horizonScalePercent,cropLeft,uncroppedSensorW\n");
                }

                String files = ListSorter.join(evidenceFiles, ";", null, null, null, 62);
                String overlay = showTrackingOverlay == null ? null : showTrackingOverlay.toString();
                String language = languageIndex == null ? null : languageIndex.toString();
                String fov = horizontalFovDegrees == null ? null : horizontalFovDegrees.toString();
                String timing = timingRegionMs == null ? null : timingRegionMs.toString();

                List fields = AssetLoader.listOf(new String[]{"SAME_TICK_EVIDENCE_DUMP", dumpTag, files, "", "", "", overlay == null ? "" : overlay, language == null ? "" : language, fov == null ? "" : fov, timing == null ? "" : timing});

                String s = ListSorter.join(fields, ",", null, null, null, 62).concat("\n");

                Charset a = Charsets.DEFAULT;
                // The second argument opens the stream in append mode, so earlier rows are
                // preserved.
                FileOutputStream stream = new FileOutputStream(file, true);

                try {
                    AssetLoader.write(stream, s, a);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        GlUtils.closeFinally(stream, e);
                    }
                }

                stream.close();
            }
        } catch (Throwable thrown) {
            // Rethrows without wrapping, so checked IOExceptions reach the caller even though the
            // method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Double-checked lookup: the static cache is read without a lock first, then read again while
     * holding this instance's monitor, so only one thread in the critical section parses the
     * asset. A failed read or parse leaves the cache null, and the next call tries again.
     */
    public GfxSchema getSchema(Context context) {
        try {
            GfxSchema s = BlendshapeResult.cachedSchema;
            if (s != null) {
                return s;
            }

            synchronized (this) {

                s = BlendshapeResult.cachedSchema;
                if (s == null) {
                    // Reads the whole asset as text through an 8 KiB buffered reader, closing the
                    // reader on both the failure and success paths, before parsing.
                    InputStream stream = context.getApplicationContext().getAssets().open("gfx-schema.json");
                    Charset a = Charsets.DEFAULT;
                    InputStreamReader reader = new InputStreamReader(stream, a);
                    BufferedReader reader1 = new BufferedReader(reader, 8192);
                    String s2;
                    try {
                        s2 = GlUtils.readText(reader1);
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            GlUtils.closeFinally(reader1, e);
                        }
                    }
                    reader1.close();
                    s = Formatter.parseSchema(s2);
                    // The cache is set only after a complete parse, so readers never see a
                    // partially built schema.
                    BlendshapeResult.cachedSchema = s;
                }
            }
            return s;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Computes the same size cap as the loaders, but takes the schema from this instance rather
     * than from BlendshapeResult.codec.
     */
    public int getByteCap(Context context) {
        int[] is = new int[3];

        GfxSchema h = getSchema(context);
        int f = h.baseBytes;
        is[0] = h.layers.maxCount;
        is[1] = h.meshes.maxCount;
        is[2] = h.models.maxCount;

        return Executors2.computeCap(f, is);
    }

    /**
     * Parses the bytes against the schema, then builds the parts in order: the LUT bitmap, the
     * layer bitmaps, the mesh models, the placed model primitives, and finally the tone, shape and
     * region parameters read from required keys. If layer or mesh decoding fails, the bitmaps
     * already created are recycled before the exception is rethrown.
     */
    public BlendshapeResult buildFilterSpec(Context context, byte[] bs) throws IOException, DataFormatException, LoadException {

        ParsedPackage f = Formatter.parse(bs, getSchema(context));
        FilterSpec i = (FilterSpec) f.spec;

        String a = i.id;
        String g = i.lutType;
        LinkedHashMap f1 = i.colors;
        ArrayList m = i.models;
        String h = i.lutName;

        Bitmap bitmap;

        // lutType picks the LUT source: "embedded" decodes bytes carried in the package, "builtin"
        // loads the asset "luts/<lutName>.png", and any other value means no LUT. A null lutType
        // throws NullPointerException here.
        if (g.equals("embedded")) {
            byte[] bs1 = (byte[]) f.lutData;
            bitmap = BitmapFactory.decodeByteArray(bs1, 0, bs1.length);
            if (bitmap == null) {
                throw new LoadException("E_LUT", "the embedded LUT could not be decoded");
            }
        } else if (g.equals("builtin")) {
            InputStream stream = context.getAssets().open("luts/" + h + ".png");

            try {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    GlUtils.closeFinally(stream, e);
                }
            }

            // Success path: the asset stream is closed with no pending exception.
            GlUtils.closeFinally(stream, null);
            if (bitmap == null) {
                String s = Strings.concat("built-in LUT \"", h, "\" could not be decoded");
                throw new LoadException("E_LUT", s);
            }
        } else {
            bitmap = null;
        }

        // Any LUT that is present must be exactly 512x512. The check is skipped when there is no
        // LUT.
        if (bitmap != null && (bitmap.getWidth() != 512 || bitmap.getHeight() != 512)) {
            throw new LoadException("E_LUT", "decoded LUT is " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", expected 512x512");
        }

        ArrayList list;

        try {
            list = decodeLayers(f);
        } catch (Throwable e) {
            // The LUT bitmap exists by this point, so it is recycled before the layer failure
            // propagates.
            if (bitmap != null) {
                bitmap.recycle();
            }
            throw e;
        }

        ArrayList list1;

        try {
            list1 = decodeMeshes(f);
        } catch (Throwable e) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            // Both the LUT and every layer bitmap decoded so far are released before the mesh
            // failure propagates.
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Layer layer = (Layer) iterator.next();
                Bitmap bmp = layer.bitmap;
                bmp.recycle();
            }
            throw e;
        }

        ArrayList list2 = new ArrayList();

        // A null models list means the package has no model section. That is recorded in the
        // result's flag and produces no primitives.
        if (m != null) {
            int index = 0;
            Iterator iterator = m.iterator();

            while (iterator.hasNext()) {
                ModelPlacement g1;
                g1 = (ModelPlacement) iterator.next();
                int nextIndex = index + 1;
                // index goes negative only after int overflow, which this guard turns into an
                // exception.
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }

                LinkedHashMap map = (LinkedHashMap) f.modelData;
                String a1 = g1.modelKey;
                String b = g1.anchorKey;
                ModelData p = (ModelData) OutputMapBuilder.require(a1, map);

                // The anchor offset is looked up by anchorKey in the schema and added to the
                // placement offset one axis at a time; for example, a placement offset (0,10,0)
                // with anchor (0,5,2) gives (0,15,2).
                double[] w = (double[]) OutputMapBuilder.require(b, BlendshapeResult.codec.getSchema(context).models.anchorOffsets);

                float f2 = (float) g1.scale;

                float[] offset = new float[3];
                int index_2 = 0;
                while (index_2 < 3) {
                    offset[index_2] = (float) (g1.offset[index_2] + w[index_2]);
                    index_2++;
                }

                float[] angles = new float[3];
                int index_1 = 0;
                while (index_1 < 3) {
                    angles[index_1] = (float) g1.rotation[index_1];
                    index_1++;
                }

                String f4 = g1.name;
                String g2 = g1.group;

                String h1 = g1.animationName;
                boolean i4 = g1.loop;

                ArrayList b1 = p.materials;
                ArrayList a2 = p.meshGroups;
                ArrayList f5 = p.animations;

                // The three angles give a 3x3 rotation as nine values. The float copy fs is used
                // with row r at indices 3r to 3r+2 when rigid vertices are placed.
                double[] ds1 = AssetLoader.rotationMatrix(angles);

                float[] fs = new float[9];
                int j = 0;
                while (j < 9) {
                    fs[j] = (float) ds1[j];
                    j++;
                }

                ArrayList c3 = p.textures;

                ArrayList list3 = new ArrayList(IoUtils.sizeOf(c3));
                Iterator iterator2 = c3.iterator();

                // Every texture gets exactly one slot in list3, null when decoding fails or
                // returns nothing. This keeps list3 aligned with p.textures, so a material's
                // textureIndex still points to the right image.
                while (iterator2.hasNext()) {
                    TextureEntry texture = (TextureEntry) iterator2.next();
                    PixelBuffer g3;
                    try {
                        String mime = texture.mimeType;
                        byte[] data = texture.data;
                        if (Checks.areEqual(mime, "image/png")) {
                            g3 = ModeFlags.decodePng(data, 2048);
                        } else {
                            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                            g3 = null;

                            if (bmp != null) {
                                int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
                                bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                                // ARGB pixels become opaque RGBA bytes.
                                byte[] rgba = new byte[pixels.length * 4];
                                int p3 = 0;
                                while (p3 < pixels.length) {
                                    int p4 = pixels[p3];
                                    // Each byte cast keeps the low 8 bits. The pixel 0x80FF8040
                                    // becomes R 0xFF, G 0x80, B 0x40, and A is forced to 255, so
                                    // the source alpha 0x80 is dropped.
                                    rgba[p3 * 4] = (byte) (p4 >> 16);
                                    rgba[p3 * 4 + 1] = (byte) (p4 >> 8);
                                    rgba[p3 * 4 + 2] = (byte) p4;
                                    rgba[p3 * 4 + 3] = (byte) 255;
                                    p3++;
                                }
                                g3 = new PixelBuffer(rgba, bmp.getWidth(), bmp.getHeight());
                            }
                        }
                    } catch (Exception e) {
                        g3 = null;
                    }
                    list3.add(g3);
                }

                // A model takes the skinned path if it has skins or animations, or if any mesh
                // group has joints. Otherwise its vertices are baked into world space below.
                boolean skinned = !p.skins.isEmpty() || !f5.isEmpty();
                if (!skinned) {
                    Iterator groups = a2.iterator();
                    while (groups.hasNext()) {
                        if (((MeshGroup) groups.next()).jointCount > 0) {
                            skinned = true;
                            break;
                        }
                    }
                }

                List primitives;
                if (skinned) {
                    double[] rotation = AssetLoader.rotationMatrix(angles);
                    double heightScale = f2;
                    double[] translation = new double[3];
                    int tIndex = 0;
                    while (tIndex < 3) {
                        translation[tIndex] = offset[tIndex];
                        tIndex++;
                    }

                    int animationIndex;
                    // No animation name or no animations gives -1. An empty name picks the first
                    // animation. Otherwise the first animation with an equal name is picked, or -1
                    // if none matches; with animations [idle, walk], the name "walk" gives 1.
                    if (h1 != null && !f5.isEmpty()) {
                        if (h1.length() == 0) {
                            animationIndex = 0;
                        } else {
                            animationIndex = -1;
                            int position = 0;
                            Iterator iterator3 = f5.iterator();
                            while (iterator3.hasNext()) {
                                if (Checks.areEqual(((Animation) iterator3.next()).name, h1)) {
                                    animationIndex = position;
                                    break;
                                }
                                position++;
                            }
                        }
                    } else {
                        animationIndex = -1;
                    }

                    // The skinned model receives the rotation, the scale, and the combined offset
                    // as a translation, left in its raw units rather than divided by 100 as on the
                    // rigid path.
                    SkinnedModel skinnedModel = new SkinnedModel(p, rotation, heightScale, translation, animationIndex, i4);

                    ArrayList h2 = skinnedModel.parts;

                    ArrayList devices = new ArrayList(IoUtils.sizeOf(h2));
                    Iterator iterator3 = h2.iterator();

                    int index2 = 0;

                    while (iterator3.hasNext()) {
                        SkinnedPart entry = (SkinnedPart) iterator3.next();
                        int i8 = index2 + 1;
                        if (index2 < 0) {
                            throw new ArithmeticException("Index overflow has happened.");
                        }
                        SourceMesh c4 = entry.mesh;
                        int materialIndex = c4.material;
                        // A negative material index selects a default Material. A texture index
                        // that is negative or past the end of list3 gives no texture.
                        Material material = materialIndex >= 0 ? (Material) b1.get(materialIndex) : new Material();
                        float[] positions = c4.positions;
                        float[] normals = c4.normals;
                        float[] uvs = c4.uvs;
                        int[] indices = c4.indices;
                        int d3 = material.textureIndex;
                        PixelBuffer g4 = d3 >= 0 ? (PixelBuffer) (d3 >= 0 && d3 < list3.size() ? list3.get(d3) : null) : null;
                        MeshAttributes attributes = new MeshAttributes(normals, uvs, indices, material, g4);

                        short[] emptyIndices = new short[0];
                        float[] rect = new float[4];

                        // The short index array is empty and the rect is zero; the real triangle
                        // indices travel inside MeshAttributes.
                        MeshPrimitive km1 = new MeshPrimitive(positions, emptyIndices, rect, attributes);
                        km1.modelIndex = index;
                        km1.name = f4;
                        km1.group = g2;
                        // Links this primitive to its skinned model and its position among that
                        // model's parts.
                        km1.part = new PartRef(skinnedModel, index2);
                        devices.add(km1);
                        index2 = i8;
                    }
                    primitives = devices;
                } else {
                    // Rigid path: list5 collects one world matrix per scene node and a6 one
                    // world-space mesh per drawn mesh. Nodes must come after their parent, because
                    // the parent's matrix is read from list5 by index, and an index not yet added
                    // throws.
                    ArrayList list5 = new ArrayList();
                    ArrayList a6 = new ArrayList();
                    Iterator iterator6 = p.nodes.iterator();

                    int index6 = 0;

                    while (iterator6.hasNext()) {
                        int i10 = index6 + 1;
                        SceneNode entry = (SceneNode) iterator6.next();

                        int parent = entry.parent;
                        int c6 = entry.meshGroup;
                        double[] b3 = entry.matrix;
                        if (parent >= 0) {
                            // Combine with the parent's world matrix.
                            double[] parentMatrix = (double[]) list5.get(parent);
                            // Matrices are 4x4 in column-major order, with the translation at
                            // indices 12 to 14. The triple loop computes world = parent × local.
                            double[] product = new double[16];
                            for (int row = 0; row < 4; row++) {
                                for (int col = 0; col < 4; col++) {
                                    double sum = 0.0;
                                    for (int k = 0; k < 4; k++) {
                                        sum = parentMatrix[k * 4 + col] * b3[row * 4 + k] + sum;
                                    }
                                    product[row * 4 + col] = sum;
                                }
                            }
                            b3 = product;
                        }
                        list5.add(b3);
                        // A negative meshGroup marks a node without geometry; its matrix is still
                        // kept for its children.
                        if (c6 >= 0) {
                            double[] mat = (double[]) list5.get(index6);
                            double m4 = mat[0];
                            double mu4 = mat[4];
                            double m8 = mat[8];
                            double m5 = mat[1];
                            double mu5 = mat[5];
                            double m9 = mat[9];
                            double m6 = mat[2];
                            double mu6 = mat[6];
                            double m10 = mat[10];
                            // These are the cofactors of the upper-left 3x3 block; the matrix they
                            // form is the determinant times the inverse transpose. detM is
                            // expanded along the same entries. A mirror such as x scaled by -1
                            // gives a negative determinant and a sign of -1.
                            double cofactor0 = mu5 * m10 - m9 * mu6;
                            double cofactor1 = -(m5 * m10 - m9 * m6);
                            double cofactor2 = m5 * mu6 - mu5 * m6;
                            double cofactor3 = -(mu4 * m10 - m8 * mu6);
                            double cofactor4 = m4 * m10 - m8 * m6;
                            double cofactor5 = mu4 * m9 - m8 * mu5;
                            double cofactor6 = -(mu6 * m4 - m6 * mu4);
                            double cofactor7 = -(m9 * m4 - m8 * m5);
                            double cofactor8 = mu5 * m4 - m5 * mu4;
                            double detM = m4 * cofactor0 + mu4 * cofactor1 + m8 * cofactor2;
                            double sign = detM < 0.0 ? -1.0 : 1.0;
                            ArrayList a11 = ((MeshGroup) a2.get(c6)).meshes;
                            Iterator meshIterator = a11.iterator();
                            while (meshIterator.hasNext()) {
                                SourceMesh b4 = (SourceMesh) meshIterator.next();
                                float[] sourcePositions = b4.positions;
                                float[] sourceNormals = b4.normals;
                                // n counts whole vertices. The normals array is sized from
                                // positions, so the source normals must hold at least 3n values.
                                int n = sourcePositions.length / 3;

                                float[] positions = new float[sourcePositions.length];
                                float[] normals = new float[sourcePositions.length];
                                int k = 0;
                                while (k < n) {
                                    int h2 = k * 3;
                                    double sx = sourcePositions[h2];
                                    double sy = sourcePositions[h2 + 1];
                                    double sz = sourcePositions[h2 + 2];
                                    // Each position is multiplied by the column-major matrix, with
                                    // columns 0, 4 and 8 for x, y and z plus the translation at
                                    // 12.
                                    positions[h2] = (float) (mat[0] * sx + mat[4] * sy + mat[8] * sz + mat[12]);
                                    positions[h2 + 1] = (float) (mat[1] * sx + mat[5] * sy + mat[9] * sz + mat[13]);
                                    positions[h2 + 2] = (float) (mat[2] * sx + mat[6] * sy + mat[10] * sz + mat[14]);
                                    double nx = sourceNormals[h2];
                                    double ny = sourceNormals[h2 + 1];
                                    double nz = sourceNormals[h2 + 2];
                                    VectorMath.putNormalized(normals, h2,
                                            Executors2.normalComponent(cofactor2, nz, cofactor1 * ny + cofactor0 * nx, sign),
                                            Executors2.normalComponent(cofactor6, nz, cofactor4 * ny + cofactor3 * nx, sign),
                                            Executors2.normalComponent(cofactor8, nz, cofactor7 * ny + cofactor5 * nx, sign));
                                    k++;
                                }

                                int[] sourceIndices = b4.indices;
                                // The indices are copied so the winding swap below never changes
                                // the source mesh.
                                int[] indices = Arrays.copyOf(sourceIndices, sourceIndices.length);
                                // A mirroring transform flips the triangle winding.
                                if (detM < 0.0) {
                                    int k3 = 0;
                                    while (k3 < indices.length) {
                                        // Swaps the second and third index of each triangle, so
                                        // (0,1,2) becomes (0,2,1). The index count must be a
                                        // multiple of 3.
                                        int vm = indices[k3 + 1];
                                        indices[k3 + 1] = indices[k3 + 2];
                                        indices[k3 + 2] = vm;
                                        k3 += 3;
                                    }
                                }
                                float[] sourceUvs = b4.uvs;
                                // UVs are optional: a mesh without them keeps null.
                                float[] uvs = sourceUvs != null ? Arrays.copyOf(sourceUvs, sourceUvs.length) : null;
                                int materialIndex = b4.material;
                                a6.add(new WorldMesh(positions, normals, uvs, indices, materialIndex));
                            }
                        }
                        index6 = i10;
                    }
                    // Second pass: applies this placement to every world-space mesh. Each vertex
                    // is scaled by f2, rotated by fs, and moved by the offset divided by 100. For
                    // example, with identity rotation, scale 2 and offset (50,0,0), the vertex
                    // (1,0,0) ends at (2.5,0,0). Normals are rotated only.
                    ArrayList l = new ArrayList(IoUtils.sizeOf(a6));
                    Iterator iterator7 = a6.iterator();
                    while (iterator7.hasNext()) {
                        WorldMesh k = (WorldMesh) iterator7.next();
                        int k2 = k.positions.length / 3;
                        float[] positions = new float[k2 * 3];
                        float[] normals = new float[k2 * 3];
                        int k4 = 0;
                        while (k4 < k2) {
                            float vx = k.positions[k4 * 3] * f2;
                            float vy = k.positions[k4 * 3 + 1] * f2;
                            float vz = k.positions[k4 * 3 + 2] * f2;
                            float nx = k.normals[k4 * 3];
                            float ny = k.normals[k4 * 3 + 1];
                            float nz = k.normals[k4 * 3 + 2];
                            int k5 = 0;
                            while (k5 < 3) {
                                positions[k4 * 3 + k5] = offset[k5] / 100.0f + (fs[k5 * 3] * vx + fs[k5 * 3 + 1] * vy + fs[k5 * 3 + 2] * vz);
                                normals[k4 * 3 + k5] = fs[k5 * 3] * nx + fs[k5 * 3 + 1] * ny + fs[k5 * 3 + 2] * nz;
                                k5 = k5 + 1;
                            }
                            k4 = k4 + 1;
                        }
                        Material material = k.material >= 0 ? (Material) b1.get(k.material) : new Material();
                        short[] emptyIndices = new short[0];
                        float[] rect = new float[4];
                        PixelBuffer texture = material.textureIndex >= 0 ? (PixelBuffer) (material.textureIndex < list3.size() ? list3.get(material.textureIndex) : null) : null;
                        MeshPrimitive prim = new MeshPrimitive(positions, emptyIndices, rect, new MeshAttributes(normals, k.uvs, k.indices, material, texture));
                        prim.modelIndex = index;
                        prim.name = f4;
                        prim.group = g2;
                        l.add(prim);
                    }
                    primitives = l;
                }

                Iterator iterator2_B = primitives.iterator();

                while (iterator2_B.hasNext()) {
                    MeshPrimitive primitive = (MeshPrimitive) iterator2_B.next();
                    // Every primitive of this placement gets the schema weight stored for its
                    // anchorKey, or 0 when none is listed.
                    Double weight = (Double) BlendshapeResult.codec.getSchema(context).models.weights.get(b);
                    double factor = weight != null ? weight.doubleValue() : 0.0D;
                    primitive.weight = (float) factor;
                }

                list2.addAll(primitives);
                // index counts placements and is stored as modelIndex on their primitives.
                index = nextIndex;
            }
        }

        LinkedHashMap c = i.toneValues;
        LinkedHashMap d = i.shapeValues;
        LinkedHashMap e = i.regionValues;

        // Both colors are required and must have at least three components, because indices 0 to 2
        // are read below.
        double[] ds = (double[]) OutputMapBuilder.require("lipTintColor", f1);
        double[] ds1 = (double[]) OutputMapBuilder.require("blushColor", f1);
        // Every listed key is required, and each value is read as a Number and narrowed to float;
        // a value that is not a number throws ClassCastException.
        ToneParams w = new ToneParams((float) ((Number) OutputMapBuilder.require("smoothness", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("brightness", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("redness", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("whiten", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("vibrance", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("temp", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("tint", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("sharpen", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("temporal", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("lutIntensity", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("globalTone", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("blemish", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("meshMask", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("wrinkle", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("eyeBag", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("browContrast", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("clarity", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("foundation", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("catchLight", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("eyeColor", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("bgDenoise", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("spotRemove", c)).doubleValue(), (float) ((Number) OutputMapBuilder.require("detailSmooth", c)).doubleValue());
        FrameSource frameSource = new FrameSource((float) ((Number) OutputMapBuilder.require("faceSlim", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("bigEyes", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("chin", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("jawV", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("forehead", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("nose", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("eyeDistance", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("eyeTilt", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("eyeHeight", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("eyePosition", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("browHeight", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("browTilt", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("noseLength", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("noseTip", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("noseBridge", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("mouthWidth", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("lipFullness", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("smileLift", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("mouthPosition", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("cheekbones", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("jawWidth", d)).doubleValue(), (float) ((Number) OutputMapBuilder.require("chinWidth", d)).doubleValue());
        RegionParams sw1 = new RegionParams((float) ((Number) OutputMapBuilder.require("teeth", e)).doubleValue(), (float) ((Number) OutputMapBuilder.require("lipTint", e)).doubleValue(), (float) ((Number) OutputMapBuilder.require("blush", e)).doubleValue(), (float) ((Number) OutputMapBuilder.require("underEye", e)).doubleValue(), (float) ((Number) OutputMapBuilder.require("eyeBright", e)).doubleValue(), (float) ds[0], (float) ds[1], (float) ds[2], (float) ds1[0], (float) ds1[1], (float) ds1[2]);

        String b = i.displayName;
        // An empty display name falls back to the filter id.
        if (b.length() == 0) {
            b = a;
        }

        ArrayList i1 = i.attributes;
        byte[] bs1 = (byte[]) f.payload;
        // True whenever a model section exists, even if it produced no primitives.
        boolean z = m != null;
        boolean n = i.enabled;
        float f59 = (float) i.weight;
        ArrayList list3 = (ArrayList) f.pairs;
        int i2 = IoUtils.sizeOf(list3);
        ArrayList list4 = new ArrayList(i2);
        Iterator iterator = list3.iterator();
        while (iterator.hasNext()) {
            ValuePair pair = (ValuePair) iterator.next();
            Object key = pair.first;
            Object value = pair.second;
            // Each pair becomes one "key:value" string; the pair ("mode", 2) gives "mode:2".
            list4.add(key + ":" + value);
        }
        return new BlendshapeResult(a, h, w, frameSource, sw1, b, g, bitmap, i1, list, list1, bs1, list2, z, n, f59, list4);
    }

    /**
     * Fixes the kind at 22, then attaches a kind-21 instance as the handler of a CallbackHolder on
     * the "flutter/deferredcomponent" channel that uses BinaryCodec. The other objects created
     * here are not kept.
     */
    public EvidenceLogger(Messenger configuration) {
        this.kind = 22;
        EvidenceLogger handler = new EvidenceLogger(this, 21);
        new CallbackHolder(configuration, "flutter/deferredcomponent", BinaryCodec.INSTANCE, 11).setHandler(handler);
        MethodCall.instance();
        new HashMap<>();
    }

    @Override
    public Object get() {
        return new SerialExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Returns the platform CamcorderProfile for the given camera id and quality constant.
     */
    public CamcorderProfile getCamcorderProfile(int cameraId, int profile) {
        switch (this.kind) {
            case 16:
                return CamcorderProfile.get(cameraId, profile);
            default:
                return CamcorderProfile.get(cameraId, profile);
        }
    }

    /**
     * Asks the platform whether that camera supports the given profile quality.
     */
    public boolean hasCamcorderProfile(int cameraId, int profile) {
        switch (this.kind) {
            case 16:
                return CamcorderProfile.hasProfile(cameraId, profile);
            default:
                return CamcorderProfile.hasProfile(cameraId, profile);
        }
    }

    /**
     * Fixes the kind at 17 and submits a CameraTask built from the camera characteristics to
     * Executors2.
     */
    public EvidenceLogger(CameraConfigProvider cameraConfigurationProvider, CameraCharacteristicsCompat cameraCharacteristics, QrCodeParser qrCodeParser, TaskQueue taskQueue, StatusBeepController statusBeepController) {
        this.kind = 17;
        Integer level = (Integer) cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (level != null) {
            level.intValue();
        }
        new PriorityConfigProvider(qrCodeParser);
        Executors2.submit(new CameraTask(cameraCharacteristics, 1));
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so this unchecked cast lets a
        // checked exception escape without a throws clause. The method never returns; the
        // RuntimeException return type lets callers write "throw sneakyThrow(t)" to end their
        // control flow.
        throw (T) thrown;
    }
}
