package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serving as look loader, clock, value supplier and callback; the only per-instance
 * state is mode, which now() and onError() switch on, while all look-loading state lives in static
 * fields of LayerModel.
 */
public final class LookLoader implements MethodCallHandler, LoadCallback, ValueSupplier {
    /**
     * Fixed for the instance's lifetime: the CameraCharacteristicsWrapper constructor stores 20,
     * the CameraCapture constructor 3, the six-argument constructor 22, and the int constructor
     * whatever it is given; now() treats 19 specially and onError() treats 11 specially.
     */
    public final int mode;

    public LookLoader(int i) {
        this.mode = i;
    }

    /**
     * Besides fixing the mode, registers UseTorchAsFlashQuirk on the passed wrapper, so the
     * wrapper is changed as a side effect of constructing this object.
     */
    public LookLoader(CameraCharacteristicsWrapper cameraCharacteristicsWrapper) {
        this.mode = 20;
        cameraCharacteristicsWrapper.addQuirk(UseTorchAsFlashQuirk.class);
    }

    /**
     * Builds one Layer per entry of spec.layers, in spec order: the entry's image bytes are looked
     * up by assetKey, decoded into ImageData, split by filterByColorAndCount into frame sets, and
     * each set is expanded with getFrames into a list of frames; the result is a list of frame
     * lists that the Layer receives together with the entry's scalar fields and color spec.
     */
    public static ArrayList buildLayers(LutData lutData) throws DataFormatException, NamedException {
        Iterable layers = lutData.spec.layers;
        int layerCount = ListSizer.sizeOf(layers);
        ArrayList arrayList = new ArrayList<>(layerCount);
        for (ParticleEntry particleEntry : (Iterable<ParticleEntry>) layers) {
            // The entry's assetKey must be a key of lutData.layerImages; the lookup goes through
            // MapUtils.getRequired rather than a plain get, so a missing image does not silently
            // become null here.
            byte[] layerBytes = (byte[]) MapUtils.getRequired(lutData.layerImages, particleEntry.assetKey);
            // The raw bytes are wrapped in a stream with a 1024 argument before decoding; a decode
            // failure surfaces as the DataFormatException this method declares.
            ImageData decodeFrames = CollectionUtil.decodeFrames(CollectionUtil.wrapStream(layerBytes, 1024));
            int i2 = particleEntry.width;
            int i3 = particleEntry.height;
            // The filter is derived from the entry's own size: width and height are passed
            // directly and their product as the third value, so a 4 by 3 layer yields
            // FilterParams(4, 3, 12, 1.0, true, 0.0); masks instead take their FilterParams
            // straight from the spec.
            ArrayList filterByColorAndCount = CollectionUtil.filterByColorAndCount(decodeFrames, new FilterParams(i2, i3, i2 * i3, 1.0d, true, 0.0d));
            int frameSetCount = ListSizer.sizeOf(filterByColorAndCount);
            ArrayList arrayList2 = new ArrayList<>(frameSetCount);
            int size = filterByColorAndCount.size();
            int index = 0;
            // The index is advanced before getFrames is called, so an exception from getFrames
            // leaves no partial state beyond the entries already added to arrayList2.
            while (index < size) {
                Object frame = filterByColorAndCount.get(index);
                index++;
                arrayList2.add(CollectionUtil.getFrames((ImageData) frame));
            }
            ColorSpec colorSpec = particleEntry.color;
            String str = particleEntry.name;
            double[] dArr = particleEntry.origin;
            String str2 = particleEntry.label;
            double[] dArr2 = particleEntry.rotation;
            double d = particleEntry.scale;
            int i4 = particleEntry.frameStart;
            int i5 = particleEntry.frameEnd;
            double[] dArr3 = particleEntry.velocity;
            double[] dArr4 = particleEntry.acceleration;
            double d2 = particleEntry.spread;
            double d3 = particleEntry.drag;
            double[] dArr5 = particleEntry.tint;
            double d4 = particleEntry.fade;
            double[] dArr6 = particleEntry.size;
            double[] dArr7 = particleEntry.offset;
            double[] dArr8 = particleEntry.curve;
            double d5 = particleEntry.duration;
            double d6 = particleEntry.delay;
            double[] dArr9 = particleEntry.pivot;
            double[] dArr10 = particleEntry.bounds;
            double d7 = particleEntry.weight;
            String str3 = particleEntry.mode;
            long j = particleEntry.seed;
            String str4 = colorSpec.space;
            String str5 = colorSpec.model;
            String str6 = colorSpec.label;
            float toFloat = (float) colorSpec.gamma;
            double d8 = colorSpec.alpha;
            // The first frame set, or null when filtering produced no sets; frame width, height
            // and count below are all taken from this set only.
            List list = (List) (arrayList2.isEmpty() ? null : arrayList2.get(0));
            ImageData imageData;
            int frameWidth;
            // When there is no first frame set, width falls back to 1 rather than 0, and height
            // below does the same, so a Layer never receives a zero dimension from this path.
            if (list != null && (imageData = (ImageData) list.get(0)) != null) {
                frameWidth = imageData.width;
            } else {
                frameWidth = 1;
            }
            ImageData imageData2;
            int frameHeight;
            if (list != null && (imageData2 = (ImageData) list.get(0)) != null) {
                frameHeight = imageData2.height;
            } else {
                frameHeight = 1;
            }
            // Counts frames in the first set only; it is passed on as frameCount - 1, so a set of
            // 8 frames gives 7 and the no-frames fallback of 1 gives 0, never a negative value.
            int frameCount = list != null ? list.size() : 1;
            // Argument order matters here because many parameters share a type: the entry's own
            // width and height come first, then the entry fields, then the color fields, then all
            // frame sets, then the first set's frame size and last frame index, with the color
            // alpha last.
            arrayList.add(new Layer(i2, i3, str, dArr, str2, dArr2, d, i4, i5, dArr3, dArr4, d2, d3, dArr5, d4, dArr6, dArr7, dArr8, d5, d6, dArr9, dArr10, d7, str3, j, str4, str5, str6, toFloat, arrayList2, frameWidth, frameHeight, frameCount - 1, d8));
        }
        return arrayList;
    }

