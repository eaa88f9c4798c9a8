/*
 * Collects static helpers for camera-provider setup, listenable futures, coroutine waiting and
 * cancellation, window and Flutter engine setup, OpenGL buffer upload, a small PNG decoder with
 * texture post-processing, 3x3 rotation math and spring-chain validation for skinned models.
 * buildFuture is the base of the future helpers: it pairs a Completer with an ObservableFuture and
 * runs a resolver. transform, toSettledFuture, allAsList and getOrCreate build their chains from
 * it and from listeners run on the executors they are given. Texture data flows from decodePng,
 * which checks pngSignature and reads chunk fields with readBigEndianInt, into TextureImage
 * values. premultiplyAlpha, splitIntoTiles and buildMipmapChain each turn these into new images
 * without changing the input. The matrix and quaternion helpers share one layout: nine row-major
 * doubles, and quaternions ordered x, y, z, w.
 */
package unnamed

import android.content.Context
import android.opengl.GLES20
import android.os.Build
import android.os.Trace
import android.view.View
import android.view.Window
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.ByteArrayOutputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.zip.DataFormatException
import java.util.zip.Inflater
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import io.flutter.embedding.engine.FlutterEngine
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.ScheduledExecutorService

abstract class RenderUtils : Helper {

    companion object {

        @JvmField
        @Volatile
        var currentMode: Int = 0

        @JvmField
        @Volatile
        var currentTag: String? = null

        @JvmField
        val resumeToken = StateMarker("RESUME_TOKEN", 4)

        @JvmField
        val ioDispatcher = IntCounter(2)

        @JvmField
        val pngSignature = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)

        /** Completes the completer from the source future; optionally cancels the source when the completer is cancelled. */
        @JvmStatic
        fun propagate(
            propagateCancellation: Boolean,
            source: ObservableFuture,
            completer: Completer,
            executor: DirectExecutor,
        ) {
            // The outcome of source reaches completer only through this listener, which runs on
            // the caller-supplied executor; cancellation travels the other way below.
            val callback = CompleterCallback(1, completer)
            source.addListener(CallbackListener(source, callback), executor)
            if (propagateCancellation) {
                val cancelTask = CancelForwarder(source, 1)
                // Cancellation forwarding runs on CameraUtil's executor rather than the caller's.
                // The null check covers completers whose cancellationFuture was never set;
                // completers made by buildFuture always have one.
                val directExecutor = CameraUtil.getInstance()
                val cancellationFuture = completer.cancellationFuture
                if (cancellationFuture != null) {
                    cancellationFuture.addListener(cancelTask, directExecutor)
                }
            }
        }

        @JvmStatic
        fun getOrCreate(context: Context): TransformingFuture {
            // Guarded by CameraExposureController.loggingEnabled, this one-time configuration runs
            // only on the first call. The flag is set before configuring, so a failed attempt is
            // not retried.
            if (!CameraExposureController.loggingEnabled) {
                CameraExposureController.loggingEnabled = true
                // Any Throwable from building or installing the config is captured in a
                // ThrowableHolder rather than thrown, so the provider initialization below still
                // proceeds.
                val result: Any = try {
                    val defaults = CameraConfig.defaultConfig()
                    val options = MutableOptions.from(defaults)
                    ConfigBuilder(options, 1)
                    options.insertOption(CameraConfig.EXTRA_OPTION, CameraExposureController.sharedHelper)
                    val config = CameraConfig(ImmutableOptions.from(options))
                    // beginSection and endSection must pair on the same thread; the finally closes
                    // the section even when configureInstance throws.
                    Trace.beginSection(Utils.truncateSectionName("CX:configureInstance"))
                    try {
                        CameraProviderHolder.configureInstance(CameraProviderHolder.INSTANCE, config)
                    } finally {
                        Trace.endSection()
                    }
                    Unit
                } catch (e: Throwable) {
                    ThrowableHolder(e)
                }
                val e = ThrowableHolder.exceptionOrNull(result)
                e?.message
            }
            val applicationContext = context.applicationContext
            val holder = CameraProviderHolder.INSTANCE
            // The init future is created once under holder.lock and cached in holder.initFuture,
            // so concurrent and later callers share one CameraRuntime initialization.
            val initFuture: ObservableFuture = synchronized(holder.lock) {
                var future = holder.initFuture
                if (future == null) {
                    val runtime = CameraRuntime(applicationContext, holder.configProvider)
                    future = buildFuture(InitResolver(5, holder, runtime))
                    holder.initFuture = future
                }
                future
            }
            // Each call still builds a fresh ProviderFactory and ProviderMapper pair and maps the
            // shared init future through them on CameraUtil's executor.
            val factory = ProviderFactory(applicationContext, 0)
            val mapper = ProviderMapper(factory, 9)
            val executor = CameraUtil.getInstance()
            return transform(initFuture, TransformAdapter(mapper, 20), executor)
        }

