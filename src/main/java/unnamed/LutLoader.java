/*
 * Turns an effect package, given as a file, a stream or a byte array, into a LutData, or into an
 * ErrorResult that carries an error code. The loadFrom methods read the schema from assets,
 * compare the input against a byte cap and call parseLut. parseLut has GfxParser parse the
 * manifest, then decodes the colour LUT, the layer bitmaps, the sticker images and the particle
 * atlases, builds model layers and reads the parameter blocks the schema and look define. The
 * schema and the canonical face mesh are built once and kept in static fields on LutData, behind
 * double-checked locking. If a later step fails, parseLut recycles the bitmaps it has already
 * decoded before rethrowing. The same class also serves, chosen by mode, as a clock, a provider of
 * a SchedulerConfig, an event listener and a binder.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk;

import java.io.BufferedReader;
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

public final class LutLoader implements Provider, EventListener, Binder {
    /**
     * Fixed by whichever constructor ran; now() and onEvent() branch on it, and only 19 and 11 are
     * tested here.
     */
    public final int mode;

    /**
     * Registers UseTorchAsFlashQuirk with the given CameraState2 and fixes mode at 20, so now() on
     * this instance reads wall-clock time.
     */
    public LutLoader(CameraState2 quirks) {
        mode = 20;
        quirks.registerQuirk(UseTorchAsFlashQuirk.class);
    }

    /**
     * Builds one LandmarkGroup per particle spec, in the order of look.particles. The atlas PNG is
     * looked up by spec name, and MapsKt.getValue throws NoSuchElementException if it is missing.
     * The atlas is decoded, premultiplied, cut into cols by rows tiles, and each tile gets its own
     * mip chain. Every spec field and trigger field is passed through unchanged, along with the
     * frame chains and sizes taken from the first frame.
     */
    public static ArrayList buildLayers(LutFile file) throws DataFormatException, LutException {
        Iterable particles = file.look.particles;
        // collectionSizeOrDefault gives the real size for a Collection and 10 otherwise; it only
        // sizes the list, so a wrong guess costs nothing but growth.
        int capacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(particles, 10);
        ArrayList list = new ArrayList<>(capacity);
        for (ParticleSpec spec : (Iterable<ParticleSpec>) particles) {
            LinkedHashMap particleBytes = file.particlePngs;
            byte[] atlasBytes = (byte[]) kotlin.collections.MapsKt.getValue(particleBytes, spec.name());
            TextureImage atlas = RenderUtils.premultiplyAlpha(RenderUtils.decodePng(atlasBytes, 1024));
            int cols = spec.cols;
            int rows = spec.rows;
            // The frame count given to the sheet is cols times rows, so a 4 by 2 atlas yields 8
            // tiles, read in the order splitIntoTiles returns them.
            ArrayList tiles = RenderUtils.splitIntoTiles(atlas, new LayerSheet(cols, rows, cols * rows, 1.0, true, 0.0));
            ArrayList mipFrames = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(tiles, 10));
            int tileCount = tiles.size();
            int tileIndex = 0;
            while (tileIndex < tileCount) {
                Object tile = tiles.get(tileIndex);
                tileIndex++;
                // Each tile becomes its own mip chain list, so mipFrames is a list of lists, one
                // per animation frame.
                mipFrames.add(RenderUtils.buildMipmapChain((TextureImage) tile));
            }
            TriggerSpec trigger = spec.trigger;
            // Tile size and mip level count come from the first frame's chain, defaulting when there is none.
            List firstChain = (List) (mipFrames.isEmpty() ? null : mipFrames.get(0));
            TextureImage firstTile;
            int firstTileWidth;
            if (firstChain != null && (firstTile = (TextureImage) firstChain.get(0)) != null) {
                firstTileWidth = firstTile.width;
            } else {
                firstTileWidth = 1;
            }
            int firstTileHeight;
            if (firstChain != null && (firstTile = (TextureImage) firstChain.get(0)) != null) {
                firstTileHeight = firstTile.height;
            } else {
                firstTileHeight = 1;
            }
            // The value passed last is the index of the smallest mip level: a first chain of 5
            // images gives 4, and with no frames the default 1 gives 0.
            int chainLength = firstChain != null ? firstChain.size() : 1;
            list.add(new LandmarkGroup(spec.cols, spec.rows, spec.anchor, spec.offset, spec.shape, spec.extent,
                    spec.rate, spec.burst, spec.max, spec.lifeMs, spec.speed, spec.directionDeg, spec.spreadDeg,
                    spec.gravity, spec.drag, spec.size, spec.rotationDeg, spec.spinDegPerS, spec.swayAmp, spec.swayHz,
                    spec.colorStart, spec.colorEnd, spec.fadeInFrac, spec.blend, spec.seed, trigger.event, trigger.action,
                    trigger.initial, (float) trigger.fadeMs, mipFrames, firstTileWidth, firstTileHeight,
                    chainLength - 1));
        }
        return list;
    }

    /**
     * Decodes every layer PNG to an ARGB_8888, premultiplied, unscaled Bitmap and wraps it in a
     * FaceLayer with its blend, opacity and trigger. Each decoded bitmap must be square and must
     * match the width in its PNG header. On any rejection the bitmaps decoded so far are recycled
     * before the throw, so the caller owns bitmaps only when the method returns normally.
     */
    public static ArrayList loadLayerBitmaps(LutFile file) throws LutException {
        Iterable layers = file.look.layers;
        ArrayList list = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(layers, 10));
        for (LayerSpec spec : (Iterable<LayerSpec>) layers) {
            LinkedHashMap layerBytes = file.layerPngs;
            String key = spec.name();
            byte[] bytes = (byte[]) kotlin.collections.MapsKt.getValue(layerBytes, key);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Without density scaling the decoded pixel size equals the file's own size, which the
            // header comparison below depends on.
            options.inScaled = false;
            options.inPremultiplied = true;
            Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (decoded == null) {
                recycleLayers(list);
                throw new LutException("E_LAYER", key.concat(" could not be decoded"));
            }
            // The header width is checked against both sides: a 256 by 256 header accepts only a
            // 256 by 256 decode, and a file declaring 256 by 128 fails because 128 is not 256.
            int size = (int) GfxParser.readPngHeader("E_LAYER", bytes).width;
            if (decoded.getWidth() != size || decoded.getHeight() != size) {
                // The rejected bitmap has not been added to the list yet, so it is recycled on its
                // own before the list is cleared.
                decoded.recycle();
                recycleLayers(list);
                throw new LutException("E_LAYER", key + " decoded to " + decoded.getWidth() + "x" + decoded.getHeight()
                        + ", header says " + size + "x" + size);
            }
            TriggerSpec trigger;
            list.add(new FaceLayer(spec.blend, (float) spec.opacity, decoded, (trigger = spec.trigger).event,
                    trigger.action, trigger.initial, (float) trigger.fadeMs));
        }
        return list;
    }

    /**
     * Builds one OverlayData per sticker spec, in the order of look.stickers. The PNG is decoded
     * and premultiplied, and when the spec has a sheet it is cut into tiles with one mip chain
     * each. Without a sheet, frameChains stays null and the whole image gets a single chain.
     */
    public static ArrayList loadOverlays(LutFile file) throws DataFormatException, LutException {
        Iterable stickers = file.look.stickers;
        ArrayList list = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(stickers, 10));
        for (StickerSpec spec : (Iterable<StickerSpec>) stickers) {
            LinkedHashMap stickerBytes = file.stickerPngs;
            TextureImage image = RenderUtils.premultiplyAlpha(
                    RenderUtils.decodePng((byte[]) kotlin.collections.MapsKt.getValue(stickerBytes, spec.name()), 1024));
            LayerSheet sheet = spec.sheet;
            ArrayList frameChains;
            if (sheet != null) {
                ArrayList tiles = RenderUtils.splitIntoTiles(image, sheet);
                frameChains = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(tiles, 10));
                int tileCount = tiles.size();
                int tileIndex = 0;
                while (tileIndex < tileCount) {
                    Object tile = tiles.get(tileIndex);
                    tileIndex++;
                    frameChains.add(RenderUtils.buildMipmapChain((TextureImage) tile));
                }
            } else {
                frameChains = null;
            }
            String name = spec.anchor;
            int[] cells = spec.landmarks;
            // center must hold at least two values; its first two and the spec's width, rotation
            // and opacity become the five floats passed after the landmark cells.
            double[] scale = spec.center;
            float scaleX = (float) scale[0];
            float scaleY = (float) scale[1];
            float offsetX = (float) spec.width;
            float offsetY = (float) spec.rotation;
            float rotation = (float) spec.opacity;
            List mips;
            // With a sheet, the still chain is the very list stored as the first frame, not a
            // copy; without one, the full image gets its own chain.
            if (frameChains == null || (mips = (List) frameChains.get(0)) == null) {
                mips = RenderUtils.buildMipmapChain(image);
            }
            TriggerSpec trigger = spec.trigger;
            list.add(new OverlayData(name, cells, scaleX, scaleY, offsetX, offsetY, rotation, mips, trigger.event,
                    trigger.action, trigger.initial, (float) trigger.fadeMs, spec.sheet, frameChains, spec.blend,
                    spec.clip));
        }
        return list;
    }

    /**
     * Fills 1404 doubles from the "xyz" array of the given JSON. Any failure, such as a missing
     * key or a short array, is rethrown unchanged through sneakyThrow rather than wrapped.
     */
    public static double[] parseMeshPoints(String json) {
        try {
            JSONArray xyz = new JSONObject(json).getJSONArray("xyz");
            double[] points = new double[1404];
            for (int i = 0; i < 1404; i++) {
                // Accepts a flat [x, y, z, ...] array as well as nested [x, y, z] triples.
                Object value = xyz.opt(i);
                Number number;
                if (value instanceof Number) {
                    number = (Number) value;
                } else {
                    number = null;
                }
                // In nested form, opt(i) returns an array and not a Number, so for example i = 7
                // reads xyz[2][1], the middle value of the third triple. In flat form the same i
                // reads xyz[7] directly.
                points[i] = number != null ? number.doubleValue() : xyz.getJSONArray(i / 3).getDouble(i % 3);
            }
            return points;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Never throws an Exception or OutOfMemoryError. Each one comes back as a ErrorResult. A
     * LutException keeps its own code; anything else becomes E_INTERNAL with its class name and
     * message. Other Errors propagate.
     */
    public static Check loadFromFile(Context context, File file) {
        ErrorResult failure;
        try {
            LutLoader loader = LutData.LOADER;
            EffectConfig schema = loader.loadSchema(context);
            // The cap is the largest of the overall maxBytes and the layer, sticker and model
            // caps: for example 8000000, 2000000, 1000000 and 12000000 give 12000000.
            int cap = kotlin.comparisons.ComparisonsKt.maxOf(schema.maxBytes,
                    new int[] {schema.layers.maxBytes, schema.stickers.maxBytes, schema.models.maxBytes});
            // The length is checked before any byte is read, so an oversized file is refused
            // without loading it into memory.
            if (file.length() > cap) {
                String message = "file is " + file.length() + " bytes, cap " + cap;
                throw new LutException("E_TOO_LARGE", message);
            }
            // readBytes loads the whole file at once; the cap check above is what bounds this
            // allocation.
            LutData data = loader.parseLut(context, kotlin.io.FilesKt.readBytes(file));
            return new OwnerRef(data);
        } catch (LutException e) {
            String message = e.getMessage();
            String code = e.code;
            // A LutException with no message reports its code as the message, so ErrorResult
            // always gets a non-null text.
            failure = new ErrorResult(code, message == null ? code : message);
        } catch (Exception e) {
            // Any other Exception, including NoSuchElementException from a missing manifest key,
            // is reported as E_INTERNAL prefixed with its simple class name.
            String message = e.getClass().getSimpleName() + ": " + e.getMessage();
            failure = new ErrorResult("E_INTERNAL", message);
        } catch (OutOfMemoryError e) {
            failure = new ErrorResult("E_INTERNAL", "out of memory while loading");
        }
        return failure;
    }

    /**
     * Follows the same result and error rules as loadFromFile, but reads the stream in chunks and
     * gives up as soon as the buffered total passes the cap. The stream is never closed here; the
     * caller keeps ownership of it.
     */
    public static Check loadFromStream(Context context, InputStream stream) {
        ErrorResult failure;
        try {
            EffectConfig schema = LutData.LOADER.loadSchema(context);
            int cap = kotlin.comparisons.ComparisonsKt.maxOf(schema.maxBytes,
                    new int[] {schema.layers.maxBytes, schema.stickers.maxBytes, schema.models.maxBytes});
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[16384];
            while (true) {
                int read = stream.read(chunk);
                if (read < 0) {
                    break;
                }
                buffer.write(chunk, 0, read);
                // The check runs after each write, so at most cap plus one chunk of 16384 bytes is
                // ever held. With a cap of 100000, reading stops at the first chunk that brings
                // the total above 100000.
                if (buffer.size() > cap) {
                    String message = "stream is larger than the " + cap + "-byte cap";
                    throw new LutException("E_TOO_LARGE", message);
                }
            }
            LutLoader loader = LutData.LOADER;
            LutData data = loader.parseLut(context, buffer.toByteArray());
            return new OwnerRef(data);
        } catch (LutException e) {
            String message = e.getMessage();
            String code = e.code;
            failure = new ErrorResult(code, message == null ? code : message);
        } catch (Exception e) {
            String message = e.getClass().getSimpleName() + ": " + e.getMessage();
            failure = new ErrorResult("E_INTERNAL", message);
        } catch (OutOfMemoryError e) {
            failure = new ErrorResult("E_INTERNAL", "out of memory while loading");
        }
        return failure;
    }

    /**
     * Maps failures the same way as loadFromFile, but compares no length against the cap here; the
     * array goes straight to parseLut.
     */
    public static Check loadFromBytes(Context context, byte[] bytes) {
        ErrorResult failure;
        try {
            LutData data = LutData.LOADER.parseLut(context, bytes);
            return new OwnerRef(data);
        } catch (LutException e) {
            String message = e.getMessage();
            String code = e.code;
            failure = new ErrorResult(code, message == null ? code : message);
        } catch (Exception e) {
            String message = e.getClass().getSimpleName() + ": " + e.getMessage();
            failure = new ErrorResult("E_INTERNAL", message);
        } catch (OutOfMemoryError e) {
            failure = new ErrorResult("E_INTERNAL", "out of memory while loading");
        }
        return failure;
    }

    private final void ignoreEvent(int type, Object payload) {}

    /**
     * Recycles the bitmap of every entry; the list must hold only FaceLayer objects, or the cast
     * throws ClassCastException.
     */
    private static void recycleLayers(ArrayList layers) {
        for (Object layer : layers) {
            ((FaceLayer) layer).bitmap.recycle();
        }
    }

    /**
     * Builds a LutData in a fixed order: manifest, LUT bitmap, layer bitmaps, stickers, particle
     * groups, model layers, then tone, reshape, region and effect settings. Each of the three
     * decode steps after the LUT catches any Throwable, recycles the LUT and whatever layer
     * bitmaps exist, and rethrows. Missing map keys surface as NoSuchElementException.
     */
    public LutData parseLut(Context context, byte[] bytes)
            throws IOException, DataFormatException, JSONException, LutException {
        byte[] signature = GfxParser.PNG_SIGNATURE;
        LutFile file = GfxParser.parseManifest(bytes, loadSchema(context));
        LookSpec look = file.look;
        String sourceKind = look.lutSource;
        Bitmap lut;
        // "embedded" decodes the bytes carried in the file, "builtin" opens luts/<lutName>.png
        // from assets, and any other source means the look has no LUT, leaving lut null.
        if (kotlin.jvm.internal.Intrinsics.areEqual(sourceKind, "embedded")) {
            byte[] lutBytes = file.lut;
            lut = BitmapFactory.decodeByteArray(lutBytes, 0, lutBytes.length);
            if (lut == null) {
                throw new LutException("E_LUT", "the embedded LUT could not be decoded");
            }
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(sourceKind, "builtin")) {
            InputStream stream = context.getAssets().open("luts/" + look.lutName + ".png");
            try {
                lut = BitmapFactory.decodeStream(stream);
            } catch (Throwable t) {
                // closeFinally closes the stream and attaches any close failure to the decode
                // failure as a suppressed exception; the success path closes it with no cause.
                kotlin.io.CloseableKt.closeFinally(stream, t);
                throw t;
            }
            kotlin.io.CloseableKt.closeFinally(stream, null);
            if (lut == null) {
                String message = "built-in LUT \"" + look.lutName + "\" could not be decoded";
                throw new LutException("E_LUT", message);
            }
        } else {
            lut = null;
        }
        // Every LUT that was loaded, embedded or built in, must be exactly 512 by 512; when there
        // is no LUT the check is skipped.
        if (lut != null && (lut.getWidth() != 512 || lut.getHeight() != 512)) {
            String message = "decoded LUT is " + lut.getWidth() + "x" + lut.getHeight() + ", expected 512x512";
            throw new LutException("E_LUT", message);
        }
        ArrayList layers;
        try {
            layers = loadLayerBitmaps(file);
        } catch (Throwable t) {
            if (lut != null) {
                lut.recycle();
            }
            throw t;
        }
        ArrayList overlays;
        try {
            overlays = loadOverlays(file);
        } catch (Throwable t) {
            if (lut != null) {
                lut.recycle();
            }
            int layerCount = layers.size();
            int layerIndex = 0;
            while (layerIndex < layerCount) {
                Object layer = layers.get(layerIndex);
                layerIndex++;
                ((FaceLayer) layer).bitmap.recycle();
            }
            throw t;
        }
        ArrayList groups;
        try {
            groups = buildLayers(file);
        } catch (Throwable t) {
            if (lut != null) {
                lut.recycle();
            }
            int layerCount = layers.size();
            int layerIndex = 0;
            while (layerIndex < layerCount) {
                Object layer = layers.get(layerIndex);
                layerIndex++;
                ((FaceLayer) layer).bitmap.recycle();
            }
            throw t;
        }
        ArrayList faceLayers = new ArrayList<>();
        // With models null no model layers are built, and the loop below is skipped entirely.
        ArrayList regions = look.models;
        if (regions != null) {
            int regionCount = regions.size();
            int i = 0;
            int index = 0;
            while (i < regionCount) {
                Object entry = regions.get(i);
                i++;
                int nextIndex = index + 1;
                // index counts regions and is passed to ModelLayer.create. A negative value means
                // the int count wrapped past Integer.MAX_VALUE; that is reported instead of being
                // passed on.
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                ModelSpec region = (ModelSpec) entry;
                LinkedHashMap modelMap = file.modelFiles;
                // Each region's file must be present in the file's model map, and its anchor in
                // the schema anchor offsets.
                ParsedModel model = (ParsedModel) kotlin.collections.MapsKt.getValue(modelMap, region.file());
                LinkedHashMap biases = LutData.LOADER.loadSchema(context).models.anchorOffsets;
                double[] bias = (double[]) kotlin.collections.MapsKt.getValue(biases, region.anchor);
                // region.scale becomes the first float argument to ModelLayer.create.
                float strength = (float) region.scale;
                float[] position = new float[3];
                for (int axis = 0; axis < 3; axis++) {
                    // Each position axis is the region's own offset plus the schema offset for its
                    // anchor. For example, an offset of 0.1 with a bias of -0.02 gives 0.08.
                    position[axis] = (float) (region.offset[axis] + bias[axis]);
                }
                // The three rotation values of the region are converted to floats; the spec arrays
                // for offset, rotation and bias must each hold at least three entries.
                float[] scale = new float[3];
                for (int axis = 0; axis < 3; axis++) {
                    scale[axis] = (float) region.rotation[axis];
                }
                String label = region.event;
                String blendMode = region.action;
                String anchor = region.animationClip;
                boolean mirror = region.animationLoop;
                FaceMesh faceMesh;
                // Only regions whose bind is "faceMesh" receive the shared mesh; every other
                // region gets null.
                if (kotlin.jvm.internal.Intrinsics.areEqual(region.bind, "faceMesh")) {
                    LutLoader loader = LutData.LOADER;
                    // The canonical face mesh is built once and shared through
                    // LutData.faceMeshCache. The second read inside the lock on LutData.LOADER
                    // keeps two threads from both building it.
                    faceMesh = LutData.faceMeshCache;
                    if (faceMesh == null) {
                        synchronized (loader) {
                            faceMesh = LutData.faceMeshCache;
                            if (faceMesh == null) {
                                AssetManager assets = context.getApplicationContext().getAssets();
                                EffectConfig schema = loader.loadSchema(context);
                                FaceOcclusion shading = schema.bind.faceBind;
                                InputStream meshStream = assets.open("face_mesh_canonical_3d.json");
                                Charset charset = kotlin.text.Charsets.UTF_8;
                                InputStreamReader meshStreamReader = new InputStreamReader(meshStream, charset);
                                BufferedReader meshReader = new BufferedReader(meshStreamReader, 8192);
                                String meshJson;
                                try {
                                    meshJson = kotlin.io.TextStreamsKt.readText(meshReader);
                                } catch (Throwable t) {
                                    kotlin.io.CloseableKt.closeFinally(meshReader, t);
                                    throw t;
                                }
                                // Closing the BufferedReader also closes the InputStreamReader and
                                // asset stream beneath it, so no separate close is needed.
                                meshReader.close();
                                double[] meshPoints = parseMeshPoints(meshJson);
                                InputStream occluderStream = assets.open("head_occluder.json");
                                InputStreamReader occluderStreamReader = new InputStreamReader(occluderStream, charset);
                                BufferedReader occluderReader = new BufferedReader(occluderStreamReader, 8192);
                                String occluderJson;
                                try {
                                    occluderJson = kotlin.io.TextStreamsKt.readText(occluderReader);
                                } catch (Throwable t) {
                                    kotlin.io.CloseableKt.closeFinally(occluderReader, t);
                                    throw t;
                                }
                                occluderReader.close();
                                // Only the first three values of the occluder's "center" array are
                                // read.
                                JSONArray centerArray = new JSONObject(occluderJson).getJSONArray("center");
                                float[] center = new float[3];
                                for (int axis = 0; axis < 3; axis++) {
                                    center[axis] = (float) centerArray.getDouble(axis);
                                }
                                MaterialSpec material = schema.modelExtras.defaultMaterial();
                                // The cache is written inside the lock, after both assets have
                                // been read and parsed, so a failure on either asset leaves the
                                // cache empty and the next call tries again.
                                faceMesh = LutData.faceMeshCache = new FaceMesh(shading, meshPoints, center, material);
                            }
                        }
                    }
                } else {
                    faceMesh = null;
                }
                ArrayList regionLayers = ModelLayer.create(model, strength, position, scale, index, label,
                        blendMode, anchor, mirror, region, faceMesh);
                int layerCount = regionLayers.size();
                int layerIndex = 0;
                while (layerIndex < layerCount) {
                    Object layer = regionLayers.get(layerIndex);
                    layerIndex++;
                    ModelLayer faceLayer = (ModelLayer) layer;
                    // Each model layer's alpha is replaced by the schema jaw follow for the region's
                    // anchor, or 0 when that key is absent.
                    Double alpha = (Double) LutData.LOADER.loadSchema(context).models.jawFollow.get(region.anchor);
                    // The cast to Double requires jawFollow to hold boxed doubles; a missing
                    // anchor gives 0.
                    faceLayer.alpha = (float) (alpha != null ? alpha.doubleValue() : 0.0);
                }
                CollectionUtils.addAllTo(regionLayers, faceLayers);
                // index moves forward only after a region finishes, so the first region gets 0,
                // the second 1, and so on.
                index = nextIndex;
            }
        }
        Map retouch = look.tone;
        Map reshape = look.reshape;
        Map makeup = look.region;
        // All three colour vectors must be present in the look, or getValue throws before any
        // parameter object is built.
        double[] lipTintColor = (double[]) kotlin.collections.MapsKt.getValue(look.regionVectors, "lipTintColor");
        double[] blushColor = (double[]) kotlin.collections.MapsKt.getValue(look.regionVectors, "blushColor");
        double[] eyeTintColor = (double[]) kotlin.collections.MapsKt.getValue(look.regionVectors, "eyeTintColor");
        // The loop looks for the first schema region vector named eyeTintColor. Everything that
        // follows, including the return, runs inside that branch, so a schema without that entry
        // ends the method with NoSuchElementException.
        ArrayList params = loadSchema(context).regionVectors;
        int paramCount = params.size();
        int paramIndex = 0;
        while (paramIndex < paramCount) {
            Object entry = params.get(paramIndex);
            paramIndex++;
            RegionSpec param = (RegionSpec) entry;
            if (param.name.equals("eyeTintColor")) {
                double[] defaultEyeTint = param.defaults;
                String id = look.id;
                String assetName = look.lutName;
                // Each tone key must be present in the look's tone map. The last argument is true
                // only when the look's eye tint differs from the schema default element by
                // element: a tint of {0.2, 0.1, 0.0} against a default of {0.2, 0.1, 0.0} gives
                // false.
                ToneParams retouchParams = new ToneParams(
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "smoothness")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "brightness")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "redness")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "whiten")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "vibrance")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "temp")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "tint")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "sharpen")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "temporal")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "lutIntensity")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "globalTone")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "blemish")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "meshMask")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "wrinkle")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "eyeBag")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "browContrast")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "clarity")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "foundation")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "catchLight")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "eyeColor")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "bgDenoise")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "spotRemove")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(retouch, "detailSmooth")).doubleValue(),
                        (float) eyeTintColor[0],
                        (float) eyeTintColor[1],
                        (float) eyeTintColor[2],
                        !Arrays.equals(eyeTintColor, defaultEyeTint));
                // Each reshape key is required, and all are narrowed from double to float in the
                // order ReshapeParams takes them.
                ReshapeParams reshapeParams = new ReshapeParams(
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "faceSlim")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "bigEyes")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "chin")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "jawV")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "forehead")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "nose")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "eyeDistance")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "eyeTilt")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "eyeHeight")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "eyePosition")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "browHeight")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "browTilt")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "noseLength")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "noseTip")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "noseBridge")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "mouthWidth")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "lipFullness")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "smileLift")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "mouthPosition")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "cheekbones")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "jawWidth")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(reshape, "chinWidth")).doubleValue());
                // Five region strengths come first, followed by the lip tint RGB and then the
                // blush RGB, each taken from the first three entries of its vector.
                RegionParams makeupParams = new RegionParams(
                        (float) ((Number) kotlin.collections.MapsKt.getValue(makeup, "teeth")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(makeup, "lipTint")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(makeup, "blush")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(makeup, "underEye")).doubleValue(),
                        (float) ((Number) kotlin.collections.MapsKt.getValue(makeup, "eyeBright")).doubleValue(),
                        (float) lipTintColor[0],
                        (float) lipTintColor[1],
                        (float) lipTintColor[2],
                        (float) blushColor[0],
                        (float) blushColor[1],
                        (float) blushColor[2]);
                String label = look.name;
                // A look with an empty name is labelled by its id instead.
                if (label.length() == 0) {
                    label = look.id;
                }
                String lookSourceKind = look.lutSource;
                ArrayList sprites = look.warnings;
                byte[] meshBytes = file.thumbBytes;
                // True whenever a models list exists, even an empty one, unlike the model layers,
                // which need at least one region.
                boolean hasRegions = look.models != null;
                boolean flip = look.occluderEnabled;
                float opacityScale = (float) look.occluderScale;
                ArrayList bindings = file.droppedModels;
                ArrayList bindingLabels = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(bindings, 10));
                int bindingCount = bindings.size();
                int bindingIndex = 0;
                while (bindingIndex < bindingCount) {
                    Object binding = bindings.get(bindingIndex);
                    bindingIndex++;
                    kotlin.Pair bindingEntry = (kotlin.Pair) binding;
                    Object name = bindingEntry.getFirst();
                    Object value = bindingEntry.getSecond();
                    // Each dropped model becomes "code:file"; for example, code E_MODEL_PARSE with
                    // file hat.glb gives "E_MODEL_PARSE:hat.glb".
                    bindingLabels.add(name + ":" + value);
                }
                GrainSettings grain;
                // Grain settings are built only from a non-empty postFx map, and then every listed
                // key is required. jitterHz and leakHz are each passed twice, once narrowed to
                // float and once as a double.
                if (!look.postFx.isEmpty()) {
                    GrainSettings defaultGrain = GrainSettings.DEFAULT;
                    Map grainParams = look.postFx;
                    double[] grainTint = look.postFxVector;
                    grain = new GrainSettings(
                            (float) ((Number) kotlin.collections.MapsKt.getValue(grainParams, "grain")).doubleValue(),
                            (float) ((Number) kotlin.collections.MapsKt.getValue(grainParams, "rgbSplit")).doubleValue(),
                            (float) ((Number) kotlin.collections.MapsKt.getValue(grainParams, "scanlines")).doubleValue(),
                            (float) ((Number) kotlin.collections.MapsKt.getValue(grainParams, "jitter")).doubleValue(),
                            (float) ((Number) kotlin.collections.MapsKt.getValue(grainParams, "jitterHz")).doubleValue(),
                            (float) ((Number) kotlin.collections.MapsKt.getValue(grainParams, "vignette")).doubleValue(),
                            (float) ((Number) kotlin.collections.MapsKt.getValue(grainParams, "leak")).doubleValue(),
                            (float) grainTint[0],
                            (float) grainTint[1],
                            (float) grainTint[2],
                            (float) ((Number) kotlin.collections.MapsKt.getValue(grainParams, "leakHz")).doubleValue(),
                            (float) ((Number) kotlin.collections.MapsKt.getValue(grainParams, "bloom")).doubleValue(),
                            (float) ((Number) kotlin.collections.MapsKt.getValue(grainParams, "bloomThreshold")).doubleValue(),
                            ((Number) kotlin.collections.MapsKt.getValue(grainParams, "jitterHz")).doubleValue(),
                            ((Number) kotlin.collections.MapsKt.getValue(grainParams, "leakHz")).doubleValue());
                    // Inactive grain settings are swapped for the shared DEFAULT instance, so a
                    // look with all-zero grain matches one with no postFx at all.
                    if (!grain.isActive()) {
                        grain = GrainSettings.DEFAULT;
                    }
                } else {
                    grain = GrainSettings.DEFAULT;
                }
                FilterSettings defaultFilter = FilterSettings.DEFAULT;
                EffectSet style = look.stylize;
                FilterSettings filter;
                // With no stylize section the filter is DEFAULT. Otherwise inkColor, paperColor,
                // the "mode" string and every filter number listed are required.
                if (style == null) {
                    filter = FilterSettings.DEFAULT;
                } else {
                    Map colors = style.vectors;
                    LinkedHashMap numbers = style.numbers;
                    double[] inkColor = (double[]) kotlin.collections.MapsKt.getValue(colors, "inkColor");
                    double[] paperColor = (double[]) kotlin.collections.MapsKt.getValue(colors, "paperColor");
                    RenderParams edge;
                    // Edge settings exist only when edgeColor is present; edgeColor2 and every
                    // edge number are then required too. The colors are copied so RenderParams
                    // shares no arrays with the style map.
                    if (colors.containsKey("edgeColor")) {
                        double[] edgeColor = (double[]) kotlin.collections.MapsKt.getValue(colors, "edgeColor");
                        double[] edgeColorCopy = Arrays.copyOf(edgeColor, edgeColor.length);
                        double[] edgeColor2 = (double[]) kotlin.collections.MapsKt.getValue(colors, "edgeColor2");
                        double[] edgeColor2Copy = Arrays.copyOf(edgeColor2, edgeColor2.length);
                        edge = new RenderParams(edgeColorCopy, edgeColor2Copy,
                                ((Number) kotlin.collections.MapsKt.getValue(numbers, "edgeHueHz")).doubleValue(),
                                ((Number) kotlin.collections.MapsKt.getValue(numbers, "edgeKeep")).doubleValue(),
                                ((Number) kotlin.collections.MapsKt.getValue(numbers, "edgeCore")).doubleValue(),
                                ((Number) kotlin.collections.MapsKt.getValue(numbers, "popHue")).doubleValue(),
                                ((Number) kotlin.collections.MapsKt.getValue(numbers, "popWidthDeg")).doubleValue(),
                                ((Number) kotlin.collections.MapsKt.getValue(numbers, "popGrey")).doubleValue(),
                                ((Number) kotlin.collections.MapsKt.getValue(numbers, "saturation")).doubleValue(),
                                ((Number) kotlin.collections.MapsKt.getValue(numbers, "saturationSkinKeep")).doubleValue(),
                                style.reveal,
                                ((Number) kotlin.collections.MapsKt.getValue(numbers, "popSkinKeep")).doubleValue(),
                                ((Number) kotlin.collections.MapsKt.getValue(numbers, "popFaceKeep")).doubleValue());
                    } else {
                        edge = RenderParams.NONE;
                    }
                    String filterMode = (String) kotlin.collections.MapsKt.getValue(style.strings, "mode");
                    filter = new FilterSettings(filterMode,
                            (float) ((Number) kotlin.collections.MapsKt.getValue(numbers, "strength")).doubleValue(),
                            (float) ((Number) kotlin.collections.MapsKt.getValue(numbers, "levels")).doubleValue(),
                            (float) ((Number) kotlin.collections.MapsKt.getValue(numbers, "ink")).doubleValue(),
                            ((Number) kotlin.collections.MapsKt.getValue(numbers, "inkWidth")).doubleValue(),
                            (float) inkColor[0],
                            (float) inkColor[1],
                            (float) inkColor[2],
                            ((Number) kotlin.collections.MapsKt.getValue(numbers, "pixelSize")).doubleValue(),
                            ((Number) kotlin.collections.MapsKt.getValue(numbers, "cellSize")).doubleValue(),
                            (float) paperColor[0],
                            (float) paperColor[1],
                            (float) paperColor[2],
                            (float) ((Number) kotlin.collections.MapsKt.getValue(numbers, "clarity")).doubleValue(),
                            (int) ((Number) kotlin.collections.MapsKt.getValue(numbers, "clarityRadius")).doubleValue(),
                            edge);
                }
                // A filter that reports no processing is swapped for DEFAULT, so later code can
                // compare against that one instance.
                if (!filter.needsProcessing()) {
                    filter = FilterSettings.DEFAULT;
                }
                ScanLineSettings defaultScanline = ScanLineSettings.DEFAULT;
                EffectSet scanlineSection = look.screenFx;
                ScanLineSettings scanline;
                if (scanlineSection == null) {
                    scanline = ScanLineSettings.DEFAULT;
                } else {
                    LinkedHashMap strings = scanlineSection.strings;
                    LinkedHashMap numbers = scanlineSection.numbers;
                    double[] lineColor = (double[]) kotlin.collections.MapsKt.getValue(scanlineSection.vectors, "lineColor");
                    // segments is truncated to an int, and scanDir maps to true only for the exact
                    // string "right"; any other value gives false.
                    scanline = new ScanLineSettings((String) kotlin.collections.MapsKt.getValue(strings, "mode"),
                            (int) ((Number) kotlin.collections.MapsKt.getValue(numbers, "segments")).doubleValue(),
                            ((Number) kotlin.collections.MapsKt.getValue(numbers, "angleDeg")).doubleValue(),
                            ((Number) kotlin.collections.MapsKt.getValue(numbers, "spinHz")).doubleValue(),
                            kotlin.jvm.internal.Intrinsics.areEqual((String) kotlin.collections.MapsKt.getValue(strings, "scanDir"), "right"),
                            ((Number) kotlin.collections.MapsKt.getValue(numbers, "scanSeconds")).doubleValue(),
                            ((Number) kotlin.collections.MapsKt.getValue(numbers, "holdSeconds")).doubleValue(),
                            (float) lineColor[0],
                            (float) lineColor[1],
                            (float) lineColor[2]);
                }
                // Mode "none" discards the section's other values and uses DEFAULT, even when they
                // are set.
                if (kotlin.jvm.internal.Intrinsics.areEqual(scanline.mode, "none")) {
                    scanline = ScanLineSettings.DEFAULT;
                }
                Iterable regionList = look.models;
                Iterable creditSource = regionList == null ? kotlin.collections.CollectionsKt.emptyList() : regionList;
                ArrayList creditMarkers = new ArrayList<>();
                // One CreditMarker is added per region that has credits, in region order; regions
                // without credits add nothing, and a null models list counts as empty.
                for (ModelSpec region : (Iterable<ModelSpec>) creditSource) {
                    Credits credits = region.credits;
                    CreditMarker marker;
                    if (credits != null) {
                        marker = new CreditMarker(28);
                    } else {
                        marker = null;
                    }
                    if (marker != null) {
                        creditMarkers.add(marker);
                    }
                }
                GameSpec levelConfig = look.game;
                List anchors = look.tracking;
                // A look with no tracking list gets an empty list, so LutData never receives null
                // here.
                List anchorList = anchors == null ? kotlin.collections.CollectionsKt.emptyList() : anchors;
                MoodSpec moodSpec = look.mood;
                MoodParams mood;
                // Without a mood section the shared MoodParams.DEFAULT is used; otherwise holdMs
                // and switchMarginPct are narrowed to floats.
                if (moodSpec != null) {
                    mood = new MoodParams((float) moodSpec.holdMs, (float) moodSpec.switchMarginPct);
                } else {
                    mood = MoodParams.DEFAULT;
                }
                // On this path nothing is recycled: the LUT and layer bitmaps pass to the returned
                // LutData.
                return new LutData(label, assetName, retouchParams, reshapeParams, makeupParams, id, lookSourceKind,
                        lut, sprites, layers, overlays, meshBytes, faceLayers, hasRegions, flip, opacityScale,
                        bindingLabels, groups, grain, filter, scanline, creditMarkers, levelConfig, anchorList, mood);
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Mode 19 reads SystemClock.elapsedRealtime, the time since boot including deep sleep; every
     * other mode reads wall-clock milliseconds.
     */
    public long now() {
        switch (mode) {
            case 19:
                return SystemClock.elapsedRealtime();
            default:
                return System.currentTimeMillis();
        }
    }

    @Override
    public Object get() {
        // Mode 21 is not 19, so the scheduler's clock reports currentTimeMillis.
        LutLoader clock = new LutLoader(21);
        HashMap configs = new HashMap<>();
        Set flags = Collections.EMPTY_SET;
        if (flags != null) {
            ConfigValue defaultConfig = new ConfigValue(30000L, 86400000L, flags);
            configs.put(Priority.DEFAULT, defaultConfig);
            if (flags != null) {
                ConfigValue highestConfig = new ConfigValue(1000L, 86400000L, flags);
                configs.put(Priority.HIGHEST, highestConfig);
                if (flags != null) {
                    // Only the VERY_LOW entry carries flags: NETWORK_UNMETERED and DEVICE_IDLE, in
                    // an unmodifiable set.
                    SchedulerFlag[] idleFlagValues = {SchedulerFlag.NETWORK_UNMETERED, SchedulerFlag.DEVICE_IDLE};
                    Set idleFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlagValues)));
                    if (idleFlags != null) {
                        ConfigValue veryLowConfig = new ConfigValue(86400000L, 86400000L, idleFlags);
                        configs.put(Priority.VERY_LOW, veryLowConfig);
                        // Three entries are put in, so the config is returned only if Priority has
                        // at most three values; otherwise the problem is reported and null is
                        // returned.
                        if (configs.keySet().size() >= Priority.values().length) {
                            new HashMap<>();
                            return new SchedulerConfig(clock, configs);
                        }
                        AssetErrors.report("Not all priorities have been configured");
                        return null;
                    }
                    NullErrors.report("Null flags");
                    return null;
                }
                NullErrors.report("Null flags");
                return null;
            }
            NullErrors.report("Null flags");
            return null;
        }
        NullErrors.report("Null flags");
        return null;
    }

    /**
     * In mode 11 every event is ignored. In other modes, types 6, 7 and 8 have their payload cast
     * to Throwable, so a payload of another type throws ClassCastException; all other types pass
     * through.
     */
    @Override
    public void onEvent(int type, Object payload) {
        switch (this.mode) {
            case 11:
                break;
            default:
                {
                    if (type != 6 && type != 7 && type != 8) {
                        break;
                    }
                    Throwable error = (Throwable) payload;
                    break;
                }
        }
    }

    /**
     * Returns the parsed gfx-schema.json asset, parsing it at most once into LutData.schemaCache.
     * The lock is taken on this instance, and the loadFrom methods call it on LutData.LOADER. The
     * cache is set only after a successful parse, so an asset or parse failure is rethrown
     * unchanged through sneakyThrow and the next call tries again.
     */
    public EffectConfig loadSchema(Context context) {
        try {
            EffectConfig schema = LutData.schemaCache;
            if (schema == null) {
                EffectConfig loaded;
                synchronized (this) {
                    loaded = LutData.schemaCache;
                    if (loaded == null) {
                        InputStream stream = context.getApplicationContext().getAssets().open("gfx-schema.json");
                        Charset charset = kotlin.text.Charsets.UTF_8;
                        InputStreamReader streamReader = new InputStreamReader(stream, charset);
                        BufferedReader reader = new BufferedReader(streamReader, 8192);
                        String text;
                        try {
                            text = kotlin.io.TextStreamsKt.readText(reader);
                        } catch (Throwable t) {
                            kotlin.io.CloseableKt.closeFinally(reader, t);
                            throw t;
                        }
                        // Closing the outer reader also closes the asset stream beneath it.
                        reader.close();
                        loaded = GfxSchemaReader.parseSchema(text);
                        LutData.schemaCache = loaded;
                    }
                }
                return loaded;
            }
            return schema;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the same largest-of-four byte cap that loadFromFile and loadFromStream enforce, so
     * callers can check a size before loading.
     */
    public int getSizeCap(Context context) {
        EffectConfig schema = loadSchema(context);
        return kotlin.comparisons.ComparisonsKt.maxOf(schema.maxBytes,
                new int[] {schema.layers.maxBytes, schema.stickers.maxBytes, schema.models.maxBytes});
    }

    /**
     * The parameter tables that point adjustments are clamped to, with the bounds of the newest
     * format: tone from v6, reshape from v4 (the base reshape list as fallback), region as is.
     */
    public ParamSpec loadParamSpec(Context context) {
        EffectConfig schema = loadSchema(context);
        // The constructor takes the schema tables as toneParamsV3, regionParams, reshapeParamsV2
        // and reshapeParams, in that order.
        return new ParamSpec(schema.toneParamsV3, schema.regionParams, schema.reshapeParamsV2, schema.reshapeParams);
    }

    /**
     * Ignores the host and completes the callback with null at once, on the calling thread.
     */
    @Override
    public void bindTo(Host host, Callback callback) {
        callback.complete(null);
    }

    /**
     * All six arguments are ignored; the instance only records mode 24.
     */
    public LutLoader(int width, int height, int depth, float x, float y, float z) {
        this.mode = 24;
    }

    /**
     * The only constructor that takes its mode from the caller; get() uses it with 21 to make the
     * scheduler clock.
     */
    public LutLoader(int mode) {
        this.mode = mode;
    }

    /**
     * The environment is ignored and mode is fixed at 3.
     */
    public LutLoader(Environment environment) {
        mode = 3;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so this throws the original object with its real
        // type, checked or not. The RuntimeException return type lets call sites write "throw
        // sneakyThrow(t)" and need no return value.
        throw (T) thrown;
    }
}
