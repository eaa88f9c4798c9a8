/*
 * Turns a GLB byte array into a ParsedModel in one pass through parseGlb. It splits the container
 * into its JSON and BIN chunks and decodes the JSON. It then enforces structural and size caps
 * before reading any binary data, and builds materials, images, meshes, nodes, the drawn scene
 * tree, skins and animations in that order. The readX helpers pull typed values out of the decoded
 * JSON maps and reject wrong types with E_MODEL_PARSE, while readAccessor, readBufferView and
 * accessorCount turn accessor indices into bounds-checked reads of one shared little-endian
 * ByteBuffer. Later stages depend on earlier ones: nodes need the mesh list, skins and animation
 * channels need the scene slot table filled by visitNode, and weights channels need each mesh's
 * morph target count.
 */
package unnamed;

import java.io.Serializable;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.LongRef;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

/**
 * Loader for the binary glTF 2.0 (GLB) subset: meshes, PBR materials with embedded PNG/JPEG
 * base color textures, skins with inverse bind matrices, morph targets and LINEAR/STEP
 * animations of translation, rotation, scale and weights. Only the embedded BIN chunk is
 * read; URIs, required extensions, sparse accessors, CUBICSPLINE and anything over the size
 * caps are rejected with an E_MODEL_* ModelException.
 */
public abstract class GlbModelLoader {

    /**
     * Shared default material whose getWeights and getOffsets arrays supply the baseColorFactor
     * and emissiveFactor defaults; readDoubleArray returns a copy of a default rather than the
     * array itself, so materials built from defaults do not share it.
     */
    public static final BlendSettings defaultMaterial = new BlendSettings();

    /**
     * Clamps into [0, 1], so 1.7 becomes 1.0 and -0.2 becomes 0.0. Every caller in this class
     * passes a value already checked as finite, so the NaN case of Math.max never arises here.
     */
    public static double clamp01(double v) {
        return Math.min(1.0, Math.max(0.0, v));
    }

    /**
     * Returns def only when the key is absent; a present key whose value is not a finite
     * java.lang.Double is rejected rather than falling back to def, so a string or an infinite
     * value is an error, not a default.
     */
    public static double readFiniteDouble(Map obj, String key, double def) {
        if (!obj.containsKey(key)) {
            return def;
        }
        Object v = obj.get(key);
        if (!(v instanceof Double && Double.isFinite((Double) v))) {
            throw sneakyThrow(new ModelException("E_MODEL_PARSE", StringUtil.concat("'", key, "' is not a finite number")));
        }
        return ((Number) v).doubleValue();
    }

    /**
     * True for finite whole numbers such as 3.0 or -2.0; 2.5, NaN and the infinities fail. Paired
     * with a range check it lets lists of Doubles serve as int references.
     */
    public static boolean isIntegral(double v) {
        return Double.isFinite(v) && v == Math.floor(v);
    }

    /**
     * Absent means false; a present non-Boolean value is a parse error. The key comes first in the
     * argument list here, unlike readString and readFiniteDouble.
     */
    public static boolean readBoolean(String key, Map obj) {
        if (!obj.containsKey(key)) {
            return false;
        }
        Object v = obj.get(key);
        Boolean b = v instanceof Boolean ? (Boolean) v : null;
        if (b == null) {
            throw sneakyThrow(new ModelException("E_MODEL_PARSE", StringUtil.concat("'", key, "' is not a boolean")));
        }
        return b;
    }

    /**
     * Absent returns def (callers pass the empty string, OPAQUE or LINEAR); a present value must
     * be a String.
     */
    public static String readString(Map obj, String key, String def) {
        if (!obj.containsKey(key)) {
            return def;
        }
        Object v = obj.get(key);
        String s = v instanceof String ? (String) v : null;
        if (s == null) {
            throw sneakyThrow(new ModelException("E_MODEL_PARSE", StringUtil.concat("'", key, "' is not a string")));
        }
        return s;
    }

    /**
     * An absent array reads as an empty list, so every caller can iterate or take size() without a
     * null check; a present non-List is a parse error. The list returned is the very object stored
     * in the map.
     */
    public static List readArray(String key, Map obj) {
        if (!obj.containsKey(key)) {
            return CollectionsKt.emptyList();
        }
        Object v = obj.get(key);
        List a = v instanceof List ? (List) v : null;
        if (a == null) {
            throw sneakyThrow(new ModelException("E_MODEL_PARSE", StringUtil.concat("'", key, "' is not an array")));
        }
        return a;
    }

    /**
     * Demands a Map at list[index]; negative indexes, indexes past the end and non-object entries
     * all raise the caller's code with a message such as "mesh 3 missing". The range test runs on
     * the long before the int cast, so a huge index cannot wrap back into range.
     */
    public static Map requireObjectAt(List list, long index, String code, String what) {
        Object o;
        Map found;
        if (index >= 0L && index < list.size() && (o = list.get((int) index)) instanceof Map) {
            found = (Map) o;
        } else {
            found = null;
        }
        if (found == null) {
            throw sneakyThrow(new ModelException(code, what + " " + index + " missing"));
        }
        return found;
    }

    /**
     * With required false an absent key yields null, which callers such as the material loop
     * replace by an empty map; a present value that is not an object is an error whether or not it
     * is required.
     */
    public static Map readObject(Map obj, String key, boolean required) {
        if (!obj.containsKey(key)) {
            if (required) {
                throw sneakyThrow(new ModelException("E_MODEL_PARSE", StringUtil.concat("missing object '", key, "'")));
            }
            return null;
        }
        Object v = obj.get(key);
        Map o = v instanceof Map ? (Map) v : null;
        if (o == null) {
            throw sneakyThrow(new ModelException("E_MODEL_PARSE", StringUtil.concat("'", key, "' is not an object")));
        }
        return o;
    }

    /**
     * Reads through readFiniteDouble with def as the fallback, then accepts only whole numbers >=
     * 0; the final cast truncates nothing because the value is integral. Callers pass -1 as def
     * for optional indexes and test for < 0 to mean absent. Example: 'mesh': 2.0 gives 2, 'mesh':
     * 2.5 is rejected, no 'mesh' gives -1.
     */
    public static long readNonNegativeLong(Map obj, String key, long def) {
        double parsed = readFiniteDouble(obj, key, def);
        if (parsed != def && (!isIntegral(parsed) || !(parsed >= 0.0))) {
            throw sneakyThrow(new ModelException("E_MODEL_PARSE", StringUtil.concat("'", key, "' is not a non-negative integer")));
        }
        return (long) parsed;
    }

    /**
     * Always throws via sneakyThrow; its void return is why call sites follow it with return null,
     * which only keeps the compiler's flow analysis satisfied.
     */
    public static void fail(String code, String message) {
        throw sneakyThrow(new ModelException(code, message));
    }

    /**
     * Column-major TRS -> matrix, q = (x, y, z, w); the quaternion is normalised first.
     */
    public static double[] composeTransform(
        double[] t,
        double[] rot,
        double[] s
    ) {
        // Normalising first means a quaternion such as (0, 0, 0, 2) still gives a pure rotation.
        // Scale multiplies whole columns, so column 0 is the rotated X axis times s[0]. Example: t
        // = (1, 2, 3), rotation (0, 0, 0, 1), s = (2, 2, 2) gives a diagonal of 2, 2, 2, 1 and
        // m[12..14] = 1, 2, 3.
        double len = Math.sqrt(rot[3] * rot[3] + (rot[2] * rot[2] + (rot[1] * rot[1] + rot[0] * rot[0])));

        // A zero-length quaternion falls back to identity (0,0,0,1).
        double qx = len > 0 ? rot[0] / len : 0.0;
        double qy = len > 0 ? rot[1] / len : 0.0;
        double qz = len > 0 ? rot[2] / len : 0.0;
        double qw = len > 0 ? rot[3] / len : 1.0;
        // m[3], m[7] and m[11] keep Java's default 0, which forms the bottom row of a column-major
        // affine matrix.
        double[] m = new double[16];
        m[0] = (1 - 2 * (qy * qy + qz * qz)) * s[0];
        m[1] = (2 * (qx * qy + qz * qw)) * s[0];
        m[2] = (2 * (qx * qz - qy * qw)) * s[0];

        m[4] = (2 * (qx * qy - qz * qw)) * s[1];
        m[5] = (1 - 2 * (qx * qx + qz * qz)) * s[1];
        m[6] = (2 * (qy * qz + qx * qw)) * s[1];

        m[8] = (2 * (qx * qz + qy * qw)) * s[2];
        m[9] = (2 * (qy * qz - qx * qw)) * s[2];
        m[10] = (1 - 2 * (qx * qx + qy * qy)) * s[2];
        m[12] = t[0];
        m[13] = t[1];
        m[14] = t[2];
        m[15] = 1.0;
        return m;
    }