    /**
     * Decodes one Bitmap per entry of spec.overlays and wraps it with the entry's name, alpha and
     * color spec; the returned Overlay objects own their bitmaps, which buildLook recycles if a
     * later build step fails.
     */
    public static ArrayList buildOverlays(LutData lutData) throws NamedException {
        Iterable overlays = lutData.spec.overlays;
        ArrayList arrayList = new ArrayList<>(ListSizer.sizeOf(overlays));
        try {
        for (LayerEntry layerEntry : (Iterable<LayerEntry>) overlays) {
            LinkedHashMap overlayImages = lutData.overlayImages;
            String assetKey = layerEntry.assetKey;
            byte[] bArr = (byte[]) MapUtils.getRequired(overlayImages, assetKey);
            // ARGB_8888 with inScaled off keeps the decoded size equal to the image's stored size
            // regardless of screen density, which the size check below depends on; inPremultiplied
            // asks for premultiplied alpha in the result.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inScaled = false;
            options.inPremultiplied = true;
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options);
            // BitmapFactory returns null rather than throwing for data it cannot decode, so the
            // null check is what turns bad overlay bytes into an E_LAYER failure naming the asset
            // key.
            if (decodeByteArray == null) {
                throw new NamedException("E_LAYER", assetKey.concat(" could not be decoded"));
            }
            // Only the header width is read, and both decoded width and height are compared with
            // it, so overlays must be square: a 256 by 256 image whose header width is 256 passes,
            // while a 256 by 128 one throws.
            int i = (int) ConfigParser.readPngDimensions("E_LAYER", bArr).width;
            if (decodeByteArray.getWidth() != i || decodeByteArray.getHeight() != i) {
                // The bitmap is recycled before throwing because no Overlay has taken it yet, so
                // nothing else would release its pixels.
                decodeByteArray.recycle();
                throw new NamedException("E_LAYER", assetKey + " decoded to " + decodeByteArray.getWidth() + "x" + decodeByteArray.getHeight() + ", header says " + i + "x" + i);
            }
            ColorSpec color = layerEntry.color;
            // Alpha and gamma are narrowed to float, while the color's own alpha is passed through
            // as stored.
            arrayList.add(new Overlay(layerEntry.name, (float) layerEntry.alpha, decodeByteArray, color.space, color.model, color.label, (float) color.gamma, color.alpha));
        }
        } catch (Throwable th) {
            int overlayCount = arrayList.size();
            int index = 0;
            while (index < overlayCount) {
                Object overlay = arrayList.get(index);
                index++;
                ((Overlay) overlay).bitmap.recycle();
            }
            throw th;
        }
        return arrayList;
    }

    /**
     * Builds one Mask per entry of spec.masks: the mask image is decoded, optionally split into
     * frame sets when the spec carries a FilterParams, and a primary frame list is chosen for the
     * mask; unlike buildOverlays, no Bitmap objects are created here.
     */
    public static ArrayList buildMasks(LutData lutData) throws DataFormatException, NamedException {
        Iterable masks = lutData.spec.masks;
        int maskCount = ListSizer.sizeOf(masks);
        ArrayList arrayList = new ArrayList<>(maskCount);
        for (MaskSpec maskSpec : (Iterable<MaskSpec>) masks) {
            ImageData decodeFrames = CollectionUtil.decodeFrames(CollectionUtil.wrapStream((byte[]) MapUtils.getRequired(lutData.maskImages, maskSpec.imageKey), 1024));
            FilterParams filterParams = maskSpec.filter;
            ArrayList list;
            // Without a filter the frame-set list stays null and is passed to Mask as null, not as
            // an empty list, so Mask sees a distinct no-filter state.
            if (filterParams != null) {
                ArrayList filtered = CollectionUtil.filterByColorAndCount(decodeFrames, filterParams);
                int filteredCount = ListSizer.sizeOf(filtered);
                list = new ArrayList<>(filteredCount);
                int size = filtered.size();
                int index = 0;
                while (index < size) {
                    Object frame = filtered.get(index);
                    index++;
                    list.add(CollectionUtil.getFrames((ImageData) frame));
                }
            } else {
                list = null;
            }
            String str = maskSpec.name;
            int[] iArr = maskSpec.indices;
            double[] dArr = maskSpec.position;
            // Only the first two position values are used, as floats; the spec's position array
            // must hold at least two numbers.
            float f = (float) dArr[0];
            float f2 = (float) dArr[1];
            float f3 = (float) maskSpec.opacity;
            float f4 = (float) maskSpec.feather;
            float f5 = (float) maskSpec.softness;
            List list2;
            // The primary frames are the first filtered set when one exists, otherwise every frame
            // of the whole decoded image, so a mask always has a frame list even without a filter.
            if (list == null || list.isEmpty() || (list2 = (List) list.get(0)) == null) {
                list2 = CollectionUtil.getFrames(decodeFrames);
            }
            ColorSpec color = maskSpec.color;
            String space = color.space;
            String model = color.model;
            String label = color.label;
            float gamma = (float) color.gamma;
            FilterParams filter = maskSpec.filter;
            String blend = maskSpec.blend;
            String maskMode = maskSpec.mode;
            double alpha = color.alpha;
            arrayList.add(new Mask(str, iArr, f, f2, f3, f4, f5, list2, space, model, label, gamma, filter, list, blend, maskMode, alpha));
        }
        return arrayList;
    }

    /**
     * Reads the fixed-length "xyz" array from a mesh JSON document into 1404 doubles; when entries
     * are nested arrays, i / 3 selects the entry and i % 3 the component, so index 7 reads element
     * 2, component 1, and the 1404 values span entries 0 through 467.
     */
    public static double[] parseXyz(String str) {
        try {
            // A missing "xyz" key, a shorter array or a non-numeric element throws JSONException,
            // which the catch below rethrows unchecked.
            JSONArray jSONArray = new JSONObject(str).getJSONArray("xyz");
            double[] dArr = new double[1404];
            for (int i = 0; i < 1404; i++) {
                Object obj = jSONArray.get(i);
                Number number;
                if (obj instanceof Number) {
                    number = (Number) obj;
                } else {
                    number = null;
                }
                // Accepts either a flat list of coordinates or a list of [x, y, z] triplets.
                dArr[i] = number != null ? number.doubleValue() : jSONArray.getJSONArray(i / 3).getDouble(i % 3);
            }
            return dArr;
        } catch (Throwable thrown) {
            // The checked JSONException escapes without being declared, so callers such as
            // buildLook see it as the JSONException they declare rather than a wrapped exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Loads a look from a file, rejecting it by size before reading any bytes; it never throws for
     * a NamedException, other Exception or OutOfMemoryError, returning LoadFailure instead, while
     * other Errors still propagate.
     */
    public static BaseResult loadFile(Context context, File file) {
        LoadFailure loadFailure;
        try {
            int[] caps = new int[3];
            // All loading goes through the one shared instance held in LayerModel.lock, so its
            // monitor is the one guarding both the schema cache and the face mesh cache.
            LookLoader lookLoader = LayerModel.lock;
            FormatSpec schema = lookLoader.loadSchema(context);
            int base = schema.base;
            caps[0] = schema.small.cap;
            caps[1] = schema.medium.cap;
            caps[2] = schema.large.cap;
            // The cap is computed from the schema's base value and the three tier caps in the same
            // way as sizeCap() and loadStream, so the three stay in agreement.
            int cap = AssetUtil.maxOf(base, caps);
            // The comparison is strict, so a file of exactly cap bytes is accepted; the length
            // check happens before readBytes, so an oversized file is never loaded into memory.
            if (file.length() > cap) {
                String message = "file is " + file.length() + " bytes, cap " + cap;
                throw new NamedException("E_TOO_LARGE", message);
            }
            LayerModel layerModel = lookLoader.buildLook(context, FileUtil.readBytes(file));
            return new LoadSuccess(layerModel);
        } catch (NamedException e) {
            String message = e.getMessage();
            String name = e.name;
            // A NamedException with a null message falls back to its name, so the failure text is
            // never null on this path.
            String text = message == null ? name : message;
            loadFailure = new LoadFailure(name, text);
        } catch (Exception e2) {
            // Other exceptions all map to E_INTERNAL with text built from the exception's simple
            // class name and its message.
            String text = StringUtil.join(e2.getClass().getSimpleName(), ": ", e2.getMessage());
            loadFailure = new LoadFailure("E_INTERNAL", text);
        } catch (OutOfMemoryError e3) {
            // Catching OutOfMemoryError lets a very large archive or bitmap fail as an ordinary
            // LoadFailure instead of ending the process; the partially built objects become
            // unreachable when the stack unwinds.
            loadFailure = new LoadFailure("E_INTERNAL", "out of memory while loading");
        }
        return loadFailure;
    }

    /**
     * Loads a look from a stream whose length is unknown in advance, enforcing the cap while
     * reading; the method never closes inputStream, so the caller keeps ownership of it.
     */
    public static BaseResult loadStream(Context context, InputStream inputStream) {
        LoadFailure loadFailure;
        try {
            int[] caps = new int[3];
            FormatSpec schema = LayerModel.lock.loadSchema(context);
            int base = schema.base;
            caps[0] = schema.small.cap;
            caps[1] = schema.medium.cap;
            caps[2] = schema.large.cap;
            int cap = AssetUtil.maxOf(base, caps);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The size check runs after each 16384-byte chunk, so the buffer can hold up to cap
            // plus 16384 bytes before the abort; with a cap of 100000, the seventh full chunk
            // brings the total to 114688 and throws E_TOO_LARGE.
            byte[] bArr = new byte[16384];
            while (true) {
                // read returns a negative value only at end of stream; a zero-byte read just loops
                // again without changing the buffered size.
                int read = inputStream.read(bArr);
                if (read < 0) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
                if (byteArrayOutputStream.size() > cap) {
                    String message = "stream is larger than the " + cap + "-byte cap";
                    throw new NamedException("E_TOO_LARGE", message);
                }
            }
            LookLoader lookLoader = LayerModel.lock;
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            LayerModel buildLook = lookLoader.buildLook(context, byteArray);
            return new LoadSuccess(buildLook);
        } catch (NamedException e) {
            String message = e.getMessage();
            String name = e.name;
            String text = message == null ? name : message;
            loadFailure = new LoadFailure(name, text);
        } catch (Exception e2) {
            String text = StringUtil.join(e2.getClass().getSimpleName(), ": ", e2.getMessage());
            loadFailure = new LoadFailure("E_INTERNAL", text);
        } catch (OutOfMemoryError e3) {
            loadFailure = new LoadFailure("E_INTERNAL", "out of memory while loading");
        }
        return loadFailure;
    }

    /**
     * The bytes are already in memory, so unlike loadFile and loadStream no size cap is checked;
     * errors are mapped to LoadFailure in the same way.
     */
    public static BaseResult loadBytes(Context context, byte[] bArr) {
        LoadFailure loadFailure;
        try {
            LayerModel layerModel = LayerModel.lock.buildLook(context, bArr);
            return new LoadSuccess(layerModel);
        } catch (NamedException e) {
            String message = e.getMessage();
            String name = e.name;
            String text = message == null ? name : message;
            loadFailure = new LoadFailure(name, text);
        } catch (Exception e2) {
            String text = StringUtil.join(e2.getClass().getSimpleName(), ": ", e2.getMessage());
            loadFailure = new LoadFailure("E_INTERNAL", text);
        } catch (OutOfMemoryError e3) {
            loadFailure = new LoadFailure("E_INTERNAL", "out of memory while loading");
        }
        return loadFailure;
    }

    private final void discard(int i, Object obj) {
    }

    /**
     * Builds the full LayerModel: parse the archive against the cached schema, decode the LUT,
     * then overlays, masks and layers, then mesh entries from adjustments, then the parameter
     * objects, which are only built once the schema's "eyeTintColor" control is found; any failure
     * throws, and the load* wrappers convert it.
     */
    public LayerModel buildLook(Context context, byte[] bArr) throws IOException, DataFormatException, JSONException, NamedException {
        byte[] magic = ConfigParser.MAGIC;
        // readArchive unpacks the raw bytes and parseArchive checks the result against the schema,
        // producing the spec plus the per-asset byte maps that every later step looks up by key.
        LutData lutData = ConfigParser.parseArchive(CollectionUtil.readArchive(context, bArr), loadSchema(context));
        LookSpec lookSpec = lutData.spec;
        String str = lookSpec.kind;
        Bitmap bitmap2;
        // The spec's kind selects the LUT source: "embedded" decodes bytes carried in the archive,
        // "builtin" decodes a named asset, and any other kind proceeds with no LUT bitmap at all.
        if (ObjectUtil.equalsSafe(str, "embedded")) {
            byte[] bArr2 = lutData.embeddedLut;
            bitmap2 = BitmapFactory.decodeByteArray(bArr2, 0, bArr2.length);
            if (bitmap2 == null) {
                throw new NamedException("E_LUT", "the embedded LUT could not be decoded");
            }
        } else if (ObjectUtil.equalsSafe(str, "builtin")) {
            // readBuiltinLut can return null, which is treated the same as undecodable data and
            // ends in E_LUT naming the asset.
            byte[] bArr3 = AssetUtil.readBuiltinLut(context, lookSpec.asset);
            if (bArr3 != null) {
                ByteArrayInputStream byteArrayInputStream2 = new ByteArrayInputStream(bArr3);
                // On a decode failure the stream is closed with the failure as primary exception
                // and any close error suppressed; on success it is closed just after decoding.
                try {
                    bitmap2 = BitmapFactory.decodeStream(byteArrayInputStream2);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        GfxSchemaLoader.closeSuppressed(byteArrayInputStream2, th);
                    }
                }
                byteArrayInputStream2.close();
            } else {
                bitmap2 = null;
            }
            if (bitmap2 == null) {
                String message = StringUtil.concat("built-in LUT \"", lookSpec.asset, "\" could not be decoded");
                throw new NamedException("E_LUT", message);
            }
        } else {
            bitmap2 = null;
        }
        // A LUT from either source must be exactly 512 by 512; for example a 256 by 256 PNG throws
        // E_LUT with both sizes in the message.
        if (bitmap2 != null && (bitmap2.getWidth() != 512 || bitmap2.getHeight() != 512)) {
            String message = StringUtil.concatSize("decoded LUT is ", bitmap2.getWidth(), "x", bitmap2.getHeight(), ", expected 512x512");
            throw new NamedException("E_LUT", message);
        }
        ArrayList overlays;
        // Overlays are built first because they are the only product here holding Bitmaps; if
        // building them throws, only the LUT needs recycling.
        try {
            overlays = buildOverlays(lutData);
        } catch (Throwable th) {
            if (bitmap2 != null) {
                bitmap2.recycle();
            }
            throw th;
        }
        ArrayList masks;
        try {
            // If masks fail, the LUT and every overlay bitmap are recycled before rethrowing,
            // since no LayerModel will take ownership of them.
            masks = buildMasks(lutData);
        } catch (Throwable th) {
            if (bitmap2 != null) {
                bitmap2.recycle();
            }
            int overlayCount = overlays.size();
            int index = 0;
            while (index < overlayCount) {
                Object overlay = overlays.get(index);
                index++;
                ((Overlay) overlay).bitmap.recycle();
            }
            throw th;
        }
        ArrayList layers;
        try {
            // Layers are built last, with the same cleanup as for masks; after this point a
            // failure releases the same bitmaps.
            layers = buildLayers(lutData);
        } catch (Throwable th) {
            if (bitmap2 != null) {
                bitmap2.recycle();
            }
            int overlayCount = overlays.size();
            int index = 0;
            while (index < overlayCount) {
                Object overlay = overlays.get(index);
                index++;
                ((Overlay) overlay).bitmap.recycle();
            }
            throw th;
        }
        // Collects mesh entries from all adjustments in spec order; an adjustment may contribute
        // several entries or none.
        ArrayList arrayList = new ArrayList<>();
        ArrayList adjustments = lookSpec.adjustments;
        if (adjustments != null) {
            int adjustmentCount = adjustments.size();
            int position = 0;
            int index = 0;
            // position walks the list, while index is the adjustment's ordinal passed to
            // convertTuplesToCurves; the negative check stops an ordinal that has wrapped past
            // Integer.MAX_VALUE.
            while (position < adjustmentCount) {
                Object item = adjustments.get(position);
                position++;
                int next = index + 1;
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                Adjustment adjustment = (Adjustment) item;
                // Each adjustment names its image in lutData.images and its base offset in the
                // schema's large.style map, both of which must contain the key.
                Image image = (Image) MapUtils.getRequired(lutData.images, adjustment.imageKey);
                double[] dArr = (double[]) MapUtils.getRequired(LayerModel.lock.loadSchema(context).large.style, adjustment.offsetKey);
                float f = (float) adjustment.strength;
                float[] fArr = new float[3];
                // The effective offset is the adjustment's own offset plus the schema base, per
                // component: an adjustment offset of 0.1 over a schema value of 0.2 gives 0.3; the
                // scale is copied unchanged.
                for (int i5 = 0; i5 < 3; i5++) {
                    fArr[i5] = (float) (adjustment.offset[i5] + dArr[i5]);
                }
                float[] fArr2 = new float[3];
                for (int i6 = 0; i6 < 3; i6++) {
                    fArr2[i6] = (float) adjustment.scale[i6];
                }
                String blend = adjustment.blend;
                String label = adjustment.label;
                String group = adjustment.group;
                boolean z = adjustment.flag;
                FaceMesh faceMesh;
                // Only adjustments of kind "faceMesh" get a mesh; the others pass null to
                // convertTuplesToCurves.
                if (ObjectUtil.equalsSafe(adjustment.kind, "faceMesh")) {
                    LookLoader lookLoader = LayerModel.lock;
                    faceMesh = LayerModel.cachedFaceMesh;
                    if (faceMesh == null) {
                        // Loaded once and shared by all looks.
                        synchronized (lookLoader) {
                            faceMesh = LayerModel.cachedFaceMesh;
                            if (faceMesh == null) {
                                AssetManager assets = context.getApplicationContext().getAssets();
                                FormatSpec schema = lookLoader.loadSchema(context);
                                MeshTopology topology = schema.mesh.topology;
                                // Both JSON assets are read fully into strings and their readers
                                // closed, with a close error suppressed if reading already failed.
                                InputStream meshStream = assets.open("face_mesh_canonical_3d.json");
                                Charset charset = Encodings.DEFAULT;
                                InputStreamReader meshReader = new InputStreamReader(meshStream, charset);
                                BufferedReader meshBuffer = new BufferedReader(meshReader, 8192);
                                String meshJson;
                                try {
                                    meshJson = ReaderUtil.readText(meshBuffer);
                                } catch (Throwable th) {
                                    try {
                                        throw th;
                                    } finally {
                                        GfxSchemaLoader.closeSuppressed(meshBuffer, th);
                                    }
                                }
                                meshBuffer.close();
                                // parseXyz needs the full 1404 values, so a shorter mesh file
                                // throws here and leaves the cache empty.
                                double[] xyz = parseXyz(meshJson);
                                InputStream occluderStream = assets.open("head_occluder.json");
                                InputStreamReader occluderReader = new InputStreamReader(occluderStream, charset);
                                BufferedReader occluderBuffer = new BufferedReader(occluderReader, 8192);
                                String occluderJson;
                                try {
                                    occluderJson = ReaderUtil.readText(occluderBuffer);
                                } catch (Throwable th) {
                                    try {
                                        throw th;
                                    } finally {
                                        GfxSchemaLoader.closeSuppressed(occluderBuffer, th);
                                    }
                                }
                                occluderBuffer.close();
                                // Only the first three values of the occluder's "center" array are
                                // used.
                                JSONArray center = new JSONObject(occluderJson).getJSONArray("center");
                                float[] centerValues = new float[3];
                                for (int i7 = 0; i7 < 3; i7++) {
                                    centerValues[i7] = (float) center.getDouble(i7);
                                }
                                OccluderModel occluderModel = schema.occluder.create();
                                // The cache is assigned only after every part has loaded, so a
                                // failure anywhere leaves it null and the next faceMesh adjustment
                                // tries again.
                                faceMesh = LayerModel.cachedFaceMesh = new FaceMesh(topology, xyz, centerValues, occluderModel);
                            }
                        }
                    }
                } else {
                    faceMesh = null;
                }
                ArrayList convertTuplesToCurves = CollectionUtil.convertTuplesToCurves(image, f, fArr, fArr2, index, blend, label, group, z, adjustment, faceMesh);
                int entryCount = convertTuplesToCurves.size();
                int entryIndex = 0;
                while (entryIndex < entryCount) {
                    Object entry = convertTuplesToCurves.get(entryIndex);
                    entryIndex++;
                    MeshEntry meshEntry = (MeshEntry) entry;
                    // Every entry produced for this adjustment receives the same weight, read from
                    // the schema's large.prompts map by the adjustment's offsetKey, or 0 when that
                    // key is absent.
                    Double weight = (Double) LayerModel.lock.loadSchema(context).large.prompts.get(adjustment.offsetKey);
                    meshEntry.weight = (float) (weight != null ? weight.doubleValue() : 0.0);
                }
                ListUtil.addAllTo(convertTuplesToCurves, arrayList);
                index = next;
            }
        }
        // The three value maps and the three required colors are fetched once here and read by the
        // parameter objects below.
        Map map = lookSpec.skinValues;
        Map map2 = lookSpec.faceValues;
        Map map3 = lookSpec.mouthValues;
        try {
        double[] dArr3 = (double[]) MapUtils.getRequired(lookSpec.colorValues, "lipTintColor");
        double[] dArr4 = (double[]) MapUtils.getRequired(lookSpec.colorValues, "blushColor");
        double[] dArr5 = (double[]) MapUtils.getRequired(lookSpec.colorValues, "eyeTintColor");
        // The loop searches the schema controls for the first one keyed "eyeTintColor"; everything
        // that follows runs inside that match and returns from it, so the control's defaults feed
        // the eye-tint check below.
        ArrayList controls = loadSchema(context).controls;
        int controlCount = controls.size();
        int i = 0;
        while (i < controlCount) {
            Object control = controls.get(i);
            i++;
            ControlSpec controlSpec = (ControlSpec) control;
            if (controlSpec.key.equals("eyeTintColor")) {
                // Arrays.equals compares the look's eye tint with the control defaults element by
                // element, so the eye-tint flag is false only when all three components match
                // exactly, for example both 0.5, 0.5, 0.5.
                double[] dArr6 = controlSpec.defaults;
                String id = lookSpec.id;
                String asset = lookSpec.asset;
                // Every skin key must be present and hold a Number; values are read as double and
                // narrowed to float.
                float doubleValue = (float) ((Number) MapUtils.getRequired(map, "smoothness")).doubleValue();
                float doubleValue2 = (float) ((Number) MapUtils.getRequired(map, "brightness")).doubleValue();
                float doubleValue3 = (float) ((Number) MapUtils.getRequired(map, "redness")).doubleValue();
                float doubleValue4 = (float) ((Number) MapUtils.getRequired(map, "whiten")).doubleValue();
                float doubleValue5 = (float) ((Number) MapUtils.getRequired(map, "vibrance")).doubleValue();
                float doubleValue6 = (float) ((Number) MapUtils.getRequired(map, "temp")).doubleValue();
                float doubleValue7 = (float) ((Number) MapUtils.getRequired(map, "tint")).doubleValue();
                float doubleValue8 = (float) ((Number) MapUtils.getRequired(map, "sharpen")).doubleValue();
                float doubleValue9 = (float) ((Number) MapUtils.getRequired(map, "temporal")).doubleValue();
                float doubleValue10 = (float) ((Number) MapUtils.getRequired(map, "lutIntensity")).doubleValue();
                float doubleValue11 = (float) ((Number) MapUtils.getRequired(map, "globalTone")).doubleValue();
                float doubleValue12 = (float) ((Number) MapUtils.getRequired(map, "blemish")).doubleValue();
                float doubleValue13 = (float) ((Number) MapUtils.getRequired(map, "meshMask")).doubleValue();
                float doubleValue14 = (float) ((Number) MapUtils.getRequired(map, "wrinkle")).doubleValue();
                float doubleValue15 = (float) ((Number) MapUtils.getRequired(map, "eyeBag")).doubleValue();
                float doubleValue16 = (float) ((Number) MapUtils.getRequired(map, "browContrast")).doubleValue();
                float doubleValue17 = (float) ((Number) MapUtils.getRequired(map, "clarity")).doubleValue();
                float doubleValue18 = (float) ((Number) MapUtils.getRequired(map, "foundation")).doubleValue();
                float doubleValue19 = (float) ((Number) MapUtils.getRequired(map, "catchLight")).doubleValue();
                float doubleValue20 = (float) ((Number) MapUtils.getRequired(map, "eyeColor")).doubleValue();
                float doubleValue21 = (float) ((Number) MapUtils.getRequired(map, "bgDenoise")).doubleValue();
                float doubleValue22 = (float) ((Number) MapUtils.getRequired(map, "spotRemove")).doubleValue();
                float doubleValue23 = (float) ((Number) MapUtils.getRequired(map, "detailSmooth")).doubleValue();
                float f2 = (float) dArr5[0];
                float f3 = (float) dArr5[1];
                float f4 = (float) dArr5[2];
                boolean z2 = !Arrays.equals(dArr5, dArr6);
                float doubleValue24 = (float) ((Number) MapUtils.getRequired(map, "contour")).doubleValue();
                float doubleValue25 = (float) ((Number) MapUtils.getRequired(map, "skinGlow")).doubleValue();
                float doubleValue26 = (float) ((Number) MapUtils.getRequired(map, "smoothScale")).doubleValue();
                float doubleValue27 = (float) ((Number) MapUtils.getRequired(map, "spotMode")).doubleValue();
                // SkinParams is positional, so the order of the skin reads here must match its
                // constructor exactly; the eye tint components and their changed flag sit between
                // the detail and contour values.
                SkinParams skinParams = new SkinParams(doubleValue, doubleValue2, doubleValue3, doubleValue4, doubleValue5, doubleValue6, doubleValue7, doubleValue8, doubleValue9, doubleValue10, doubleValue11, doubleValue12, doubleValue13, doubleValue14, doubleValue15, doubleValue16, doubleValue17, doubleValue18, doubleValue19, doubleValue20, doubleValue21, doubleValue22, doubleValue23, f2, f3, f4, z2, doubleValue24, doubleValue25, doubleValue26, doubleValue27);
                float doubleValue28 = (float) ((Number) MapUtils.getRequired(map2, "faceSlim")).doubleValue();
                float doubleValue29 = (float) ((Number) MapUtils.getRequired(map2, "bigEyes")).doubleValue();
                float doubleValue30 = (float) ((Number) MapUtils.getRequired(map2, "chin")).doubleValue();
                float doubleValue31 = (float) ((Number) MapUtils.getRequired(map2, "jawV")).doubleValue();
                float doubleValue32 = (float) ((Number) MapUtils.getRequired(map2, "forehead")).doubleValue();
                float doubleValue33 = (float) ((Number) MapUtils.getRequired(map2, "nose")).doubleValue();
                float doubleValue34 = (float) ((Number) MapUtils.getRequired(map2, "eyeDistance")).doubleValue();
                float doubleValue35 = (float) ((Number) MapUtils.getRequired(map2, "eyeTilt")).doubleValue();
                float doubleValue36 = (float) ((Number) MapUtils.getRequired(map2, "eyeHeight")).doubleValue();
                float doubleValue37 = (float) ((Number) MapUtils.getRequired(map2, "eyePosition")).doubleValue();
                float doubleValue38 = (float) ((Number) MapUtils.getRequired(map2, "browHeight")).doubleValue();
                float doubleValue39 = (float) ((Number) MapUtils.getRequired(map2, "browTilt")).doubleValue();
                float doubleValue40 = (float) ((Number) MapUtils.getRequired(map2, "noseLength")).doubleValue();
                float doubleValue41 = (float) ((Number) MapUtils.getRequired(map2, "noseTip")).doubleValue();
                float doubleValue42 = (float) ((Number) MapUtils.getRequired(map2, "noseBridge")).doubleValue();
                float doubleValue43 = (float) ((Number) MapUtils.getRequired(map2, "mouthWidth")).doubleValue();
                float doubleValue44 = (float) ((Number) MapUtils.getRequired(map2, "lipFullness")).doubleValue();
                float doubleValue45 = (float) ((Number) MapUtils.getRequired(map2, "smileLift")).doubleValue();
                float doubleValue46 = (float) ((Number) MapUtils.getRequired(map2, "mouthPosition")).doubleValue();
                float doubleValue47 = (float) ((Number) MapUtils.getRequired(map2, "cheekbones")).doubleValue();
                float doubleValue48 = (float) ((Number) MapUtils.getRequired(map2, "jawWidth")).doubleValue();
                float doubleValue49 = (float) ((Number) MapUtils.getRequired(map2, "chinWidth")).doubleValue();
                float doubleValue50 = (float) ((Number) MapUtils.getRequired(map2, "cupidBow")).doubleValue();
                float doubleValue51 = (float) ((Number) MapUtils.getRequired(map2, "lipBalance")).doubleValue();
                // Face shape values come only from faceValues, in the same fixed positional order
                // as the FaceShape constructor.
                FaceShape faceShape = new FaceShape(doubleValue28, doubleValue29, doubleValue30, doubleValue31, doubleValue32, doubleValue33, doubleValue34, doubleValue35, doubleValue36, doubleValue37, doubleValue38, doubleValue39, doubleValue40, doubleValue41, doubleValue42, doubleValue43, doubleValue44, doubleValue45, doubleValue46, doubleValue47, doubleValue48, doubleValue49, doubleValue50, doubleValue51);
                float doubleValue52 = (float) ((Number) MapUtils.getRequired(map3, "teeth")).doubleValue();
                float doubleValue53 = (float) ((Number) MapUtils.getRequired(map3, "lipTint")).doubleValue();
                float doubleValue54 = (float) ((Number) MapUtils.getRequired(map3, "blush")).doubleValue();
                float doubleValue55 = (float) ((Number) MapUtils.getRequired(map3, "underEye")).doubleValue();
                float doubleValue56 = (float) ((Number) MapUtils.getRequired(map3, "eyeBright")).doubleValue();
                float f5 = (float) dArr3[0];
                float f6 = (float) dArr3[1];
                float f7 = (float) dArr3[2];
                float f8 = (float) dArr4[0];
                float f9 = (float) dArr4[1];
                float f10 = (float) dArr4[2];
                float doubleValue57 = (float) ((Number) MapUtils.getRequired(map3, "lipColor")).doubleValue();
                float doubleValue58 = (float) ((Number) MapUtils.getRequired(map3, "lipSmooth")).doubleValue();
                float doubleValue59 = (float) ((Number) MapUtils.getRequired(map3, "lipMoist")).doubleValue();
                float doubleValue60 = (float) ((Number) MapUtils.getRequired(map3, "lipDefine")).doubleValue();
                float doubleValue61 = (float) ((Number) MapUtils.getRequired(map3, "lipMaskMode")).doubleValue();
                float doubleValue62 = (float) ((Number) MapUtils.getRequired(map3, "eyeClarity")).doubleValue();
                // Mouth parameters mix values from mouthValues with the lip tint and blush colors
                // taken from colorValues, placed after the eye brightness value.
                MouthParams mouthParams = new MouthParams(doubleValue52, doubleValue53, doubleValue54, doubleValue55, doubleValue56, f5, f6, f7, f8, f9, f10, doubleValue57, doubleValue58, doubleValue59, doubleValue60, doubleValue61, doubleValue62);
                String displayName = lookSpec.displayName;
                // An empty display name falls back to the look id, so name is never an empty
                // string unless the id is.
                String name = displayName.length() == 0 ? lookSpec.id : displayName;
                String kind = lookSpec.kind;
                ArrayList entries = lookSpec.entries;
                byte[] raw = lutData.raw;
                // This flag tells whether the spec has an adjustments list at all; a present but
                // empty list still yields true.
                boolean hasAdjustments = lookSpec.adjustments != null;
                boolean enabled = lookSpec.enabled;
                float intensity = (float) lookSpec.intensity;
                ArrayList layerData = lutData.layerData;
                int entryCount = ListSizer.sizeOf(layerData);
                ArrayList entryNames = new ArrayList<>(entryCount);
                int dataCount = layerData.size();
                int dataIndex = 0;
                // Each archive entry is recorded as "kind:name", so an entry of kind "png" named
                // "a" becomes "png:a".
                while (dataIndex < dataCount) {
                    Object data = layerData.get(dataIndex);
                    dataIndex++;
                    ArchiveEntry archiveEntry = (ArchiveEntry) data;
                    Object entryKind = archiveEntry.kind;
                    Object entryName = archiveEntry.name;
                    entryNames.add(entryKind + ":" + entryName);
                }
                GrainParams grainParams;
                // An empty grain map yields GrainParams.NONE; otherwise all keys are required,
                // with jitterHz and leakHz read twice, once narrowed to float and once kept as
                // double.
                if (!lookSpec.grainValues.isEmpty()) {
                    GrainParams noGrain = GrainParams.NONE;
                    Map grainValues = lookSpec.grainValues;
                    double[] leakColor = lookSpec.leakColor;
                    float grain = (float) ((Number) MapUtils.getRequired(grainValues, "grain")).doubleValue();
                    float rgbSplit = (float) ((Number) MapUtils.getRequired(grainValues, "rgbSplit")).doubleValue();
                    float scanlines = (float) ((Number) MapUtils.getRequired(grainValues, "scanlines")).doubleValue();
                    float jitter = (float) ((Number) MapUtils.getRequired(grainValues, "jitter")).doubleValue();
                    float jitterHz = (float) ((Number) MapUtils.getRequired(grainValues, "jitterHz")).doubleValue();
                    float vignette = (float) ((Number) MapUtils.getRequired(grainValues, "vignette")).doubleValue();
                    float leak = (float) ((Number) MapUtils.getRequired(grainValues, "leak")).doubleValue();
                    float leakRed = (float) leakColor[0];
                    float leakGreen = (float) leakColor[1];
                    float leakBlue = (float) leakColor[2];
                    float leakHz = (float) ((Number) MapUtils.getRequired(grainValues, "leakHz")).doubleValue();
                    float bloom = (float) ((Number) MapUtils.getRequired(grainValues, "bloom")).doubleValue();
                    float bloomThreshold = (float) ((Number) MapUtils.getRequired(grainValues, "bloomThreshold")).doubleValue();
                    double jitterHzValue = ((Number) MapUtils.getRequired(grainValues, "jitterHz")).doubleValue();
                    double leakHzValue = ((Number) MapUtils.getRequired(grainValues, "leakHz")).doubleValue();
                    grainParams = new GrainParams(grain, rgbSplit, scanlines, jitter, jitterHz, vignette, leak, leakRed, leakGreen, leakBlue, leakHz, bloom, bloomThreshold, jitterHzValue, leakHzValue);
                    // Parameters that hasEffect() rejects are replaced by the shared NONE
                    // instance, so an all-neutral set behaves like no grain at all.
                    if (!grainParams.hasEffect()) {
                        grainParams = GrainParams.NONE;
                    }
                } else {
                    grainParams = GrainParams.NONE;
                }
                float[] defaultPalette = FilterStyle.DEFAULT_PALETTE;
                EffectSpec sketch = lookSpec.sketch;
                FilterStyle filterStyle;
                // With no sketch effect the style is FilterStyle.NONE; otherwise inkColor,
                // paperColor and the "mode" string are required.
                if (sketch == null) {
                    filterStyle = FilterStyle.NONE;
                } else {
                    Map sketchColors = sketch.colors;
                    double[] inkColor = (double[]) MapUtils.getRequired(sketchColors, "inkColor");
                    double[] paperColor = (double[]) MapUtils.getRequired(sketch.colors, "paperColor");
                    EdgeParams edgeParams;
                    // The edge block is all-or-nothing: once edgeColor is present, edgeColor2 and
                    // every edge and pop number must be present too; both edge colors are copied
                    // before being stored in EdgeParams.
                    if (sketchColors.containsKey("edgeColor")) {
                        double[] edgeColor = (double[]) MapUtils.getRequired(sketch.colors, "edgeColor");
                        double[] edgeColorCopy = Arrays.copyOf(edgeColor, edgeColor.length);
                        double[] edgeColor2 = (double[]) MapUtils.getRequired(sketch.colors, "edgeColor2");
                        double[] edgeColor2Copy = Arrays.copyOf(edgeColor2, edgeColor2.length);
                        double edgeHueHz = sketch.number("edgeHueHz");
                        double edgeKeep = sketch.number("edgeKeep");
                        double edgeCore = sketch.number("edgeCore");
                        double popHue = sketch.number("popHue");
                        double popWidthDeg = sketch.number("popWidthDeg");
                        double popGrey = sketch.number("popGrey");
                        double saturation = sketch.number("saturation");
                        double saturationSkinKeep = sketch.number("saturationSkinKeep");
                        BlendMode blendMode = sketch.blendMode;
                        double popSkinKeep = sketch.number("popSkinKeep");
                        double popFaceKeep = sketch.number("popFaceKeep");
                        edgeParams = new EdgeParams(edgeColorCopy, edgeColor2Copy, edgeHueHz, edgeKeep, edgeCore, popHue, popWidthDeg, popGrey, saturation, saturationSkinKeep, blendMode, popSkinKeep, popFaceKeep);
                    } else {
                        edgeParams = EdgeParams.NONE;
                    }
                    String sketchMode = (String) MapUtils.getRequired(sketch.strings, "mode");
                    float strength = (float) sketch.number("strength");
                    float levels = (float) sketch.number("levels");
                    float ink = (float) sketch.number("ink");
                    double inkWidth = sketch.number("inkWidth");
                    float inkRed = (float) inkColor[0];
                    float inkGreen = (float) inkColor[1];
                    float inkBlue = (float) inkColor[2];
                    double pixelSize = sketch.number("pixelSize");
                    double cellSize = sketch.number("cellSize");
                    float paperRed = (float) paperColor[0];
                    float paperGreen = (float) paperColor[1];
                    float paperBlue = (float) paperColor[2];
                    float clarity = (float) sketch.number("clarity");
                    int clarityRadius = (int) sketch.number("clarityRadius");
                    float[] palette;
                    // Palette mode is keyed on paletteColor0 alone, after which five colors are
                    // required; entry i6 reads component i6 % 3 of color i6 / 3, so i6 = 7 reads
                    // component 1 of the key built from 2 and "paletteColor".
                    if (sketchColors.containsKey("paletteColor0")) {
                        // Five RGB palette colors flattened into one array.
                        palette = new float[15];
                        for (int i6 = 0; i6 < 15; i6++) {
                            String paletteKey = KeyUtil.indexed(i6 / 3, "paletteColor");
                            palette[i6] = (float) ((double[]) MapUtils.getRequired(sketch.colors, paletteKey))[i6 % 3];
                        }
                    } else {
                        palette = FilterStyle.DEFAULT_PALETTE;
                    }
                    // paletteGamma is optional and defaults to 1.0 when absent.
                    float paletteGamma = sketch.numbers.containsKey("paletteGamma") ? (float) sketch.number("paletteGamma") : 1.0F;
                    filterStyle = new FilterStyle(sketchMode, strength, levels, ink, inkWidth, inkRed, inkGreen, inkBlue, pixelSize, cellSize, paperRed, paperGreen, paperBlue, clarity, clarityRadius, edgeParams, palette, paletteGamma);
                }
                // A style that isActive() rejects becomes FilterStyle.NONE, even if a sketch block
                // was present.
                if (!filterStyle.isActive()) {
                    filterStyle = FilterStyle.NONE;
                }
                Motion noMotion = Motion.NONE;
                EffectSpec echo = lookSpec.echo;
                Motion motion;
                if (echo == null) {
                    motion = Motion.NONE;
                } else {
                    LinkedHashMap echoColors = echo.colors;
                    LinkedHashMap echoNumbers = echo.numbers;
                    LinkedHashMap echoStrings = echo.strings;
                    List echoModes = EchoParams.MODES;
                    String echoMode = (String) MapUtils.getRequired(echoStrings, "mode");
                    // The mode string chooses the motion type: a mode in EchoParams.MODES builds
                    // echo parameters with clamped numbers and defaults, a mode in Motion.MODES
                    // builds a full Motion from required keys, and any other mode yields
                    // Motion.NONE.
                    if (EchoParams.MODES.contains(echoMode)) {
                        String motionMode = (String) MapUtils.getRequired(echoStrings, "mode");
                        double[] lineColor = (double[]) echoColors.get("lineColor");
                        String paramsMode = (String) MapUtils.getRequired(echoStrings, "mode");
                        double echoDecay = BaseResult.readClamped(echo, "echoDecay", 0.8, 0.0, 0.9);
                        double zoom = BaseResult.readClamped(echo, "zoom", 1.8, 1.0, 3.0);
                        String zoomEvent = (String) echoStrings.get("zoomEvent");
                        // zoomEvent falls back to "mouthOpen" when missing or not in ZOOM_EVENTS;
                        // wipeEvent is "tilt" only for that exact string and "time" otherwise.
                        String event = zoomEvent == null || !EchoParams.ZOOM_EVENTS.contains(zoomEvent) ? "mouthOpen" : zoomEvent;
                        double zoomEaseMs = BaseResult.readClamped(echo, "zoomEaseMs", 180.0, 0.0, 2000.0);
                        double wipeSeconds = BaseResult.readClamped(echo, "wipeSeconds", 4.0, 0.5, 60.0);
                        String wipeEvent = !ObjectUtil.equalsSafe(echoStrings.get("wipeEvent"), "tilt") ? "time" : "tilt";
                        // A missing lineColor gives each line color component the value 1.0 in
                        // echo mode, whereas the other motion branch requires lineColor.
                        float lineRed = (float) (lineColor != null ? lineColor[0] : 1.0);
                        float lineGreen = (float) (lineColor != null ? lineColor[1] : 1.0);
                        double lineBlue = lineColor != null ? lineColor[2] : 1.0;
                        EchoParams echoParams = new EchoParams(paramsMode, echoDecay, zoom, event, zoomEaseMs, wipeSeconds, wipeEvent, lineRed, lineGreen, (float) lineBlue);
                        motion = new Motion(motionMode, 0, 0.0, 0.0, false, 0.0, 0.0, 0.0F, 0.0F, 0.0F, echoParams, 1022);
                    } else if (!Motion.MODES.contains((String) MapUtils.getRequired(echoStrings, "mode"))) {
                        motion = Motion.NONE;
                    } else {
                        double[] lineColor = (double[]) MapUtils.getRequired(echoColors, "lineColor");
                        String motionMode = (String) MapUtils.getRequired(echoStrings, "mode");
                        int segments = (int) ((Number) MapUtils.getRequired(echoNumbers, "segments")).doubleValue();
                        double angleDeg = ((Number) MapUtils.getRequired(echoNumbers, "angleDeg")).doubleValue();
                        double spinHz = ((Number) MapUtils.getRequired(echoNumbers, "spinHz")).doubleValue();
                        // scanDir must be present, and only the exact string "right" sets the
                        // flag; any other value leaves it false.
                        boolean scanRight = ObjectUtil.equalsSafe((String) MapUtils.getRequired(echoStrings, "scanDir"), "right");
                        double scanSeconds = ((Number) MapUtils.getRequired(echoNumbers, "scanSeconds")).doubleValue();
                        double holdSeconds = ((Number) MapUtils.getRequired(echoNumbers, "holdSeconds")).doubleValue();
                        float lineRed = (float) lineColor[0];
                        float lineGreen = (float) lineColor[1];
                        float lineBlue = (float) lineColor[2];
                        motion = new Motion(motionMode, segments, angleDeg, spinHz, scanRight, scanSeconds, holdSeconds, lineRed, lineGreen, lineBlue, null, 1024);
                    }
                }
                // A motion whose mode is "none" is swapped for the shared NONE instance.
                Motion finalMotion = motion.mode.equals("none") ? Motion.NONE : motion;
                Iterable lookAdjustments = lookSpec.adjustments;
                Iterable iterable = lookAdjustments == null ? EmptyCollections.LIST : lookAdjustments;
                ArrayList executionModes = new ArrayList<>();
                // One ExecutionMode(28) is added for each adjustment that carries a face tag, so
                // the list length equals the count of tagged adjustments.
                for (Adjustment adjustment : (Iterable<Adjustment>) iterable) {
                    FaceTag faceTag = adjustment.faceTag;
                    ExecutionMode executionMode;
                    if (faceTag != null) {
                        executionMode = new ExecutionMode(28);
                    } else {
                        executionMode = null;
                    }
                    if (executionMode != null) {
                        executionModes.add(executionMode);
                    }
                }
                Preset preset = lookSpec.preset;
                // A preset whose id is not listed in PresetCatalog.IDS is dropped to null rather
                // than rejected.
                Preset knownPreset = preset != null && PresetCatalog.IDS.contains(preset.id) ? preset : null;
                List extras = lookSpec.extras;
                // Missing extras and a missing anchor become an empty list and Vec2.ZERO, so
                // LayerModel always receives non-null values for both.
                List extraList = extras == null ? EmptyCollections.LIST : extras;
                AnchorSpec anchor = lookSpec.anchor;
                Vec2 anchorVec;
                if (anchor != null) {
                    float anchorX = (float) anchor.x;
                    float anchorY = (float) anchor.y;
                    anchorVec = new Vec2(anchorX, anchorY);
                } else {
                    anchorVec = Vec2.ZERO;
                }
                float globalScale = (float) lookSpec.globalScale;
                // From here the LayerModel holds the LUT bitmap and the overlay bitmaps; buildLook
                // no longer releases them.
                return new LayerModel(id, asset, skinParams, faceShape, mouthParams, name, kind, bitmap2, entries, overlays, masks, raw, arrayList, hasAdjustments, enabled, intensity, entryNames, layers, grainParams, filterStyle, finalMotion, executionModes, knownPreset, extraList, anchorVec, globalScale);
            }
        }
        // Reached only when no schema control has the key "eyeTintColor"; the LUT and overlay
        // bitmaps already built are recycled by the catch below.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
        } catch (Throwable th) {
            if (bitmap2 != null) {
                bitmap2.recycle();
            }
            int overlayCount = overlays.size();
            int index = 0;
            while (index < overlayCount) {
                Object overlay = overlays.get(index);
                index++;
                ((Overlay) overlay).bitmap.recycle();
            }
            throw th;
        }
    }

    /**
     * Mode 19 reads SystemClock.elapsedRealtime, which counts from boot and is not affected by
     * wall-clock changes; every other mode returns System.currentTimeMillis.
     */
    public long now() {
        switch (this.mode) {
            case 19:
                return SystemClock.elapsedRealtime();
            default:
                return System.currentTimeMillis();
        }
    }

    @Override
    public Object get() {
        // The new instance, with mode 21, is handed to Scheduler2, so its now() calls return
        // System.currentTimeMillis.
        LookLoader lookLoader = new LookLoader(21);
        HashMap hashMap = new HashMap();
        Set set = Collections.EMPTY_SET;
        if (set != null) {
            // DEFAULT and HIGHEST share the empty flag set and differ only in their first value,
            // 30000 against 1000; VERY_LOW alone carries the unmetered-network and device-idle
            // constraints.
            Policy policy = new Policy(30000L, 86400000L, set);
            hashMap.put(Priority.DEFAULT, policy);
            if (set != null) {
                Policy policy2 = new Policy(1000L, 86400000L, set);
                hashMap.put(Priority.HIGHEST, policy2);
                if (set != null) {
                    JobConstraint[] jobConstraintArr = {JobConstraint.NETWORK_UNMETERED, JobConstraint.DEVICE_IDLE};
                    Set unmodifiableSet = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(jobConstraintArr)));
                    if (unmodifiableSet != null) {
                        Policy policy3 = new Policy(86400000L, 86400000L, unmodifiableSet);
                        hashMap.put(Priority.VERY_LOW, policy3);
                        // Exactly three priorities are configured, so if Priority has more values
                        // than these three, Ensure.fail runs and null is returned.
                        if (hashMap.keySet().size() >= Priority.values().length) {
                            new HashMap();
                            return new Scheduler2(lookLoader, hashMap);
                        }
                        Ensure.fail("Not all priorities have been configured");
                        return null;
                    }
                    Checks.fail("Null flags");
                    return null;
                }
                Checks.fail("Null flags");
                return null;
            }
            Checks.fail("Null flags");
            return null;
        }
        Checks.fail("Null flags");
        return null;
    }

    @Override
    public void onReady(CameraRequest cameraRequest, Callback2 callback2) {
        // Completes the callback at once with null, without looking at the request.
        callback2.complete(null);
    }

    /**
     * Reads and parses "gfx-schema.json" on first use and caches the result in the static
     * LayerModel.lastMatte; the lock is this instance's monitor, so calls exclude each other only
     * when made on the same object, which is why the static loaders all go through
     * LayerModel.lock.
     */
    public FormatSpec loadSchema(Context context) {
        try {
            FormatSpec formatSpec = LayerModel.lastMatte;
            if (formatSpec == null) {
                FormatSpec formatSpec2;
                synchronized (this) {
                    formatSpec2 = LayerModel.lastMatte;
                    if (formatSpec2 == null) {
                        InputStream stream = context.getApplicationContext().getAssets().open("gfx-schema.json");
                        Charset charset = Encodings.DEFAULT;
                        InputStreamReader reader = new InputStreamReader(stream, charset);
                        BufferedReader bufferedReader = new BufferedReader(reader, 8192);
                        String str;
                        try {
                            str = ReaderUtil.readText(bufferedReader);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                GfxSchemaLoader.closeSuppressed(bufferedReader, th);
                            }
                        }
                        bufferedReader.close();
                        // The cache is set only after a successful parse, so an IO or parse
                        // failure leaves it null and a later call tries again.
                        formatSpec2 = GfxSchemaLoader.parseSchema(str);
                        LayerModel.lastMatte = formatSpec2;
                    }
                }
                return formatSpec2;
            }
            return formatSpec;
        } catch (Throwable thrown) {
            // IO failures from opening the asset escape unchecked through sneakyThrow, keeping
            // this method free of a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onError(int i, Object obj) {
        switch (this.mode) {
            case 11:
                break;
            default:
                {
                    if (i != 6 && i != 7 && i != 8) {
                        break;
                    }
                    Throwable th = (Throwable) obj;
                    break;
                }
        }
    }

    /**
     * Computes the same size cap as loadFile and loadStream from the base value and the three tier
     * caps, for callers that need it before loading.
     */
    public int sizeCap(Context context) {
        int[] caps = new int[3];
        FormatSpec loadSchema = loadSchema(context);
        int base = loadSchema.base;
        caps[0] = loadSchema.small.cap;
        caps[1] = loadSchema.medium.cap;
        caps[2] = loadSchema.large.cap;
        return AssetUtil.maxOf(base, caps);
    }

    /**
     * Sets mode 3; the capture argument is not used.
     */
    public LookLoader(CameraCapture cameraCapture) {
        this.mode = 3;
    }

    /**
     * Sets mode 22; none of the six arguments are stored.
     */
    public LookLoader(int i, int i2, int i3, float f, float f2, float f3) {
        this.mode = 22;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable propagates
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(t) so
        // the compiler treats the call site as ending there.
        throw (T) thrown;
    }
}