        @JvmStatic
        fun registerPlugins(engine: FlutterEngine) {
            // registerWith is static, hence the null receiver. Any reflective failure, such as the
            // method being absent, is caught so engine setup does not fail.
            try {
                GeneratedPluginRegistrant::class.java.getDeclaredMethod("registerWith", FlutterEngine::class.java)
                    .invoke(null, engine)
            } catch (e: Exception) {
                Objects.toString(engine)
            }
        }

        @JvmStatic
        fun setDecorFitsSystemWindows(window: Window, decorFits: Boolean) {
            // The API 35 check must come before the API 30 one, since both hold on newer devices;
            // only below 30 are the view flags edited directly.
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= 35) {
                WindowCompatImpl.setDecorFitsApi35(window, decorFits)
                return
            }
            if (sdk >= 30) {
                WindowCompatImpl.setDecorFitsApi30(window, decorFits)
                return
            }
            val decorView: View = window.decorView
            val visibility = decorView.systemUiVisibility
            // Layout-stable, hide-navigation and fullscreen layout flags.
            decorView.systemUiVisibility = if (decorFits) visibility and 0x700.inv() else visibility or 0x700
        }

        @JvmStatic
        fun allAsList(entries: ArrayList<*>, handler: Executor, scheduler: ScheduledExecutorService): ObservableFuture {
            // Every entry must be a SurfaceEntry or the cast throws ClassCastException; each
            // surface future is first passed through toSettledFuture.
            val list = entries.map { obj -> toSettledFuture((obj as SurfaceEntry).surfaceFuture()) }
            val arrayList = ArrayList(list)
            val combined = ListFuture(arrayList, false, CameraUtil.getInstance())
            // The combined list future is bounded by a 5000 ms timeout on scheduler, and that
            // result is then resolved on handler together with the original entries.
            val timed = buildFuture(TimeoutResolver(combined, scheduler, 5000L))
            return buildFuture(ListResultResolver(timed, handler, entries, 2))
        }

        @JvmStatic
        fun describeObject(frame: Resumable): String {
            var c: Any
            // Dispatched frames keep their own toString; all others get an identity suffix, e.g.
            // "Frame@1a2b3c".
            if (frame is DispatchedResumable) {
                return frame.toString()
            }
            try {
                c = frame.toString() + "@" + identityHex(frame)
            } catch (e: Throwable) {
                c = ThrowableHolder(e)
            }
            // If toString threw, c holds the ThrowableHolder and is replaced by the class-name
            // form, so the final cast to String succeeds on both paths.
            if (ThrowableHolder.exceptionOrNull(c) != null) {
                c = frame.javaClass.name + "@" + identityHex(frame)
            }
            return c as String
        }

        @JvmStatic
        fun transform(future: ObservableFuture, function: AsyncTransform?, executor: Executor): TransformingFuture {
            // No work happens here: the returned future is itself registered as a listener on
            // future and runs function on executor once future completes.
            val chained = TransformingFuture(function, future)
            future.addListener(chained, executor)
            return chained
        }

        @JvmStatic
        fun createGlBuffer(target: Int, buffer: Buffer, usage: Int): Int {
            // Needs a current GL context on the calling thread. The generated buffer name is
            // returned, and the target is unbound afterwards so its binding point is left at 0 for
            // later GL calls.
            val ids = IntArray(1)
            GLES20.glGenBuffers(1, ids, 0)
            GLES20.glBindBuffer(target, ids[0])
            // Size in bytes comes from capacity, 4 per float and 2 per short, so a FloatBuffer of
            // 9 floats uploads 36 bytes. Any other Buffer type fails the ShortBuffer cast.
            // toFloatBuffer leaves its buffers at position 0.
            GLES20.glBufferData(
                target,
                if (buffer is FloatBuffer) buffer.capacity() * 4 else (buffer as ShortBuffer).capacity() * 2,
                buffer,
                usage,
            )
            GLES20.glBindBuffer(target, 0)
            return ids[0]
        }

        @JvmStatic
        fun buildSpringChains(
            model: ParsedModel,
            springs: List<*>,
            depth: Int,
        ): ValidationResult {
            // Joint references are node indices: a skin's joints list holds indices into nodes,
            // and a node's parent is such an index too.
            val skins = model.skins
            val nodes = model.nodes
            val segs = ArrayList<RodSegment>()
            val used = HashSet<Int>()
            var springIndex = 0
            for (item in springs) {
                val nextIndex = springIndex + 1
                val spring = item as SpringSpec
                val modelPath = "springs[$springIndex]"
                // Root lookup takes the first node with that name. A missing name leaves index -1,
                // so skinIndex stays -1 and the same error is returned as for a node that belongs
                // to no skin.
                var index = nodes.indexOfFirst { (it as ModelNode).name == spring.rootJoint }
                var skinIndex = -1
                if (index >= 0) {
                    val rootIndex = index
                    // The first skin listing the root wins; the chain walk below only accepts
                    // joints from that skin.
                    skinIndex = skins.indexOfFirst { (it as ModelSkin).joints.indexOf(rootIndex) >= 0 }
                }
                if (skinIndex < 0) {
                    return ValidationResult(
                        14,
                        emptyList<Any>(),
                        "$modelPath.rootJoint \"${spring.rootJoint}\" is not a joint of the model's skins",
                    )
                }
                val skinJoints = (skins[skinIndex] as ModelSkin).joints
                // Follows the first child inside the same skin until the tip joint or the length limit.
                val path = arrayListOf(index)
                // The walk may collect depth + 1 joints so an overlong chain can be detected
                // below. With depth 4 and no tip, a 6-joint branch stops at 5 joints and is
                // rejected.
                while (path.size < depth + 1 &&
                    (spring.tipJoint == null || (nodes[index] as ModelNode).name != spring.tipJoint)
                ) {
                    var child = -1
                    // Only indices after the current node are searched, so a child stored before
                    // its parent is never found. When a joint has several children, the first
                    // match is taken.
                    for (candidate in index + 1 until nodes.size) {
                        if ((nodes[candidate] as ModelNode).parent == index && skinJoints.indexOf(candidate) >= 0) {
                            child = candidate
                            break
                        }
                    }
                    if (child < 0) {
                        break
                    }
                    path.add(child)
                    index = child
                }
                val tipJoint = spring.tipJoint
                val rootJoint = spring.rootJoint
                // After the walk, index is the last joint collected. A named tip that wasn't
                // reached fails here, whether the branch ended or the length limit cut it off.
                if (tipJoint != null && (nodes[index] as ModelNode).name != tipJoint) {
                    return ValidationResult(
                        14,
                        emptyList<Any>(),
                        "$modelPath.tipJoint \"$tipJoint\" is not on the first-child joint path of" +
                            " \"$rootJoint\"",
                    )
                }
                if (path.size < 2) {
                    return ValidationResult(
                        14,
                        emptyList<Any>(),
                        "$modelPath chain from \"$rootJoint\" has fewer than 2 joints",
                    )
                }
                // With depth 4, chains of 2, 3 or 4 joints pass, and a walk that reached 5 fails
                // here.
                if (path.size > depth) {
                    return ValidationResult(
                        14,
                        emptyList<Any>(),
                        "$modelPath chain from \"$rootJoint\" has more than $depth joints",
                    )
                }
                // A joint may belong to only one spring chain.
                for (ji in path) {
                    // used spans all springs of this call, so overlapping chains fail on the first
                    // shared joint.
                    if (!used.add(ji)) {
                        return ValidationResult(
                            14,
                            emptyList<Any>(),
                            "joint \"${(nodes[ji] as ModelNode).name}\" is in two spring chains",
                        )
                    }
                }
                segs.add(RodSegment(path.toIntArray(), spring))
                springIndex = nextIndex
            }
            // Reached only when every spring passed. Any earlier failure returned at once with an
            // empty list, dropping segments already built. Segments are in spring order, each
            // holding joint indices from root to tip.
            return ValidationResult(14, segs, null)
        }

        /** Decodes an 8-bit RGBA, non-interlaced PNG whose sides are at most [maxSize]. */
        @JvmStatic
        @Throws(DataFormatException::class, LutException::class)
        fun decodePng(bytes: ByteArray, maxSize: Int): TextureImage {
            // Input must start with the eight bytes of pngSignature; shorter input fails before
            // the comparison indexes past its end.
            if (bytes.size < 8) {
                throw LutException("E_STICKER", "not a PNG")
            }
            for (i in 0 until 8) {
                if (bytes[i] != pngSignature[i]) {
                    throw LutException("E_STICKER", "not a PNG")
                }
            }
            val idat = ByteArrayOutputStream()
            var pos = 8
            var width = 0
            var height = 0
            // Chunks are laid out as a 4-byte big-endian length, a 4-byte type, the data and 4
            // trailing CRC bytes, hence the 12 added to length. The loop also ends when fewer than
            // 8 bytes remain.
            while (true) {
                val dataStart = pos + 8
                if (dataStart > bytes.size) {
                    break
                }
                val length = readBigEndianInt(bytes, pos)
                val type = String(bytes, pos + 4, 4, Charsets.ISO_8859_1)
                // A negative length means the top bit of the length field was set; either case
                // would read past the array.
                if (length < 0 || pos + 12 + length > bytes.size) {
                    throw LutException("E_STICKER", "truncated PNG chunk")
                }
                // Unknown chunk types are skipped. IDAT data from several chunks is appended in
                // order into one zlib stream, and IEND stops the walk.
                when (type) {
                    "IHDR" -> {
                        // IHDR data holds width at offset 0, height at 4, bit depth at 8, color
                        // type at 9 and interlace at 12. Only depth 8, color type 6 and interlace
                        // 0 are accepted.
                        width = readBigEndianInt(bytes, dataStart)
                        height = readBigEndianInt(bytes, pos + 12)
                        if (bytes[pos + 16].toInt() != 8 || bytes[pos + 17].toInt() != 6 || bytes[pos + 20].toInt() != 0) {
                            throw LutException("E_STICKER", "PNG must be 8-bit RGBA, non-interlaced")
                        }
                        // maxSize also bounds the buffer sizes computed below: maxSize 4096 allows
                        // at most 16385 * 4096 = 67,112,960 raw bytes, within Int.
                        if (width <= 0 || height <= 0 || width > maxSize || height > maxSize) {
                            throw LutException("E_STICKER", "bad PNG size ${width}x$height")
                        }
                    }
                    "IEND" -> break
                    "IDAT" -> idat.write(bytes, dataStart, length)
                }
                pos += length + 12
            }
            // Each decoded row is one filter byte plus 4 bytes per pixel. Width 2 and height 3
            // give rowBytes 8, stride 9 and rawSize 27.
            val rowBytes = width * 4
            val stride = rowBytes + 1
            val rawSize = stride * height
            val raw = ByteArray(rawSize)
            val inflater = Inflater()
            try {
                inflater.setInput(idat.toByteArray())
                var filled = 0
                // inflate may return fewer bytes than asked, so it loops. A zero count while
                // needing input or a dictionary means the stream ran dry, and filled < rawSize
                // then reports truncation. Inflated data past rawSize is never read.
                while (filled < rawSize && !inflater.finished()) {
                    val count = inflater.inflate(raw, filled, rawSize - filled)
                    if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break
                    }
                    filled += count
                }
                if (filled < rawSize) {
                    throw LutException("E_STICKER", "truncated PNG data")
                }
            } finally {
                // end releases the Inflater's native memory on every path, including the throw
                // above.
                inflater.end()
            }
            // Each row starts with a filter byte; undo the filter against the already decoded pixels.
            val pixels = ByteArray(rowBytes * height)
            for (y in 0 until height) {
                val rowStart = y * stride
                val filter = raw[rowStart].toInt() and 0xff
                val rowData = rowStart + 1
                val outStart = y * rowBytes
                for (x in 0 until rowBytes) {
                    var value = raw[rowData + x].toInt() and 0xff
                    // Neighbours are the same channel one pixel (4 bytes) to the left, above and
                    // above-left, read from the already unfiltered output; outside the image they
                    // count as 0.
                    var left = if (x >= 4) pixels[outStart + x - 4].toInt() and 0xff else 0
                    val up = if (y > 0) pixels[outStart - rowBytes + x].toInt() and 0xff else 0
                    val upLeft = if (x >= 4 && y > 0) pixels[outStart - rowBytes + x - 4].toInt() and 0xff else 0
                    when (filter) {
                        0 -> {}
                        1 -> value += left
                        2 -> value += up
                        // The average floors: left 200 and up 101 add 150.
                        3 -> value += (left + up) shr 1
                        // Paeth predictor: left wins unless another is closer, and up beats upLeft
                        // on ties. E.g. left 10, up 20, upLeft 5 give estimate 25 and distances
                        // 15, 5, 20, so up (20) is added.
                        4 -> {
                            val estimate = left + up - upLeft
                            val distLeft = abs(estimate - left)
                            val distUp = abs(estimate - up)
                            val distUpLeft = abs(estimate - upLeft)
                            if (distLeft > distUp || distLeft > distUpLeft) {
                                left = if (distUp <= distUpLeft) up else upLeft
                            }
                            value += left
                        }
                        else -> throw LutException("E_STICKER", "bad PNG filter $filter")
                    }
                    // Sums wrap modulo 256, as the filters define, e.g. 250 + 10 stores 4.
                    pixels[outStart + x] = (value and 0xff).toByte()
                }
            }
            return TextureImage(pixels, width, height)
        }

        /** Strips a leading "lib" and a trailing ".so" from a native library file name. */
        @JvmStatic
        fun libraryBaseName(name: String): String {
            // "libfoo.so" becomes "foo", "foo.so" also becomes "foo", and a name with neither part
            // is returned unchanged.
            return (if (name.startsWith("lib")) name.substring(3) else name).removeSuffix(".so")
        }

        @JvmStatic
        fun toFloatBuffer(array: FloatArray): FloatBuffer {
            // The buffer is direct, in native byte order, with 4 bytes per float. put advances the
            // position to the end, so it is reset to 0 for readers such as glBufferData.
            val buffer = ByteBuffer
                .allocateDirect(array.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(array)
            (buffer as Buffer).position(0)
            return buffer
        }

        /** Halves the image with a 2x2 box filter, level by level, down to 1x1. */
        @JvmStatic
        fun buildMipmapChain(base: TextureImage): ArrayList<TextureImage> {
            // Level 0 is the base object itself, not a copy; each pass halves both sides but keeps
            // at least 1.
            val chain = arrayListOf(base)
            var level = base
            while (true) {
                val lw = level.width
                val lh = level.height
                if (lw <= 1 && lh <= 1) {
                    break
                }
                // A 5x3 base gives 2x1 and then 1x1, three levels in all; the loop stops once both
                // sides are 1.
                val nw = max(1, lw shr 1)
                val nh = max(1, lh shr 1)
                val px = level.pixels
                val out = ByteArray(nw * nh * 4)
                for (y in 0 until nh) {
                    // Clamping repeats the last row or column where a side is 1, so a 2x1 level
                    // averages each pixel with itself. With an odd side the last row or column is
                    // dropped, e.g. column 4 of a width-5 level.
                    val y0 = min(y * 2, lh - 1)
                    val y1 = min(y * 2 + 1, lh - 1)
                    for (x in 0 until nw) {
                        val x0 = min(x * 2, lw - 1)
                        val x1 = min(x * 2 + 1, lw - 1)
                        val i00 = (y0 * lw + x0) * 4
                        val i01 = (y0 * lw + x1) * 4
                        val i10 = (y1 * lw + x0) * 4
                        val i11 = (y1 * lw + x1) * 4
                        val dst = (y * nw + x) * 4
                        for (c in 0 until 4) {
                            val sum = (px[i00 + c].toInt() and 0xff) + (px[i01 + c].toInt() and 0xff) +
                                (px[i10 + c].toInt() and 0xff) + (px[i11 + c].toInt() and 0xff)
                            // Adding 2 before the shift rounds to nearest: samples 1, 2, 2, 2 sum
                            // to 7 and store 2.
                            out[dst + c] = ((sum + 2) shr 2).toByte()
                        }
                    }
                }
                level = TextureImage(out, nw, nh)
                chain.add(level)
            }
            return chain
        }

        /** Cuts a sheet into equally sized cells, taken in row order. */
        @JvmStatic
        fun splitIntoTiles(src: TextureImage, sheet: LayerSheet): ArrayList<TextureImage> {
            // Integer division drops leftover pixels at the right and bottom. frames must not
            // exceed cols times rows, or the copy runs past src and arraycopy throws.
            val cellW = src.width / sheet.cols
            val cellH = src.height / sheet.rows
            val out = ArrayList<TextureImage>(sheet.frames)
            for (slot in 0 until sheet.frames) {
                // Slots fill rows left to right: with 4 cols, slot 6 is column 2 of row 1.
                val x0 = slot % sheet.cols * cellW
                val y0 = slot / sheet.cols * cellH
                val px = ByteArray(cellW * cellH * 4)
                for (row in 0 until cellH) {
                    // Each row of a cell is contiguous in the sheet, so it is copied in a single
                    // call of cellW * 4 bytes.
                    System.arraycopy(
                        src.pixels,
                        ((y0 + row) * src.width + x0) * 4,
                        px,
                        row * cellW * 4,
                        cellW * 4,
                    )
                }
                out.add(TextureImage(px, cellW, cellH))
            }
            return out
        }

        @JvmStatic
        fun slerpQuaternion(t: Double, a: DoubleArray, b: DoubleArray, out: DoubleArray) {
            // The dot product is computed before any write, and each out[i] reads only a[i] and
            // b[i], so out may be the same array as a or b.
            val dot = a[0] * b[0] + a[1] * b[1] + a[2] * b[2] + a[3] * b[3]
            // Linear interpolation on the short arc: b is flipped when the dot product is negative.
            val det = if (dot < 0.0) -1.0 else 1.0
            for (i in 0 until 4) {
                // The result is not renormalized: halfway between (0,0,0,1) and (1,0,0,0) gives
                // (0.5,0,0,0.5), with length about 0.707. quaternionToMatrix divides by the length
                // before use.
                out[i] = a[i] + t * (det * b[i] - a[i])
            }
        }

        @JvmStatic
        fun checkGlError(tag: String) {
            if (CoreSupport.glDebugChecks) {
                val error = GLES20.glGetError()
                if (error != 0) {
                    Integer.toHexString(error)
                }
            }
        }

        /** Shepperd's method: picks the largest component so sqrt never sees a negative. */
        @JvmStatic
        fun matrixToQuaternion(m: DoubleArray, off: Int, out: DoubleArray) {
            // m holds a row-major 3x3 starting at off; out is written as (x, y, z, w).
            val m00 = m[off]
            val m01 = m[off + 1]
            val m02 = m[off + 2]
            val m10 = m[off + 3]
            val m11 = m[off + 4]
            val m12 = m[off + 5]
            val m20 = m[off + 6]
            val m21 = m[off + 7]
            val m22 = m[off + 8]
            val trace = m00 + m11 + m22
            // For the identity, trace is 3, so s = 4, w = 1 and x, y, z are 0. Otherwise the
            // branch follows the largest diagonal entry, and that component becomes s/4.
            if (trace > 0) {
                val s = sqrt(trace + 1.0) * 2
                out[3] = s * 0.25
                out[0] = (m21 - m12) / s
                out[1] = (m02 - m20) / s
                out[2] = (m10 - m01) / s
            } else if (m00 > m11 && m00 > m22) {
                val s = sqrt(1.0 + m00 - m11 - m22) * 2
                out[3] = (m21 - m12) / s
                out[0] = s * 0.25
                out[1] = (m01 + m10) / s
                out[2] = (m02 + m20) / s
            } else if (m11 > m22) {
                val s = sqrt(1.0 + m11 - m00 - m22) * 2
                out[3] = (m02 - m20) / s
                out[0] = (m01 + m10) / s
                out[1] = s * 0.25
                out[2] = (m12 + m21) / s
            } else {
                val s = sqrt(1.0 + m22 - m00 - m11) * 2
                out[3] = (m10 - m01) / s
                out[0] = (m02 + m20) / s
                out[1] = (m12 + m21) / s
                out[2] = s * 0.25
            }
        }

        /** Multiplies two row-major 3x3 matrices: out = a * b. */
        @JvmStatic
        fun multiplyMat3(
            a: DoubleArray, aOff: Int, b: DoubleArray, bOff: Int, out: DoubleArray, outOff: Int,
        ) {
            // c is the output row and r the column, so out[c][r] is row c of a dotted with column
            // r of b. out must not overlap a or b, since their entries are still read after
            // earlier outputs are written.
            for (c in 0 until 3) {
                for (r in 0 until 3) {
                    val aI = aOff + c * 3
                    out[outOff + c * 3 + r] =
                        a[aI] * b[bOff + r] + a[aI + 1] * b[bOff + 3 + r] + a[aI + 2] * b[bOff + 6 + r]
                }
            }
        }

        /** Writes the row-major 3x3 rotation matrix of the normalized quaternion (x, y, z, w). */
        @JvmStatic
        fun quaternionToMatrix(q: DoubleArray, out: DoubleArray) {
            val qx = q[0]
            val qy = q[1]
            val qz = q[2]
            val qw = q[3]
            // Dividing by the length lets any nonzero quaternion be passed; a zero quaternion
            // yields NaN throughout.
            val length = sqrt(qw * qw + (qz * qz + (qy * qy + qx * qx)))
            val x = q[0] / length
            val y = q[1] / length
            val z = q[2] / length
            val w = q[3] / length
            val yy = y * y
            val zz = z * z
            // out is row-major, with indices 0..2 forming the first row; the unit quaternion
            // (0,0,0,1) gives the identity.
            out[0] = 1.0 - (yy + zz) * 2.0
            val xy = x * y
            val zw = z * w
            out[1] = (xy - zw) * 2.0
            val xz = x * z
            val yw = y * w
            out[2] = (xz + yw) * 2.0
            out[3] = (xy + zw) * 2.0
            val xx = x * x
            out[4] = 1.0 - (zz + xx) * 2.0
            val yz = y * z
            val xw = x * w
            out[5] = (yz - xw) * 2.0
            out[6] = (xz - yw) * 2.0
            out[7] = (yz + xw) * 2.0
            out[8] = 1.0 - (xx + yy) * 2.0
        }

        /** Suspends until the producer is closed, then runs [block]. */
        @JvmStatic
        fun awaitClose(scope: ProducerScope<*>, block: () -> Unit, continuation: Continuation<Any?>): Any? {
            val frame: AwaitCloseContinuation
            // A set top bit in label marks a frame being re-entered on resumption; it is cleared
            // and the frame reused. Any other continuation gets a new frame wrapping it.
            if (continuation is AwaitCloseContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                continuation.label -= Int.MIN_VALUE
                frame = continuation
            } else {
                frame = AwaitCloseContinuation(continuation)
            }
            val result = frame.result
            var onClose = block
            when (frame.label) {
                0 -> {
                    CoroutineHelpers.throwOnFailure(result)
                    // Only the coroutine whose Job is the scope itself may wait here. From any
                    // other context it reports an illegal state and returns null.
                    if (frame.callerContext.get(Job) !== scope) {
                        ErrorLog.illegalState("awaitClose() can only be invoked from the producer context")
                        return null
                    }
                    val outcome = try {
                        // block is saved in the frame before suspending, because this call returns
                        // and the label 1 path resumes with only the frame.
                        frame.savedBlock = block
                        frame.label = 1
                        val waiter = CancellableWaiter(frame.intercepted(), 1)
                        waiter.initCancellability()
                        // The close listener resumes waiter when scope closes. getResult returns
                        // COROUTINE_SUSPENDED if the scope hasn't closed yet; otherwise control
                        // falls through and block runs at once.
                        scope.invokeOnClose(CloseListener(waiter, 1))
                        waiter.getResult()
                    } catch (e: Throwable) {
                        // If setting up the wait throws, block still runs once before the error
                        // propagates.
                        block.invoke()
                        throw e
                    }
                    if (outcome === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                1 -> {
                    onClose = frame.savedBlock
                    try {
                        // A failed resume, such as cancellation of the waiting coroutine, still
                        // runs the saved block before rethrowing.
                        CoroutineHelpers.throwOnFailure(result)
                    } catch (e: Throwable) {
                        onClose.invoke()
                        throw e
                    }
                }
                else -> {
                    ErrorLog.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            // Both the immediate path and a normal resume end here, so block runs exactly once per
            // completed wait.
            onClose.invoke()
            return Unit
        }

        /**
         * Each byte is masked with 0xff to avoid sign extension: bytes 0,0,1,0 read as 256, and
         * four 0xFF bytes read as -1. at + 3 must lie inside the array.
         */
        @JvmStatic
        fun readBigEndianInt(bytes: ByteArray, at: Int): Int =
            ((bytes[at].toInt() and 0xff) shl 24) or
                ((bytes[at + 1].toInt() and 0xff) shl 16) or
                ((bytes[at + 2].toInt() and 0xff) shl 8) or
                (bytes[at + 3].toInt() and 0xff)

        /** Multiplies the color channels of every RGBA pixel by its alpha, rounding to nearest. */
        @JvmStatic
        fun premultiplyAlpha(image: TextureImage): TextureImage {
            // Works on 4-byte groups, so pixels.size should be a multiple of 4, and alpha is
            // copied unchanged. Channel 200 with alpha 128 gives (25600 + 127) / 255 = 100.
            val src = image.pixels
            val out = ByteArray(src.size)
            var i = 0
            while (i < src.size) {
                val alphaIndex = i + 3
                val alpha = src[alphaIndex].toInt() and 0xff
                for (c in 0 until 3) {
                    val idx = i + c
                    out[idx] = (((src[idx].toInt() and 0xff) * alpha + 127) / 255).toByte()
                }
                out[alphaIndex] = alpha.toByte()
                i += 4
            }
            return TextureImage(out, image.width, image.height)
        }

        /** Multiplies row-major 3x3 matrices with the first one transposed: out = aT * b. */
        @JvmStatic
        fun multiplyTransposedMat3(
            a: DoubleArray, aOff: Int, b: DoubleArray, bOff: Int, out: DoubleArray, outOff: Int,
        ) {
            // out[r][c] is column r of a dotted with column c of b. The same no-overlap rule as
            // multiplyMat3 applies, since a and b are read after some out entries are written.
            for (r in 0 until 3) {
                for (c in 0 until 3) {
                    out[r * 3 + outOff + c] =
                        a[aOff + r] * b[bOff + c] + a[aOff + 3 + r] * b[bOff + 3 + c] + a[aOff + 6 + r] * b[bOff + 6 + c]
                }
            }
        }

        @JvmStatic
        fun cancelJob(context: CoroutineContext, cause: CancellationException?) {
            // A context without a Job leaves nothing to cancel; a null cause makes the Job use its
            // default cancellation exception.
            val job = context.get(Job) as Job?
            if (job != null) {
                job.cancel(cause)
            }
        }

        @JvmStatic
        @Throws(ExecutionException::class)
        fun getDone(future: Future<*>): Any? {
            // Requires an already completed future, so the get below never blocks; an
            // ExecutionException from a failed future propagates.
            Checks.checkState(future.isDone, "Future was expected to be done, $future")
            return getUninterruptibly(future)
        }

        @JvmStatic
        fun buildFuture(resolver: Awaitable): ObservableFuture {
            // The completer is wired to its future and given a cancellation future before the
            // resolver runs, so the resolver may complete it synchronously or keep it for later.
            val completer = Completer()
            completer.cancellationFuture = SettableFuture.create<Any>()
            val future = ObservableFuture(completer)
            completer.future = future
            // The tag defaults to the resolver's class and is replaced by any non-null value
            // returned from awaitResult.
            completer.tag = resolver.javaClass
            try {
                val tag = resolver.awaitResult(completer)
                if (tag != null) {
                    completer.tag = tag
                }
            } catch (e: Exception) {
                // An Exception thrown by the resolver fails the returned future rather than
                // reaching the caller; other Throwables, such as Errors, still propagate.
                future.setException(e)
            }
            return future
        }

        @JvmStatic
        fun identityHex(value: Any?): String {
            // Based on the identity hash, so an overridden hashCode has no effect; 255 prints as
            // "ff".
            return Integer.toHexString(System.identityHashCode(value))
        }

        @JvmStatic
        fun describeCaptureModes(captureModes: Int) {
            val captureModeNames = ArrayList<String>()
            // Names are collected in the order IMAGE_CAPTURE, PREVIEW, VIDEO_CAPTURE, regardless
            // of the bit values.
            if ((captureModes and 4) != 0) {
                captureModeNames.add("IMAGE_CAPTURE")
            }

            if ((captureModes and 1) != 0) {
                captureModeNames.add("PREVIEW")
            }

            if ((captureModes and 2) != 0) {
                captureModeNames.add("VIDEO_CAPTURE")
            }

            val stringBuilder = StringBuilder()
            val separator = "|"
            var i = 0
            val iterator = captureModeNames.iterator()
            while (iterator.hasNext()) {
                stringBuilder.append(iterator.next())
                // The separator goes only between names: mask 5 builds "IMAGE_CAPTURE|PREVIEW",
                // and mask 0 builds an empty string.
                if (++i >= captureModeNames.size) {
                    break
                }

                stringBuilder.append(separator)
            }
        }

        /** Waits for the future, retrying on interruption and restoring the interrupt flag afterwards. */
        @JvmStatic
        @Throws(ExecutionException::class)
        fun getUninterruptibly(future: Future<*>): Any? {
            var interrupted = false
            while (true) {
                // An interrupt only records the flag and retries get. The flag is set again before
                // both the normal return and a rethrown ExecutionException or
                // CancellationException.
                val value = try {
                    future.get()
                } catch (e: InterruptedException) {
                    interrupted = true
                    continue
                } catch (e: Throwable) {
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                    throw e
                }
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
                return value
            }
        }

        @JvmStatic
        fun immediateOf(value: Any?): ResolvedFuture {
            // All null results share the single NULL_RESULT instance; any other value gets a new
            // ResolvedFuture.
            if (value == null) {
                return ResolvedFuture.NULL_RESULT
            }
            return ResolvedFuture(value, 0)
        }

        @JvmStatic
        fun invokeOnCompletion(
            job: JobHandle,
            onCancelling: Boolean,
            handler: CompletionCallback,
            defaultsMask: Int,
        ): kotlinx.coroutines.DisposableHandle {
            var cancelling = onCancelling
            var invokeImmediately = false
            // Bit 1 of defaultsMask forces cancelling to false, and bit 2 sets invokeImmediately.
            // Mask 3 with onCancelling true gives false and true.
            if ((defaultsMask and 1) != 0) {
                cancelling = false
            }
            if ((defaultsMask and 2) != 0) {
                invokeImmediately = true
            }
            if (job is JobHandle) {
                return job.onCompletion(cancelling, invokeImmediately, handler)
            }
            val reference = CallbackReference(
                1, handler, CallbackInvoker::class.java, "invoke", "invoke(Ljava/lang/Throwable;)V", 0, 0, 0,
            )
            return job.onCompletion(cancelling, invokeImmediately, CallbackAdapter(reference))
        }

        @JvmStatic
        fun maxValue(initial: Int, vararg values: Int): Int {
            // With no extra values the initial value is returned: maxValue(3) is 3, and
            // maxValue(3, 7, 5) is 7.
            var result = initial
            for (value in values) {
                result = max(result, value)
            }
            return result
        }

        @JvmStatic
        fun toSettledFuture(future: ObservableFuture): ObservableFuture {
            // allAsList runs every surface future through here before combining them. A finished
            // future is returned as is; a pending one is wrapped through buildFuture.
            if (future.isDone) {
                return future
            }
            return buildFuture(FutureForwarder(future, 0))
        }
    }
}