    /**
     * Adds each triangle's unnormalised cross product (v2-v1) x (v3-v1) to its three corners; that
     * vector's length is twice the triangle's area, so larger faces weigh more. Sums stay in
     * double and each vertex is normalised once at the end, so a vertex no triangle uses ends up
     * +Z. Indices must already be in range, which parseGlb checks before calling.
     */
    public static float[] computeNormals(float[] pos, int[] indices) {
        double[] sums = new double[pos.length];
        for (int i = 0; i < indices.length; i += 3) {
            // Multiplying by 3 turns a vertex index into the offset of its x component in the flat
            // xyz array; vertex 5 starts at 15.
            int v1 = indices[i] * 3, v2 = indices[i + 1] * 3, v3 = indices[i + 2] * 3;
            double ax = (double) pos[v2] - pos[v1], ay = (double) pos[v2 + 1] - pos[v1 + 1], az = (double) pos[v2 + 2] - pos[v1 + 2];
            double bx = (double) pos[v3] - pos[v1], by = (double) pos[v3 + 1] - pos[v1 + 1], bz = (double) pos[v3 + 2] - pos[v1 + 2];
            double nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
            // The same face vector goes to every corner, so a vertex shared by several faces ends
            // with their area-weighted sum.
            for (int v : new int[]{v1, v2, v3}) {
                sums[v] += nx;
                sums[v + 1] += ny;
                sums[v + 2] += nz;
            }
        }
        float[] out = new float[pos.length];
        for (int v = 0; v < pos.length; v += 3) {
            writeNormalized(out, v, sums[v], sums[v + 1], sums[v + 2]);
        }
        return out;
    }

    /**
     * Write the unit vector (x, y, z) into out[at..at+2]; a zero-length input (a
     * degenerate triangle) falls back to +Z rather than NaN.
     */
    public static void writeNormalized(float[] out, int at, double x, double y, double z) {
        // Example: (3, 0, 4) has length 5 and is written as (0.6, 0, 0.8).
        double l = Math.sqrt(x * x + y * y + z * z);
        if (l > 0) {
            out[at] = (float) (x / l);
            out[at + 1] = (float) (y / l);
            out[at + 2] = (float) (z / l);
        } else {
            out[at] = 0.0f;
            out[at + 1] = 0.0f;
            out[at + 2] = 1.0f;
        }
    }

    /**
     * Parses GLB bytes into a model; any rejection throws a ModelException carrying an
     * E_MODEL_* code.
     */
    public static ParsedModel parseGlb(byte[] bytes) {
        // Size is checked before anything is decoded; 15728640 bytes is 15 MiB. The 20-byte floor
        // is the 12-byte header plus one 8-byte chunk header.
        if (bytes.length > 15728640) {
            fail("E_MODEL_CAP", "file " + bytes.length + " B > fileBytes cap 15728640");
            return null;
        }
        if (bytes.length < 20) {
            fail("E_MODEL_PARSE", "too short for a GLB");
            return null;
        }
        // Little-endian order is what the GLB layout uses, and every later getInt, getShort and
        // getFloat on b depends on it; all reads use absolute offsets, so b's position never
        // moves.
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The first header word must equal the glTF magic constant; reading it unsigned makes the
        // comparison with a long literal exact.
        if (readUnsignedInt(b, 0) != 0x46546C67L) {
            fail("E_MODEL_PARSE", "bad magic (not 'glTF')");
            return null;
        }
        if (readUnsignedInt(b, 4) != 2L) {
            fail("E_MODEL_UNSUPPORTED", "GLB version " + readUnsignedInt(b, 4) + " (only 2)");
            return null;
        }
        // The header's declared total length must equal the array length exactly, so trailing
        // bytes and truncation are both refused.
        if (readUnsignedInt(b, 8) != (long) bytes.length) {
            fail("E_MODEL_PARSE", "header length != file length");
            return null;
        }

        // ---- Chunk split (first chunk JSON, optional BIN)
        int jsonStart = -1;
        int jsonLen = 0;
        // binStart is an IntRef because it is handed to readAccessor as a holder; -1 means no BIN
        // chunk has been seen.
        IntRef binStart = new IntRef();
        binStart.element = -1;
        int binLen = 0;
        {
            int off = 12;
            // Walks chunk headers (4-byte length, 4-byte type) from offset 12. The first chunk
            // must be JSON; after it only one BIN chunk is kept, a second is an error, and chunks
            // of any other type are skipped. Example: a 100-byte JSON chunk at 12 moves off to 12
            // + 8 + 100 = 120.
            while (off < bytes.length) {
                if ((off + 8) > bytes.length) {
                    fail("E_MODEL_PARSE", "truncated chunk header");
                    return null;
                }
                long clen = readUnsignedInt(b, off);
                long ctype = readUnsignedInt(b, off + 4);
                int dataAt = off + 8;
                // Chunks are padded to 4 bytes in GLB, so an unaligned length marks a malformed
                // container.
                if ((clen % 4L) != 0L) {
                    fail("E_MODEL_PARSE", "chunk length not 4-byte aligned");
                    return null;
                }
                // Compared as longs against the bytes left after this header, so an unsigned
                // length near 4 GB cannot pass; this keeps clen below the array length and the int
                // casts below from wrapping.
                if (clen > (long) (bytes.length - off - 8)) {
                    fail("E_MODEL_PARSE", "truncated chunk");
                    return null;
                }
                if (jsonStart < 0) {
                    if (ctype != 0x4E4F534AL) {
                        fail("E_MODEL_PARSE", "first chunk is not JSON");
                        return null;
                    }
                    jsonStart = dataAt;
                    jsonLen = (int) clen;
                } else if (ctype == 0x004E4942L) {
                    if (binStart.element >= 0) {
                        fail("E_MODEL_PARSE", "two BIN chunks");
                        return null;
                    }
                    binStart.element = dataAt;
                    binLen = (int) clen;
                }
                // Advances past header and data in long arithmetic; because clen fit in the
                // remaining bytes the result is at most bytes.length, which ends the loop.
                off = (int) ((long) off + 8L + clen);
            }
        }
        if (jsonStart < 0) {
            fail("E_MODEL_PARSE", "no JSON chunk");
            return null;
        }
        String jsonText;
        try {
            // A strict decoder with REPORT actions throws on malformed or unmappable bytes, caught
            // below, instead of silently inserting replacement characters.
            jsonText = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes, jsonStart, jsonLen)).toString();
        } catch (Exception e) {
            fail("E_MODEL_PARSE", "JSON: invalid UTF-8");
            return null;
        }
        // A leading U+FEFF byte order mark is dropped before the text is parsed.
        if (StringsKt.startsWith(jsonText, "\ufeff", false)) {
            jsonText = jsonText.substring(1);
        }

        // ---- JSON + the refusal rules
        Serializable parsed = new JsonParser(jsonText).parse();
        // Only a Map root, a JSON object, is accepted; a top-level array or scalar is a parse
        // error.
        Map root = parsed instanceof Map ? (Map) parsed : null;
        if (root == null) {
            fail("E_MODEL_PARSE", "JSON root is not an object");
            return null;
        }
        // asset is required; a missing version defaults to the empty string, which fails the
        // pattern, so it is reported as unsupported. "2.0" and "2.1" pass, "2" and "3.0" do not.
        Map asset = readObject(root, "asset", true);
        String version = readString(asset, "version", "");
        if (!Pattern.compile("^2\\.[0-9]+$").matcher(version).matches()) {
            fail("E_MODEL_UNSUPPORTED", "asset.version '" + version + "' (only 2.x)");
            return null;
        }
        // Any non-empty extensionsRequired list is refused outright; extensionsUsed is never read.
        if (!readArray("extensionsRequired", root).isEmpty()) {
            fail("E_MODEL_EXTENSION", "extensionsRequired: " + readArray("extensionsRequired", root));
            return null;
        }

        // Missing top-level arrays come back as empty lists, so a file with no meshes, nodes or
        // buffers still yields an empty model.
        List nodes = readArray("nodes", root);
        List gImages = readArray("images", root);
        List gMeshes = readArray("meshes", root);
        List gAccessors = readArray("accessors", root);
        List gBufferViews = readArray("bufferViews", root);
        List gBuffers = readArray("buffers", root);
        // These count caps run on the raw JSON, so oversized files are refused before any accessor
        // is decoded.
        if (nodes.size() > 256) {
            fail("E_MODEL_CAP", "nodes " + nodes.size() + " > nodes cap 256");
            return null;
        }
        if (gImages.size() > 8) {
            fail("E_MODEL_CAP", "images " + gImages.size() + " > images cap 8");
            return null;
        }
        // Sums primitives over all meshes; requireObjectAt here also rejects any mesh entry that
        // is not an object, which is why later loops can cast each mesh to Map directly.
        int primTotal = 0;
        int m = 0, mn = gMeshes.size();
        while (m < mn) {
            primTotal += readArray("primitives", requireObjectAt(gMeshes, (long) m, "E_MODEL_PARSE", "mesh")).size();
            m++;
        }
        if (primTotal > 64) {
            fail("E_MODEL_CAP", "primitives " + primTotal + " > primitives cap 64");
            return null;
        }
        List gSkins = readArray("skins", root);
        List gAnims = readArray("animations", root);
        if (gSkins.size() > 16) {
            fail("E_MODEL_CAP", "skins " + gSkins.size() + " > skins cap 16");
            return null;
        }
        // Only the joint count is capped here; each joint's validity is checked later, once the
        // scene slot table exists.
        int sk = 0, skn = gSkins.size();
        while (sk < skn) {
            int joints = readArray("joints", requireObjectAt(gSkins, (long) sk, "E_MODEL_PARSE", "skin")).size();
            if (joints > 64) {
                fail("E_MODEL_CAP", "skin " + sk + ": joints " + joints + " > joints cap 64");
                return null;
            }
            sk++;
        }
        // Morph target counts are capped per primitive; non-object primitives are skipped here and
        // rejected in the vertex-count pass below.
        int mm = 0, mmn = gMeshes.size();
        while (mm < mmn) {
            for (Object pr : readArray("primitives", requireObjectAt(gMeshes, (long) mm, "E_MODEL_PARSE", "mesh"))) {
                Map prim = pr instanceof Map ? (Map) pr : null;
                if (prim != null) {
                    int mt = readArray("targets", prim).size();
                    if (mt > 8) {
                        fail("E_MODEL_CAP", "mesh " + mm + ": morph targets " + mt + " > morphTargets cap 8");
                        return null;
                    }
                }
            }
            mm++;
        }
        if (gAnims.size() > 16) {
            fail("E_MODEL_CAP", "animations " + gAnims.size() + " > animations cap 16");
            return null;
        }
        // Channel counts are summed across animations; requireObjectAt also proves each animation
        // is an object, which the later (Map) casts on animations rely on.
        int animTotal = 0;
        int a2 = 0, a2n = gAnims.size();
        while (a2 < a2n) {
            int chCount = readArray("channels", requireObjectAt(gAnims, (long) a2, "E_MODEL_PARSE", "animation")).size();
            animTotal += chCount;
            a2++;
        }
        if (animTotal > 256) {
            fail("E_MODEL_CAP", "animation channels " + animTotal + " > animChannels cap 256");
            return null;
        }
        // Only a single buffer is supported, and it must be the embedded BIN chunk.
        if (gBuffers.size() > 1) {
            fail("E_MODEL_UNSUPPORTED", gBuffers.size() + " buffers (only the embedded BIN)");
            return null;
        }
        // binLen2 holds the JSON-declared buffer length and stays 0 when there is no buffer;
        // readBufferView bounds views by this value, not by the BIN chunk length.
        LongRef binLen2 = new LongRef();
        if (gBuffers.size() == 1) {
            Map buffer0 = requireObjectAt(gBuffers, 0L, "E_MODEL_PARSE", "buffer");
            if (buffer0.containsKey("uri")) {
                fail("E_MODEL_URI", "buffer has a uri (only the embedded BIN chunk is allowed)");
                return null;
            }
            binLen2.element = readNonNegativeLong(buffer0, "byteLength", -1L);
            if (binLen2.element < 0L) {
                fail("E_MODEL_PARSE", "buffer.byteLength missing");
                return null;
            }
            // A declared buffer needs a BIN chunk at least as long; declaring fewer bytes than the
            // chunk holds is accepted.
            if (binStart.element < 0 || binLen2.element > (long) binLen) {
                fail("E_MODEL_PARSE", "buffer larger than the BIN chunk");
                return null;
            }
        }

        // Images: embedded only; PNG or JPEG by signature.
        ArrayList<ImageData> images = new ArrayList<>();
        // images gets one entry per JSON image in order, so a texture's source index addresses
        // this list directly.
        int ii = 0, iin = gImages.size();
        while (ii < iin) {
            Map img = requireObjectAt(gImages, (long) ii, "E_MODEL_PARSE", "image");
            if (img.containsKey("uri")) {
                fail("E_MODEL_URI", "image " + ii + " has a uri (only embedded images are allowed)");
                return null;
            }
            String mime = readString(img, "mimeType", "");
            if (!Intrinsics.areEqual(mime, "image/png") && !Intrinsics.areEqual(mime, "image/jpeg")) {
                fail("E_MODEL_IMAGE", "image " + ii + ": mimeType '" + mime + "'");
                return null;
            }
            long bv = readNonNegativeLong(img, "bufferView", -1L);
            if (bv < 0L) {
                fail("E_MODEL_IMAGE", "image " + ii + ": no bufferView");
                return null;
            }
            // readBufferView only accepts views into the single buffer, and that buffer was
            // accepted only with a BIN chunk present, so binStart below is a real array offset.
            BufferView view = readBufferView(gBufferViews, gBuffers, binLen2, bv);
            if (view.length > 4194304L) {
                fail("E_MODEL_CAP", "image " + ii + " " + view.length + " B > imageBytes cap 4194304");
                return null;
            }
            // The view's offset is relative to the BIN data, so binStart turns it into an array
            // position; the image cap and the buffer bounds keep both int casts in range.
            int srcAt = binStart.element + (int) view.getOffset();
            int srcEnd = (int) view.length + srcAt;
            Checks.checkToIndex(srcEnd, bytes.length);
            // copyOfRange makes a separate array holding only this image's bytes.
            byte[] data = Arrays.copyOfRange(bytes, srcAt, srcEnd);
            // The bytes must carry the signature of the declared type: eight fixed bytes for PNG,
            // three for JPEG.
            boolean isPng = data.length >= 8 &&
                readUnsignedByte(data, 0) == 0x89 &&
                readUnsignedByte(data, 1) == 0x50 &&
                readUnsignedByte(data, 2) == 0x4E &&
                readUnsignedByte(data, 3) == 0x47 &&
                readUnsignedByte(data, 4) == 0x0D &&
                readUnsignedByte(data, 5) == 0x0A &&
                readUnsignedByte(data, 6) == 0x1A &&
                readUnsignedByte(data, 7) == 0x0A;
            boolean isJpeg = data.length >= 3 &&
                readUnsignedByte(data, 0) == 0xFF &&
                readUnsignedByte(data, 1) == 0xD8 &&
                readUnsignedByte(data, 2) == 0xFF;
            // mime is already limited to the two accepted values, so the false branch stands for
            // image/jpeg; a PNG labelled image/jpeg fails here.
            if (Intrinsics.areEqual(mime, "image/png") ? !isPng : !isJpeg) {
                fail("E_MODEL_IMAGE", "image " + ii + ": bytes are not " + mime);
                return null;
            }
            images.add(new ImageData(mime, data));
            ii++;
        }

        // Declared vertex/triangle totals over all meshes.
        double totalVertices = 0;
        double totalTriangles = 0;
        for (Object mr : gMeshes) {
            for (Object pr : readArray("primitives", (Map) mr)) {
                Map prim = pr instanceof Map ? (Map) pr : null;
                if (prim == null) {
                    fail("E_MODEL_PARSE", "primitive is not an object");
                    return null;
                }
                Map pAttrs = readObject(prim, "attributes", true);
                long posAcc = readNonNegativeLong(pAttrs, "POSITION", -1L);
                if (posAcc < 0L) {
                    continue;
                      // reported when the primitive is read below
                }
                // accessorCount reads only the JSON count, so this pass touches no binary data and
                // fails early on any count below 1.
                double vc = accessorCount(gAccessors, posAcc);
                long acc0 = readNonNegativeLong(prim, "indices", -1L);
                totalVertices += vc;
                totalTriangles += Math.floor((acc0 >= 0L ? accessorCount(gAccessors, acc0) : vc) / 3.0);
            }
        }
        if (totalVertices > 100000.0) {
            fail("E_MODEL_CAP", "vertices " + (long) totalVertices + " > vertices cap 100000");
            return null;
        }
        if (totalTriangles > 100000.0) {
            fail("E_MODEL_CAP", "triangles " + (long) totalTriangles + " > triangles cap 100000");
            return null;
        }

        // Animation keyframe cap: counts sampler inputs only.
        {
            // Only sampler input (time) accessors are counted; outputs are tied to inputs by the
            // count check when channels are read.
            double totalKeys = 0.0;
            for (Object ar : gAnims) {
                // The (Map) cast holds because the channel-count loop already required each
                // animation to be an object.
                for (Object sr : readArray("samplers", (Map) ar)) {
                    Map sampler = sr instanceof Map ? (Map) sr : null;
                    if (sampler == null) {
                        fail("E_MODEL_PARSE", "animation sampler is not an object");
                        return null;
                    }
                    long inputIdx = readNonNegativeLong(sampler, "input", -1L);
                    if (inputIdx < 0L) {
                        fail("E_MODEL_ANIM", "sampler without input");
                        return null;
                    }
                    totalKeys += (double) accessorCount(gAccessors, inputIdx);
                }
            }
            if (totalKeys > 100000.0) {
                fail("E_MODEL_CAP", "keyframes " + (long) totalKeys + " > animKeys cap 100000");
                return null;
            }
        }

        // Materials + textures (base color texture only).
        List mtextures = readArray("textures", root);
        // Each material becomes a BlendSettings at the same index, so primitive material indices
        // address this list directly.
        ArrayList<BlendSettings> materials = new ArrayList<>();
        for (Object mr : readArray("materials", root)) {
            Map mat = mr instanceof Map ? (Map) mr : null;
            if (mat == null) {
                fail("E_MODEL_PARSE", "material is not an object");
                return null;
            }
            Map pbr = readObject(mat, "pbrMetallicRoughness", false);
            // A missing pbrMetallicRoughness acts as an empty object, so every factor below takes
            // its default.
            if (pbr == null) {
                pbr = kotlin.collections.MapsKt.emptyMap();
            }
            // baseColorFactor must be exactly 4 finite numbers, each then clamped into [0, 1]:
            // (1.2, 0.5, -0.1, 1) becomes (1, 0.5, 0, 1).
            double[] base = readDoubleArray(
                pbr,
                "baseColorFactor",
                4,
                defaultMaterial.getWeights()
            );
            final ArrayList<Double> clamped01 = new ArrayList<>(base.length);
            for (double v : base) {
                clamped01.add(clamp01(v));
            }
            base = CollectionsKt.toDoubleArray(clamped01);
            // Metallic and roughness factors default to 1.0 when absent, then clamp to [0, 1].
            double metal = clamp01(readFiniteDouble(pbr, "metallicFactor", 1.0));
            double rough = clamp01(readFiniteDouble(pbr, "roughnessFactor", 1.0));
            String alphaMode = readString(mat, "alphaMode", "OPAQUE");
            // alphaCutoff defaults to 0.5 and is read and clamped for every mode, not only MASK.
            double alphaCutoff = clamp01(readFiniteDouble(mat, "alphaCutoff", 0.5));
            boolean doubleSided = readBoolean("doubleSided", mat);
            // emissiveFactor takes exactly 3 values, with its default from defaultMaterial,
            // clamped the same way as the base color.
            double[] emissive = readDoubleArray(
                mat,
                "emissiveFactor",
                3,
                defaultMaterial.getOffsets()
            );
            final ArrayList<Double> clamped = new ArrayList<>(emissive.length);
            for (double v : emissive) {
                clamped.add(clamp01(v));
            }
            emissive = CollectionsKt.toDoubleArray(clamped);
            // The mode is checked after all factors are read, so a bad factor is reported before a
            // bad mode.
            if (!Intrinsics.areEqual(alphaMode, "OPAQUE") && !Intrinsics.areEqual(alphaMode, "MASK") && !Intrinsics.areEqual(alphaMode, "BLEND")) {
                fail("E_MODEL_MATERIAL", "alphaMode '" + alphaMode + "'");
                return null;
            }
            // -1 marks no base color texture; otherwise the value indexes images, not textures.
            int baseTexture = -1;
            Map bct = readObject(pbr, "baseColorTexture", false);
            if (bct != null) {
                // Only UV set 0 is loaded, so a texture asking for another set is refused.
                if (readNonNegativeLong(bct, "texCoord", 0L) != 0L) {
                    fail("E_MODEL_UNSUPPORTED", "baseColorTexture.texCoord != 0");
                    return null;
                }
                // A missing index comes back -1, which requireObjectAt reports as texture -1
                // missing. The texture is only a hop: its source must name an image already in the
                // images list.
                long tex = readNonNegativeLong(bct, "index", -1L);
                Map texObj = requireObjectAt(mtextures, tex, "E_MODEL_MATERIAL", "texture");
                long source = readNonNegativeLong(texObj, "source", -1L);
                if (source < 0L || source >= (long) images.size()) {
                    fail("E_MODEL_MATERIAL", "texture source " + source + " missing");
                    return null;
                }
                baseTexture = (int) source;
            }
            materials.add(new BlendSettings(
                base,
                metal,
                rough,
                baseTexture,
                alphaMode,
                alphaCutoff,
                doubleSided,
                emissive
            ));
        }

        // Allowed accessor formats: float VEC3 positions/normals, float or normalized VEC2
        // texcoords, unsigned integer indices, UNSIGNED_BYTE/SHORT joints, float or
        // normalized weights; dense only (sparse rejected by readAccessor).
        List specs3 = CollectionsKt.listOf(new AccessorSpec("VEC3", 5126L, false));
        // Component types are the glTF codes, as the decoding in readAccessor shows: 5126 is read
        // as float, 5121 as unsigned byte, 5123 as unsigned short, 5125 as a 4-byte integer.
        // readAccessor needs an exact match of type, componentType and normalized flag against one
        // entry of the list it is given.
        List specs2 = CollectionsKt.listOf(new AccessorSpec[]{
            new AccessorSpec("VEC2", 5126L, false),
            new AccessorSpec("VEC2", 5121L, true),
            new AccessorSpec("VEC2", 5123L, true)
        });
        List idxSpecs = CollectionsKt.listOf(new AccessorSpec[]{
            new AccessorSpec("SCALAR", 5121L, false),
            new AccessorSpec("SCALAR", 5123L, false),
            new AccessorSpec("SCALAR", 5125L, false)
        });
        List jointSpecs = CollectionsKt.listOf(new AccessorSpec[]{
            new AccessorSpec("VEC4", 5121L, false),
            new AccessorSpec("VEC4", 5123L, false)
        });
        List weightSpecs = CollectionsKt.listOf(new AccessorSpec[]{
            new AccessorSpec("VEC4", 5126L, false),
            new AccessorSpec("VEC4", 5121L, true),
            new AccessorSpec("VEC4", 5123L, true)
        });
        // Meshes are built in JSON order so node mesh indices map onto this list; each primitive
        // is fully checked before it is added.
        ArrayList<MeshData> meshes = new ArrayList<>();
        for (Object mr : gMeshes) {
            Map mesh = (Map) mr;
            ArrayList<PrimitiveData> prims = new ArrayList<>();
            for (Object pr : readArray("primitives", mesh)) {
                Map prim = (Map) pr;
                long mode = readNonNegativeLong(prim, "mode", 4L); // 4 = TRIANGLES
                if (mode != 4L) {
                    fail("E_MODEL_UNSUPPORTED", "primitive mode " + mode + " (only TRIANGLES)");
                    return null;
                }
                Map attrs = readObject(prim, "attributes", true);
                long posAcc = readNonNegativeLong(attrs, "POSITION", -1L);
                if (posAcc < 0L) {
                    fail("E_MODEL_ACCESSOR", "primitive without POSITION");
                    return null;
                }
                // POSITION must be float VEC3; its count fixes vertexCount, against which every
                // other attribute, index and morph target is checked.
                RenderProgramState pos = readAccessor(gAccessors, binStart, b, gBufferViews, gBuffers, binLen2, posAcc, specs3, "POSITION");
                // getId() gives the element count, which is the vertex count for POSITION.
                int vertexCount = pos.getId();
                // Optional attributes come back -1 when absent and then leave their state null.
                long normalAcc = readNonNegativeLong(attrs, "NORMAL", -1L);
                long uvAcc = readNonNegativeLong(attrs, "TEXCOORD_0", -1L);
                long indAcc = readNonNegativeLong(prim, "indices", -1L);
                RenderProgramState normal = normalAcc >= 0L ? readAccessor(
                    gAccessors,
                    binStart,
                    b,
                    gBufferViews,
                    gBuffers,
                    binLen2,
                    normalAcc,
                    specs3,
                    "NORMAL"
                ) : null;
                RenderProgramState texCoord0 = uvAcc >= 0L ? readAccessor(
                    gAccessors,
                    binStart,
                    b,
                    gBufferViews,
                    gBuffers,
                    binLen2,
                    uvAcc,
                    specs2,
                    "TEXCOORD_0"
                ) : null;
                // NORMAL and TEXCOORD_0 must have exactly one element per vertex so the parallel
                // arrays line up.
                if ((normal != null && normal.getId() != vertexCount) || (texCoord0 != null && texCoord0.getId() != vertexCount)) {
                    fail("E_MODEL_ACCESSOR", "attribute counts differ from POSITION");
                    return null;
                }
                int[] indices;
                if (indAcc >= 0L) {
                    RenderProgramState ia = readAccessor(
                        gAccessors,
                        binStart,
                        b,
                        gBufferViews,
                        gBuffers,
                        binLen2,
                        indAcc,
                        idxSpecs,
                        "indices"
                    );

                    // readAccessor promises ints for every index spec (componentType 5125 included).
                    indices = (int[]) ia.extra;
                } else {
                    // Non-indexed: sequential indices.
                    indices = new int[vertexCount];
                    // Non-indexed primitives get 0..vertexCount-1, so each three consecutive
                    // vertices form a triangle; a vertex count not divisible by 3 is caught just
                    // below.
                    for (int k = 0; k < indices.length; k++) {
                        indices[k] = k;
                    }
                }
                // Example: 9 indices make 3 triangles; 10 are refused.
                if (indices.length % 3 != 0) {
                    fail("E_MODEL_INDEX", "index count not a multiple of 3");
                    return null;
                }
                // Every index must name an existing vertex. A 4-byte index at or above 2^31
                // arrives as a negative int, so idx < 0 catches it, and the 0xffffffffL mask
                // prints it back unsigned.
                for (int k = 0; k < indices.length; k++) {
                    int idx = indices[k];
                    if (idx < 0 || idx >= vertexCount) {
                        fail("E_MODEL_INDEX", "index " + (idx & 0xffffffffL) + " >= vertex count " + vertexCount);
                        return null;
                    }
                }
                // No material leaves -1, which passes and is stored as is; the comparison runs on
                // longs so a huge index cannot wrap.
                long materialIdx = readNonNegativeLong(prim, "material", -1L);
                if (materialIdx >= materials.size()) {
                    fail("E_MODEL_MATERIAL", "material " + materialIdx + " missing");
                    return null;
                }
                // Only one set of four influences per vertex is supported.
                if (attrs.containsKey("JOINTS_1") || attrs.containsKey("WEIGHTS_1")) {
                    fail("E_MODEL_UNSUPPORTED", "JOINTS_1/WEIGHTS_1 (more than 4 joints per vertex)");
                    return null;
                }
                long j0Acc = readNonNegativeLong(attrs, "JOINTS_0", -1L);
                long w0Acc = readNonNegativeLong(attrs, "WEIGHTS_0", -1L);
                // Joints and weights must come as a pair: both present or both absent.
                if ((j0Acc >= 0L) != (w0Acc >= 0L)) {
                    fail("E_MODEL_SKIN", "JOINTS_0 without WEIGHTS_0 (or the reverse)");
                    return null;
                }
                int[] jointsArr = null;
                float[] weightsArr = null;
                if (j0Acc >= 0L) {
                    RenderProgramState ja = readAccessor(
                        gAccessors,
                        binStart,
                        b,
                        gBufferViews,
                        gBuffers,
                        binLen2,
                        j0Acc,
                        jointSpecs,
                        "JOINTS_0"
                    );
                    RenderProgramState wa = readAccessor(
                        gAccessors,
                        binStart,
                        b,
                        gBufferViews,
                        gBuffers,
                        binLen2,
                        w0Acc,
                        weightSpecs,
                        "WEIGHTS_0"
                    );
                    if (ja.getId() != vertexCount || wa.getId() != vertexCount) {
                        fail("E_MODEL_ACCESSOR", "attribute counts differ from POSITION");
                        return null;
                    }
                    jointsArr = (int[]) ja.extra;
                    float[] wf = wa.getFloats();
                    // Weights are renormalised so each vertex's four sum to 1: (0.5, 0.5, 0.5,
                    // 0.5) sums to 2 and becomes (0.25, 0.25, 0.25, 0.25). Negative entries and an
                    // all-zero set are rejected first, so the division only sees a positive sum.
                    weightsArr = new float[vertexCount * 4];
                    for (int v = 0; v < vertexCount; v++) {
                        int at = v * 4;
                        if (wf[at] < 0.0f || wf[at + 1] < 0.0f || wf[at + 2] < 0.0f || wf[at + 3] < 0.0f) {
                            fail("E_MODEL_SKIN", "vertex " + v + ": negative joint weight");
                            return null;
                        }
                        // Summed in double before dividing, and each quotient is narrowed back to
                        // float.
                        double sum = (double) wf[at] + wf[at + 1] + wf[at + 2] + wf[at + 3];
                        if (!(sum > 0.0)) {
                            fail("E_MODEL_SKIN", "vertex " + v + ": joint weights sum to 0");
                            return null;
                        }
                        for (int k = 0; k < 4; k++) {
                            weightsArr[at + k] = (float) (wf[at + k] / sum);
                        }
                    }
                }
                // Each target may carry a POSITION and a NORMAL accessor, both float VEC3 with one
                // element per vertex; a missing one is stored as null in MorphTargetData.
                ArrayList<MorphTargetData> morphTargets = new ArrayList<>();
                for (Object tr : readArray("targets", prim)) {
                    Map target = tr instanceof Map ? (Map) tr : null;
                    if (target == null) {
                        fail("E_MODEL_PARSE", "morph target is not an object");
                        return null;
                    }
                    long tPos = readNonNegativeLong(target, "POSITION", -1L);
                    long tNor = readNonNegativeLong(target, "NORMAL", -1L);
                    RenderProgramState tps = tPos >= 0L ? readAccessor(
                        gAccessors,
                        binStart,
                        b,
                        gBufferViews,
                        gBuffers,
                        binLen2,
                        tPos,
                        specs3,
                        "target POSITION"
                    ) : null;
                    RenderProgramState tns = tNor >= 0L ? readAccessor(
                        gAccessors,
                        binStart,
                        b,
                        gBufferViews,
                        gBuffers,
                        binLen2,
                        tNor,
                        specs3,
                        "target NORMAL"
                    ) : null;
                    if ((tps != null && tps.getId() != vertexCount) || (tns != null && tns.getId() != vertexCount)) {
                        fail("E_MODEL_ACCESSOR", "morph target count differs from POSITION");
                        return null;
                    }
                    morphTargets.add(new MorphTargetData(tps != null ? tps.getFloats() : null, tns != null ? tns.getFloats() : null));
                }
                // computeNormals receives the same indices that were range-checked above, so its
                // array reads stay within pos.
                float[] posArr = pos.getFloats();
                // No authored normals -> area-weighted vertex normals from geometry.
                float[] norArr = (normal != null && normal.getFloats() != null) ? normal.getFloats() : computeNormals(pos.getFloats(), indices);
                prims.add(new PrimitiveData(
                    posArr,
                    norArr,
                    texCoord0 != null ? texCoord0.getFloats() : null,
                    indices,
                    (int) materialIdx,
                    jointsArr,
                    weightsArr,
                    morphTargets
                ));
            }

            // All primitives of a mesh must have the same morph target count.
            int meshTargets = !prims.isEmpty() ? prims.get(0).morphTargets.size() : 0;
            // The first primitive sets the mesh's target count (0 for a mesh with no primitives);
            // any primitive that differs fails the whole file.
            for (PrimitiveData pd : prims) {
                if (pd.morphTargets.size() != meshTargets) {
                    fail("E_MODEL_MORPH", "primitives of one mesh have different morph target counts");
                    return null;
                }
            }
            // Mesh default weights must match that count; an absent weights array becomes that
            // many zeros.
            double[] meshWeights = readMorphWeights(mesh, meshTargets);
            // extras.targetNames is used only when it is a list of exactly meshTargets strings;
            // any other shape is ignored, not rejected, leaving an empty list.
            Object extrasObj = mesh.get("extras");
            Map targetExtras = extrasObj instanceof Map ? (Map) extrasObj : null;
            Object namesObj = targetExtras != null ? targetExtras.get("targetNames") : null;
            List tNames = namesObj instanceof List ? (List) namesObj : null;
            List targetNames;
            if (tNames != null && tNames.size() == meshTargets) {
                boolean allStrings = true;
                for (Object v : tNames) {
                    if (!(v instanceof String)) {
                        allStrings = false;
                        break;
                    }
                }
                if (allStrings) {
                    ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tNames, 10));
                    for (Object v : tNames) {
                        names.add((String) v);
                    }
                    targetNames = names;
                } else {
                    targetNames = CollectionsKt.emptyList();
                }
            } else {
                targetNames = CollectionsKt.emptyList();
            }
            meshes.add(new MeshData(
                readString(mesh, "name", ""),
                prims,
                meshTargets,
                meshWeights,
                targetNames
            ));
        }

        // Nodes; children are index refs.
        ArrayList<NodeData> nodesData = new ArrayList<>();
        // Nodes become NodeData in index order; mesh, skin and child references are range-checked
        // here, while the tree shape is checked later by visitNode.
        for (int ni = 0, nin = nodes.size(); ni < nin; ni++) {
            Map node = requireObjectAt(nodes, (long) ni, "E_MODEL_PARSE", "node");
            double[] matrix;
            double[] trs = null;
            // A node either takes its matrix as 16 finite numbers, unchanged, or composes one from
            // TRS. Only TRS nodes keep a trs array, which the animation loop requires; matrix
            // nodes keep trs null.
            if (node.containsKey("matrix")) {
                Object arr = node.get("matrix");
                boolean valid = arr instanceof List && ((List) arr).size() == 16;
                if (valid) {
                    for (Object v : (List) arr) {
                        if (!(v instanceof Double) || !Double.isFinite((Double) v)) {
                            valid = false;
                            break;
                        }
                    }
                }
                if (!valid) {
                    fail("E_MODEL_NODE", "node " + ni + ": bad matrix");
                    return null;
                }
                matrix = new double[16];
                for (int i = 0; i < 16; i++) {
                    matrix[i] = (Double) ((List) arr).get(i);
                }
            } else {
                double[] t = readDoubleArray(node, "translation", 3, new double[]{0.0, 0.0, 0.0});
                double[] r = readDoubleArray(node, "rotation", 4, new double[]{0.0, 0.0, 0.0, 1.0});
                double[] sc = readDoubleArray(node, "scale", 3, new double[]{1.0, 1.0, 1.0});
                // Builds [tx, ty, tz, rx, ry, rz, rw, sx, sy, sz] by two concatenations; the
                // rotation is stored as read, since composeTransform normalises only its own local
                // values.
                double[] tr = Arrays.copyOf(t, t.length + r.length);
                System.arraycopy(r, 0, tr, t.length, r.length);
                trs = Arrays.copyOf(tr, tr.length + sc.length);
                System.arraycopy(sc, 0, trs, tr.length, sc.length);
                matrix = composeTransform(t, r, sc);
            }
            // An absent mesh or skin stays -1 and is carried into NodeData as "none"; only the
            // upper bound needs checking.
            long meshIdx = readNonNegativeLong(node, "mesh", -1L);
            if (meshIdx >= (long) meshes.size()) {
                fail("E_MODEL_NODE", "node " + ni + ": mesh " + meshIdx + " missing");
                return null;
            }
            long skinIdx = readNonNegativeLong(node, "skin", -1L);
            if (skinIdx >= (long) gSkins.size()) {
                fail("E_MODEL_NODE", "node " + ni + ": skin " + skinIdx + " missing");
                return null;
            }
            // Node weights are read only when present and must match the mesh's target count; a
            // node without a mesh passes -1, which no list length can equal, so weights on such a
            // node are always refused.
            double[] nodeWeights = node.containsKey("weights") ? readMorphWeights(
                    node,
                    meshIdx >= 0L ? meshes.get((int) meshIdx).morphTargetCount : -1
                ) : null;
            List children = readArray("children", node);
            // Each child must be a whole, non-negative Double below the node count; the loop below
            // then truncates them to ints.
            for (Object c : children) {
                if (!(c instanceof Double) || !isIntegral(((Number) c).doubleValue())
                        || ((Number) c).doubleValue() < 0.0 || ((Number) c).doubleValue() >= nodes.size()) {
                    fail("E_MODEL_NODE", "node " + ni + ": child " + c + " missing");
                    return null;
                }
            }
            String name = readString(node, "name", "");
            int[] childRefs = new int[children.size()];
            for (int i = 0; i < childRefs.length; i++) {
                childRefs[i] = (int) ((Double) children.get(i)).doubleValue();
            }
            nodesData.add(new NodeData(
                name,
                matrix,
                (int) meshIdx,
                childRefs,
                trs,
                (int) skinIdx,
                nodeWeights
            ));
        }
        List scenes = readArray("scenes", root);
        int[] rootRefs;
        // Example: nodes 0 to 3 where node 0 lists children [1, 2] give roots [0, 3].
        if (scenes.isEmpty()) {
            // No scenes: every node that is nobody's child is a root.
            boolean[] isChild = new boolean[nodes.size()];
            for (NodeData nd : nodesData) {
                for (int c : nd.children()) {
                    isChild[c] = true;
                }
            }
            // Walks 0 until nodes.size() and keeps each index whose isChild flag is false;
            // toIntArray unboxes the collected values.
            IntRange range = kotlin.ranges.RangesKt.until(0, nodes.size());
            ArrayList rr = new ArrayList<>();
            Iterator iterator = range.iterator();
            while (true) {
                IntIterator it = (IntIterator) iterator;
                if (!it.hasNext()) {
                    break;
                }
                Object r = it.next();
                if (!isChild[((Number) r).intValue()]) {
                    rr.add(r);
                }
            }
            rootRefs = CollectionsKt.toIntArray(rr);
        } else {
            // The default scene is index 0; an out-of-range scene is reported under E_MODEL_NODE.
            long sceneIdx = readNonNegativeLong(root, "scene", 0L);
            Map scene = requireObjectAt(scenes, sceneIdx, "E_MODEL_NODE", "scene");
            List sn = readArray("nodes", scene);
            for (Object n : sn) {
                if (!(n instanceof Double) || !isIntegral(((Number) n).doubleValue())
                        || ((Number) n).doubleValue() < 0.0 || ((Number) n).doubleValue() >= nodes.size()) {
                    fail("E_MODEL_NODE", "scene root " + n + " missing");
                    return null;
                }
            }
            rootRefs = new int[sn.size()];
            for (int i = 0; i < rootRefs.length; i++) {
                rootRefs[i] = (int) ((Double) sn.get(i)).doubleValue();
            }
        }
        // visited is shared across all roots, so a node reachable from two roots, or a root listed
        // twice, is reported as reached twice.
        boolean[] visited = new boolean[nodes.size()];
        ArrayList<ModelNode> drawnNodes = new ArrayList<>();

        // Maps a node index to its slot in drawnNodes (-1 = not in the scene); skins and
        // animation channels use it to find their nodes.
        int[] sceneNodeIndex = new int[nodes.size()];
        {
            // Every slot starts at -1; visitNode fills in the nodes it reaches, so nodes outside
            // the chosen scene keep -1.
            int ri = 0, rin = nodes.size();
            while (ri < rin) {
                sceneNodeIndex[ri] = -1;
                ri++;
            }
        }
        // These counters are holders so the recursive visitNode can add to them; they count mesh
        // instances, so a mesh drawn by two nodes counts twice.
        LongRef drawnVertices = new LongRef();
        LongRef drawnTriangles = new LongRef();
        IntRef drawnPrimitives = new IntRef();
        {
            int ri = 0, rin = rootRefs.length;
            while (ri < rin) {
                // Roots start with parent -1 and depth 1.
                visitNode(
                    visited,
                    drawnNodes,
                    nodesData,
                    sceneNodeIndex,
                    meshes,
                    drawnPrimitives,
                    drawnVertices,
                    drawnTriangles,
                    rootRefs[ri],
                    -1,
                    1
                );
                ri++;
            }
        }
        // Unlike the earlier caps, these count what the scene actually draws, including repeated
        // use of a mesh.
        if (drawnPrimitives.element > 64) {
            fail("E_MODEL_CAP", "drawn primitives " + drawnPrimitives.element + " > primitives cap 64");
            return null;
        }
        if (drawnVertices.element > 100000L) {
            fail("E_MODEL_CAP", "drawn vertices " + drawnVertices.element + " > vertices cap 100000");
            return null;
        }
        if (drawnTriangles.element > 100000L) {
            fail("E_MODEL_CAP", "drawn triangles " + drawnTriangles.element + " > triangles cap 100000");
            return null;
        }

        // Skins -> inverse bind matrices, indexed by SKIN slot.
        ArrayList<ModelSkin> morphs = new ArrayList<>();
        // One ModelSkin per JSON skin at the same index, so a node's skin index addresses this
        // list.
        for (int si = 0, sin = gSkins.size(); si < sin; si++) {
            // The (Map) cast holds because the joint-count loop already required each skin to be
            // an object.
            Map skin = (Map) gSkins.get(si);
            List joints = readArray("joints", skin);
            if (joints.isEmpty()) {
                fail("E_MODEL_SKIN", "skin " + si + ": no joints");
                return null;
            }
            int[] jointNodes = new int[joints.size()];
            // Joints are turned from JSON node indices into drawn-node slots through
            // sceneNodeIndex, so a joint outside the drawn scene has no slot and is refused.
            for (int i = 0, in = joints.size(); i < in; i++) {
                Object j = joints.get(i);
                if (!(j instanceof Double) || !isIntegral(((Number) j).doubleValue())
                        || ((Number) j).doubleValue() < 0.0 || ((Number) j).doubleValue() >= nodes.size()) {
                    fail("E_MODEL_SKIN", "skin " + si + ": joint " + j + " missing");
                    return null;
                }
                int sceneIdx = sceneNodeIndex[(int) ((Number) j).doubleValue()];
                if (sceneIdx < 0) {
                    fail("E_MODEL_SKIN", "skin " + si + ": joint " + j + " is not in the scene");
                    return null;
                }
                jointNodes[i] = sceneIdx;
            }
            long ibm = readNonNegativeLong(skin, "inverseBindMatrices", -1L);
            float[] matrices;
            // inverseBindMatrices must be float MAT4 with one matrix per joint, giving 16 floats
            // per joint.
            if (ibm >= 0L) {
                RenderProgramState ibmAcc = readAccessor(
                    gAccessors,
                    binStart,
                    b,
                    gBufferViews,
                    gBuffers,
                    binLen2,
                    ibm,
                    CollectionsKt.listOf(new AccessorSpec("MAT4", 5126L, false)),
                    "inverseBindMatrices"
                );
                if (ibmAcc.getId() != joints.size()) {
                    fail("E_MODEL_SKIN", "skin " + si + ": inverseBindMatrices count != joints");
                    return null;
                }
                matrices = ibmAcc.getFloats();
            } else {
                // No inverse bind matrices: identity per joint.
                matrices = new float[joints.size() * 16];
                // c * 5 steps along the diagonal of a 4x4 block: offsets 0, 5, 10 and 15 within
                // each joint's 16 floats.
                for (int i = 0, in = joints.size(); i < in; i++) {
                    for (int c = 0; c < 4; c++) {
                        matrices[i * 16 + c * 5] = 1.0f;
                    }
                }
            }
            morphs.add(new ModelSkin(matrices, jointNodes));
        }

        // Skinned primitives must carry joints within the skin's range.
        for (ModelNode n : drawnNodes) {
            // Runs after skins are built so each skin's joint count is known. Every primitive of a
            // skinned node's mesh needs JOINTS_0, and every joint value must be below that count;
            // the values were read as unsigned bytes or shorts, so none is negative.
            if (n.skin < 0 || n.mesh < 0) {
                continue;
            }
            for (Object pr : meshes.get(n.mesh).getPrimitives()) {
                int[] joints = ((PrimitiveData) pr).jointIndices();
                if (joints == null) {
                    fail("E_MODEL_SKIN", "skinned node with a primitive without JOINTS_0");
                    return null;
                }
                for (int v : joints) {
                    if (v >= morphs.get(n.skin).joints.length) {
                        fail("E_MODEL_SKIN", "joint index " + v + " >= skin joints " + morphs.get(n.skin).joints.length);
                        return null;
                    }
                }
            }
        }

        // ---- Animations: LINEAR/STEP channels on translation, rotation, scale and weights.
        // A weights channel's width is the target node mesh's morph target count.
        final List<String> paths = CollectionsKt.listOf(new String[]{"translation", "rotation", "scale", "weights"});
        // Outputs are float only: VEC3 for translation and scale, VEC4 for rotation quaternions,
        // SCALAR for weights; the list lines up with paths, whose index is the channel kind 0 to
        // 3.
        final List outSpecs = CollectionsKt.listOf(new List[]{
            CollectionsKt.listOf(new AccessorSpec("VEC3", 5126L, false)),
            CollectionsKt.listOf(new AccessorSpec("VEC4", 5126L, false)),
            CollectionsKt.listOf(new AccessorSpec("VEC3", 5126L, false)),
            CollectionsKt.listOf(new AccessorSpec("SCALAR", 5126L, false))
        });

        // CUBICSPLINE interpolation is rejected.
        ArrayList<AnimationData> animations = new ArrayList<>();
        for (int ai = 0, ain = gAnims.size(); ai < ain; ai++) {
            Map anim = (Map) gAnims.get(ai);
            List samplers = readArray("samplers", anim);
            ArrayList<AnimationChannel> channels = new ArrayList<>();
            // duration ends as the largest last keyframe time over this animation's kept channels,
            // or 0 if none is kept.
            double duration = 0.0;
            for (Object cr : readArray("channels", anim)) {
                Map channel = cr instanceof Map ? (Map) cr : null;
                if (channel == null) {
                    fail("E_MODEL_PARSE", "animation channel is not an object");
                    return null;
                }
                // The target is read before the sampler index is checked, so a missing target is
                // reported first.
                long samplerIdx = readNonNegativeLong(channel, "sampler", -1L);
                Map target = readObject(channel, "target", true);
                if (samplerIdx < 0L || samplerIdx >= (long) samplers.size()) {
                    fail("E_MODEL_ANIM", "animation " + ai + ": sampler " + samplerIdx + " missing");
                    return null;
                }
                int chPath = paths.indexOf(readString(target, "path", ""));
                if (chPath < 0) {
                    fail("E_MODEL_ANIM", "animation " + ai + ": target.path '" + target.get("path") + "'");
                    return null;
                }
                long chNode = readNonNegativeLong(target, "node", -1L);
                // A channel without a target node skips this block and is dropped without error.
                if (chNode >= 0L) {
                    if (chNode >= (long) nodes.size()) {
                        fail("E_MODEL_ANIM", "animation " + ai + ": node " + chNode + " missing");
                        return null;
                    }
                    // Matrix nodes have trs null; animating one is refused because there are no
                    // TRS values to replace.
                    if (nodesData.get((int) chNode).trs() == null) {
                        fail(
                            "E_MODEL_ANIM",
                            "animation " + ai + ": node " + chNode + " has a matrix (cannot be animated)"
                        );
                        return null;
                    }
                    // The (Map) cast holds because the keyframe cap pass required every sampler to
                    // be an object.
                    Map sampler = (Map) samplers.get((int) samplerIdx);
                    String interp = readString(sampler, "interpolation", "LINEAR");
                    if (Intrinsics.areEqual(interp, "CUBICSPLINE")) {
                        fail("E_MODEL_UNSUPPORTED", "animation " + ai + ": CUBICSPLINE interpolation");
                        return null;
                    }
                    if (!Intrinsics.areEqual(interp, "LINEAR") && !Intrinsics.areEqual(interp, "STEP")) {
                        fail("E_MODEL_ANIM", "animation " + ai + ": interpolation '" + interp + "'");
                        return null;
                    }
                    // width is the number of output elements per keyframe: 1 for TRS paths, where
                    // one element is already a whole vector, and the morph target count for
                    // weights.
                    int width = 1;
                    if (chPath == 3) {
                        int morphCount = nodesData.get((int) chNode).mesh >= 0 ? meshes.get(nodesData.get((int) chNode).mesh).morphTargetCount : 0;
                        if (morphCount < 1) {
                            fail(
                                "E_MODEL_ANIM",
                                "animation " + ai + ": weights channel on node " + chNode + " without morph targets"
                            );
                            return null;
                        }
                        width = morphCount;
                    }
                    // input must be a float SCALAR accessor; a sampler without input already
                    // failed in the keyframe cap pass.
                    RenderProgramState inAcc = readAccessor(
                        gAccessors,
                        binStart,
                        b,
                        gBufferViews,
                        gBuffers,
                        binLen2,
                        readNonNegativeLong(sampler, "input", -1L),
                        CollectionsKt.listOf(new AccessorSpec("SCALAR", 5126L, false)),
                        "sampler input"
                    );
                    float[] times = inAcc.getFloats();
                    // Times must be >= 0 and rise strictly: (0, 0.5, 0.5) fails on the repeat and
                    // (0, -1) on the negative value.
                    for (int i = 0; i < times.length; i++) {
                        float t = times[i];
                        if (t < 0.0f || (i > 0 && !(t > times[i - 1]))) {
                            fail("E_MODEL_ANIM", "animation " + ai + ": sampler input not strictly increasing from >= 0");
                            return null;
                        }
                    }
                    RenderProgramState outAcc = readAccessor(
                        gAccessors,
                        binStart,
                        b,
                        gBufferViews,
                        gBuffers,
                        binLen2,
                        readNonNegativeLong(sampler, "output", -1L),
                        (List) outSpecs.get(chPath),
                        "sampler output"
                    );
                    // Example: 10 keyframes on a mesh with 3 morph targets need 30 SCALAR outputs;
                    // TRS channels need exactly one output per keyframe.
                    if (outAcc.getId() != times.length * width) {
                        fail(
                            "E_MODEL_ANIM",
                            "animation " + ai + ": sampler output count != input count x " + width
                        );
                        return null;
                    }
                    float[] values = outAcc.getFloats();
                    // Morph weights are clamped to [0, 1] in place, matching how mesh and node
                    // weights are read.
                    if (chPath == 3) {
                        for (int i = 0, in = values.length; i < in; i++) {
                            values[i] = (float) clamp01(values[i]);
                        }
                    }
                    // Channels on nodes outside the drawn scene are validated but not kept, and do
                    // not affect duration.
                    if (sceneNodeIndex[(int) chNode] < 0) {
                        continue;
                    }
                    duration = Math.max(duration, times[times.length - 1]);
                    // The last argument is the per-keyframe float count: 4 for rotation, the morph
                    // count for weights, 3 for translation and scale.
                    channels.add(new AnimationChannel(
                        sceneNodeIndex[(int) chNode],
                        chPath,
                        Intrinsics.areEqual(interp, "STEP"),
                        times,
                        values,
                        chPath == 1 ? 4 : chPath == 3 ? width : 3
                    ));
                }
            }
            animations.add(new AnimationData(readString(anim, "name", ""), channels, duration));
        }
        return new ParsedModel(meshes, materials, images, drawnNodes, morphs, animations);
    }

    /**
     * Depth-first pre-order walk that appends each reached node to drawn, so a parent's slot is
     * always smaller than its children's; parent holds the parent's slot, -1 for roots. It also
     * records each node's slot in sceneIndex and adds the node's mesh primitives, vertices and
     * triangles to the shared counters.
     */
    public static final void visitNode(
        boolean[] visited,
        ArrayList drawn,
        ArrayList nodesData,
        int[] sceneIndex,
        ArrayList meshes,
        IntRef drawnPrimitives,
        LongRef drawnVertices,
        LongRef drawnTriangles,
        int ref,
        int parent,
        int depth
    ) {
        // Roots start at depth 1, so a root plus 31 levels below it is the most accepted; this
        // also bounds the recursion.
        if (depth > 32) {
            throw sneakyThrow(new ModelException("E_MODEL_NODE", "node hierarchy deeper than 32"));
        }
        if (visited[ref]) {
            // Cycles and shared children are rejected.
            throw sneakyThrow(new ModelException("E_MODEL_NODE", StringUtil.concat("node ", ref, " reached twice (cycle or shared child)")));
        }
        // Marking before recursing is what makes a cycle hit the visited check when the walk comes
        // back to this node.
        visited[ref] = true;
        // The slot is taken before add, so it equals the new node's position in drawn and is what
        // the children receive as parent.
        int index = drawn.size();
        NodeData nd = (NodeData) nodesData.get(ref);

        // Record the node's slot in the drawn list.
        sceneIndex[ref] = index;
        drawn.add(new ModelNode(
            nd.name,
            parent,
            nd.matrix,
            nd.mesh,
            nd.trs,
            nd.skin,
            nd.weights
        ));
        if (nd.mesh >= 0) {
            ArrayList prims = ((MeshData) meshes.get(nd.mesh)).primitives;
            for (int k = 0, kn = prims.size(); k < kn; k++) {
                PrimitiveData pr = (PrimitiveData) prims.get(k);
                drawnPrimitives.element += 1;
                // positions is flat xyz, so length / 3 is the vertex count, and indices.length / 3
                // the triangle count.
                drawnVertices.element += (long) (pr.positions.length / 3);
                drawnTriangles.element += (long) (pr.indices.length / 3);
            }
        }
        for (int c : nd.children) {
            visitNode(
                visited,
                drawn,
                nodesData,
                sceneIndex,
                meshes,
                drawnPrimitives,
                drawnVertices,
                drawnTriangles,
                c,
                index,
                depth + 1
            );
        }
    }

    /**
     * A node/mesh "weights" array: exactly n finite numbers, each clamped to [0, 1]
     * (or the zero default when absent).
     */
    public static double[] readMorphWeights(Map obj, int n) {
        // Absent weights give n zeros; Math.max keeps a negative n from requesting a negative-size
        // array.
        if (!obj.containsKey("weights")) {
            return new double[Math.max(n, 0)];
        }
        Object arr = obj.get("weights");
        boolean finite = arr instanceof List;
        if (finite) {
            for (Object v : (List) arr) {
                if (!(v instanceof Double) || !Double.isFinite((Double) v)) {
                    finite = false;
                    break;
                }
            }
        }
        if (!finite) {
            throw sneakyThrow(new ModelException("E_MODEL_PARSE", "'weights' is not finite numbers"));
        }
        List w = (List) arr;
        // The length must equal n exactly, so on a mesh with 2 targets a node's weights array
        // needs exactly 2 entries.
        if (w.size() != n) {
            throw sneakyThrow(new ModelException("E_MODEL_MORPH", StringUtil.joinTwoInts("'weights' has ", " values, expected ", w.size(), Math.max(n, 0))));
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            out[i] = clamp01(((Double) w.get(i)).doubleValue());
        }
        return out;
    }

    /**
     * An absent key returns a copy of def, so callers may change the result without touching
     * shared defaults; a present value must be a list of exactly n finite Doubles. Example: a
     * translation of [1, 2] with n = 3 fails.
     */
    public static double[] readDoubleArray(Map obj, String key, int n, double[] def) {
        if (!obj.containsKey(key)) {
            return Arrays.copyOf(def, def.length);
        }
        Object arr = obj.get(key);
        boolean valid = arr instanceof List && ((List) arr).size() == n;
        if (valid) {
            for (Object v : (List) arr) {
                if (!(v instanceof Double) || !Double.isFinite((Double) v)) {
                    valid = false;
                    break;
                }
            }
        }
        if (!valid) {
            throw sneakyThrow(new ModelException("E_MODEL_PARSE", "'" + key + "' is not " + n + " finite numbers"));
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            out[i] = (Double) ((List) arr).get(i);
        }
        return out;
    }

    // ---- Accessor / part readers -------------------------------------------
    public static final RenderProgramState readAccessor(
        List accessors,
        IntRef binStart,
        ByteBuffer b,
        List bufferViews,
        List buffers,
        LongRef binLen,
        long index,
        List allowed,
        String usage
    ) {
        // Checks one accessor against the allowed specs and its bufferView, then decodes count
        // elements of comps components each into one flat array: floats for float or normalized
        // data, ints otherwise. The state it returns holds both arrays, one of them null, plus the
        // element count.
        Map acc = requireObjectAt(accessors, index, "E_MODEL_ACCESSOR", "accessor");
        // Sparse accessors are refused, so every element is read from the bufferView.
        if (acc.containsKey("sparse")) {
            ModelErrors.failAt("accessor ", index, ": sparse", "E_MODEL_UNSUPPORTED");
            return null;
        }
        long ct = readNonNegativeLong(acc, "componentType", -1L);
        String typeName = readString(acc, "type", "");
        boolean normalized = readBoolean("normalized", acc);
        long count = accessorCount(accessors, index);

        // Unknown componentType or type is rejected here.
        int compSize = (ct == 5120L || ct == 5121L) ? 1 : (ct == 5122L || ct == 5123L) ? 2 : (ct == 5125L || ct == 5126L) ? 4 : 0;
        // compSize is bytes per component (1 for the byte types, 2 for the short types, 4 for the
        // 4-byte integer and float); comps is components per element, with MAT2 counted as 4.
        int comps = Intrinsics.areEqual(typeName, "SCALAR") ? 1 : Intrinsics.areEqual(typeName, "VEC2") ? 2 : Intrinsics.areEqual(typeName, "VEC3") ? 3 : Intrinsics.areEqual(typeName, "VEC4") ? 4 : Intrinsics.areEqual(typeName, "MAT2") ? 4 : Intrinsics.areEqual(typeName, "MAT3") ? 9 : Intrinsics.areEqual(typeName, "MAT4") ? 16 : 0;
        if (compSize == 0 || comps == 0) {
            ModelErrors.failAt("accessor ", index, ": bad componentType/type", "E_MODEL_ACCESSOR");
            return null;
        }
        // The combination must match one allowed spec exactly; for example TEXCOORD_0 as unsigned
        // byte without normalized is refused.
        boolean matched = false;
        for (Object o : allowed) {
            AccessorSpec s = (AccessorSpec) o;
            if (s.type.equals(typeName) && s.componentType == ct && s.normalized == normalized) {
                matched = true;
                break;
            }
        }
        if (!matched) {
            throw sneakyThrow(new ModelException("E_MODEL_ACCESSOR", "accessor " + index + ": " + typeName + "/" + ct + " not allowed for " + usage));
        }
        // An accessor without a bufferView is refused.
        long bufferViewIndex = readNonNegativeLong(acc, "bufferView", -1L);
        if (bufferViewIndex < 0L) {
            ModelErrors.failAt("accessor ", index, ": no bufferView", "E_MODEL_UNSUPPORTED");
            return null;
        }
        BufferView view = readBufferView(bufferViews, buffers, binLen, bufferViewIndex);

        long accOffset = readNonNegativeLong(acc, "byteOffset", 0L);
        long elemBytes = (long) compSize * (long) comps;
        // A byteStride of 0 means tightly packed elements. Example: VEC3 float has elemBytes 12,
        // so with no stride elements sit 12 bytes apart; with byteStride 32 each element is
        // followed by 20 bytes of other data.
        long stride = view.stride != 0L ? view.stride : elemBytes;
        if (stride < elemBytes) {
            ModelErrors.failAt("accessor ", index, ": stride < element size", "E_MODEL_ACCESSOR");
            return null;
        }
        // Every component must start on a multiple of its own size, measured from the start of the
        // BIN data; stride and the combined offsets are tested so every element stays aligned.
        if (((view.offset + accOffset) % (long) compSize) != 0L || (stride % (long) compSize) != 0L) {
            ModelErrors.failAt("accessor ", index, ": misaligned", "E_MODEL_ACCESSOR");
            return null;
        }
        // The last element starts at stride * (count - 1) + byteOffset and must end within the
        // view; double arithmetic keeps large counts from overflowing. Example: count 4, stride
        // 16, elemBytes 12, offset 0 needs 16 * 3 + 12 = 60 bytes.
        if (((double) stride * (double) (count - 1L) + (double) accOffset + (double) elemBytes) > (double) view.length) {
            ModelErrors.failAt("accessor ", index, " out of its bufferView", "E_MODEL_ACCESSOR");
            return null;
        }

        // Float and normalized data unpack to floats, other integer data to ints.
        float[] floats = (ct == 5126L || normalized) ? new float[(int) count * comps] : null;
        int[] ints = (ct == 5126L || normalized) ? null : new int[(int) count * comps];
        // at is element e's absolute array offset: BIN start, plus view offset, plus accessor
        // offset, plus e times stride; components follow at compSize steps.
        for (int e = 0; e < (int) count; e++) {
            int at = binStart.element + (int) ((long) e * stride + view.offset + accOffset);
            for (int c = 0; c < comps; c++) {
                int p = c * compSize + at;
                if (ct == 5126L) {
                    float v = b.getFloat(p);
                    // Float data must be finite, so NaN or infinite positions, weights or times
                    // are refused here.
                    if (!Float.isFinite(v)) {
                        ModelErrors.failAt("accessor ", index, ": non-finite value", "E_MODEL_ACCESSOR");
                        return null;
                    }
                    floats[e * comps + c] = v;
                } else {
                    int u;
                    // Unsigned byte and short are masked to non-negative ints; the remaining
                    // 4-byte integer type is read signed, so values at or above 2^31 come out
                    // negative. The signed byte and short codes appear in no allowed spec, so they
                    // never reach this branch.
                    if (ct == 5121L) {
                        u = b.get(p) & 0xff;
                    } else if (ct == 5123L) {
                        u = b.getShort(p) & 0xffff;
                    } else {
                        u = b.getInt(p);
                    }
                    if (normalized) {
                        // normalized maps 0..255 or 0..65535 onto 0..1, so 128 as an unsigned byte
                        // becomes about 0.502; only the unsigned byte and short types are allowed
                        // with normalized.
                        floats[e * comps + c] = (float) (u / (ct == 5121L ? 255.0 : 65535.0));
                    } else {
                        ints[e * comps + c] = u;
                    }
                }
            }
        }
        return new RenderProgramState(floats, ints, (int) count);
    }

    /**
     * Every view must point at buffer 0, the single embedded buffer, and lie wholly within the
     * declared length binLen; the offset it returns is relative to the BIN data.
     */
    public static final BufferView readBufferView(List bufferViews, List buffers, LongRef binLen, long index) {
        Map view = requireObjectAt(bufferViews, index, "E_MODEL_ACCESSOR", "bufferView");
        if (readNonNegativeLong(view, "buffer", -1L) != 0L || buffers.size() != 1) {
            ModelErrors.failAt("bufferView ", index, ": bad buffer", "E_MODEL_ACCESSOR");
            return null;
        }
        long offset = readNonNegativeLong(view, "byteOffset", 0L);
        long length = readNonNegativeLong(view, "byteLength", -1L);
        long stride = readNonNegativeLong(view, "byteStride", 0L);
        // A zero or missing byteLength is refused, and the bounds sum is taken in double so it
        // cannot overflow.
        if (length < 1L || (double) offset + (double) length > (double) binLen.element) {
            ModelErrors.failAt("bufferView ", index, " out of the buffer", "E_MODEL_ACCESSOR");
            return null;
        }
        // A nonzero stride must be a multiple of 4 from 4 to 252.
        if (stride != 0L && (stride < 4L || stride > 252L || (stride % 4L) != 0L)) {
            ModelErrors.failAt("bufferView ", index, ": bad byteStride", "E_MODEL_ACCESSOR");
            return null;
        }
        return new BufferView(offset, length, stride);
    }

    /**
     * Reads an accessor's count from JSON alone, without touching binary data; any count below 1,
     * including a missing one, is refused.
     */
    public static final long accessorCount(List accessors, long index) {
        long count = readNonNegativeLong(
            requireObjectAt(accessors, index, "E_MODEL_ACCESSOR", "accessor"),
            "count",
            -1L
        );
        if (count >= 1L) {
            return count;
        }
        ModelErrors.failAt("accessor ", index, ": bad count", "E_MODEL_ACCESSOR");
        return 0L;
    }

    /**
     * Masks off the sign, so a byte 0xFF reads as 255 rather than -1.
     */
    public static final int readUnsignedByte(byte[] data, int at) {
        return data[at] & 0xff;
    }

    /**
     * Reads 4 bytes at an absolute offset in b's byte order and widens them without sign, giving 0
     * to 4294967295.
     */
    public static final long readUnsignedInt(ByteBuffer buf, int at) {
        return buf.getInt(at) & 0xffffffffL;
    }

    // Throws a checked ModelException without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is unchecked after
        // erasure, so the checked exception passes through unchanged; the method never returns,
        // and callers write throw in front only for flow analysis.
        throw (T) thrown;
    }
}
