/*
 * Collects independent top-level helpers: camera and display rotation arithmetic,
 * collection-to-array conversion in the style of Collection.toArray, little-endian byte reading
 * and writing, zlib compression and decompression, context and Activity lookup, JSON parsing of
 * vertex bases into PoseEstimator, face-landmark geometry, and pushing window size into a
 * FlutterEngine. The only mutable shared state is the lazily created main-thread Handler, guarded
 * by handlerLock. A few helpers are layered on others: readLittleEndianLong reads through
 * readFully, writeShort goes through writeLittleEndian, and updateDisplayMetrics needs
 * findActivity to find an Activity first.
 */
@file:JvmName("CameraUtils")

package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import android.graphics.Rect
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.Inflater
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import kotlin.math.atan2
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import io.flutter.embedding.engine.FlutterEngine
import org.json.JSONObject

@Volatile private var mainHandler: Handler? = null
private val handlerLock = Any()
fun checkRadix(radix: Int) {
    if (radix !in Character.MIN_RADIX..Character.MAX_RADIX) {
        throw IllegalArgumentException("radix $radix was not in valid range ${ IntRange(Character.MIN_RADIX, Character.MAX_RADIX) }")
    }
}
/**
 * Front-facing example: sensor 270, display 90 gives (90 - 270 + 360) % 360 = 180. Back-facing
 * example: sensor 90, display 270 gives 360 % 360 = 0. Adding 360 before the modulo keeps the
 * front-facing result non-negative for inputs in 0..359.
 */
fun getCameraOrientation(sensorOrientation: Int, displayRotation: Int, isFrontFacing: Boolean): Int {
    val cameraOrientationDegrees = if (isFrontFacing) {
        (displayRotation - sensorOrientation + 360) % 360
    } else {
        (displayRotation + sensorOrientation) % 360
    }
    // Only the tag handling of the debug log remains; no message is written.
    val tag = GfxSchemaReader.truncateTag("CameraOrientationUtil")
    if (GfxSchemaReader.logLevel > 2 && !Log.isLoggable(tag, 2)) {
        return cameraOrientationDegrees
    }
    GfxSchemaReader.truncateTag("CameraOrientationUtil")
    return cameraOrientationDegrees
}
/**
 * Loops because a single read may return fewer bytes than asked for; each pass asks only for the
 * remaining gap. A negative read means the stream ended early, so it reports through ErrorLog and
 * yields null instead of a partly filled array.
 */
fun readFully(inputStream: InputStream, size: Int): ByteArray? {
    val stream = ByteArray(size)
    var totalBytesRead = 0
    while (totalBytesRead < size) {
        val result = inputStream.read(stream, totalBytesRead, size - totalBytesRead)
        if (result < 0) {
            ErrorLog.illegalState("Not enough bytes to read: $size")
            return null
        }
        totalBytesRead += result
    }
    return stream
}
/**
 * Sizes the array from collection.size but trusts the iterator: if the iterator yields fewer
 * elements the result is trimmed, and if it yields more the array grows by about 1.5x.
 */
fun toObjectArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        return EMPTY_ARRAY
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        return EMPTY_ARRAY
    }
    var result: Array<Any?> = arrayOfNulls(size)
    var i = 0
    while (true) {
        val i2 = i + 1
        result[i] = iterator.next()
        if (i2 >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            // Example: 4 slots filled with more to come gives (4 * 3 + 1) >>> 1 = 6. If that
            // arithmetic overflows and is not larger than i2, the size jumps to 2147483645, and an
            // OutOfMemoryError is thrown once that cap is already reached.
            var newSize = (i2 * 3 + 1).ushr(1)
            if (newSize <= i2) {
                if (i2 >= 2147483645) {
                    throw OutOfMemoryError()
                }
                newSize = 2147483645
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            return result.copyOf(i2)
        }
        i = i2
    }
}
/**
 * Follows the Collection.toArray(T[]) contract: the caller's array is reused when it is large
 * enough, otherwise a new array of the same component type is created by reflection. Growth and
 * trimming work as in toObjectArray.
 */
fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    var allocatedArray: Array<Any?>
    if (size != 0) {
        val it = collection.iterator()
        if (it.hasNext()) {
            var i = 0
            allocatedArray = if (size <= array.size) array else {
                val c = array.javaClass.componentType
                @Suppress("UNCHECKED_CAST")
                java.lang.reflect.Array.newInstance(c, size) as Array<Any?>
            }
            while (true) {
                val i2 = i + 1
                allocatedArray[i] = it.next()
                if (i2 >= allocatedArray.size) {
                    if (!it.hasNext()) {
                        return allocatedArray
                    }
                    var newSize = (i2 * 3 + 1).ushr(1)
                    if (newSize <= i2) {
                        if (i2 >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    allocatedArray = allocatedArray.copyOf(newSize)
                } else if (!it.hasNext()) {
                    // When the caller's array has room to spare, the slot just after the last
                    // element is set to null to mark the end, e.g. 3 elements in a 5-slot array
                    // null index 3. Indexes 4 and up are left untouched.
                    if (allocatedArray === array) {
                        array[i2] = null
                        return array
                    }
                    return allocatedArray.copyOf(i2)
                }
                i = i2
            }
        }
    }
    // For an empty collection the caller's array is returned with index 0 nulled, so it reads as
    // holding zero elements.
    allocatedArray = array
    if (allocatedArray.size > 0) {
        allocatedArray[0] = null
    }
    return allocatedArray
}
val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)
fun surfaceRotationToDegrees(rotation: Int): Int {
    return when (rotation) {
        android.view.Surface.ROTATION_0 -> 0
        android.view.Surface.ROTATION_90 -> 90
        android.view.Surface.ROTATION_180 -> 180
        android.view.Surface.ROTATION_270 -> 270
        else -> {
            // Unknown rotation constants are reported, and 0 is the fallback if the reporter
            // returns.
            ErrorLog.illegalArgument("Unsupported surface rotation: $rotation")
            0
        }
    }
}
/**
 * Starts from the application context, then on API 34+ rebinds it to the caller's display id and
 * on API 30+ copies the caller's attribution tag. Each step runs only when the values differ, so
 * the app context is returned unchanged when nothing differs.
 */
fun getApplicationContextCompat(context: Context): Context {
    var result = context.applicationContext
    val sdkExtensionsInt = Build.VERSION.SDK_INT
    if (sdkExtensionsInt >= 34) {
        val deviceId = DisplayContexts.displayId(context)
        if (deviceId != DisplayContexts.displayId(result)) {
            result = DisplayContexts.forDisplay(result, deviceId)
        }
    }
    if (sdkExtensionsInt >= 30) {
        val attributionTag = AttributionContextHelper.getAttributionTag(context)
        if (attributionTag != AttributionContextHelper.getAttributionTag(result)) {
            return AttributionContextHelper.createAttributionContext(result, attributionTag)
        }
    }
    return result
}
/**
 * Byte i is shifted by i * 8 bits, so bytes [0x01, 0x02] give 0x0201 = 513. Masking with 0xFF
 * keeps a byte such as 0xFF at 255 instead of letting sign extension turn it into -1.
 */
fun readLittleEndianLong(inputStream: InputStream, size: Int): Long {
    val bytes = readFully(inputStream, size)
    var result = 0L
    for (i in 0 until size) {
        result += (bytes!![i].toInt() and 0xFF).toLong() shl i * 8
    }
    return result
}
/**
 * Maps a primitive Java class to its wrapper, e.g. int to java.lang.Integer, and returns
 * non-primitive classes unchanged. The cast requires the KClass to be backed by
 * ClassBasedDeclarationContainer.
 */
fun toBoxedClass(reference: KClass<*>): Class<*> {
    val clazz: Class<*> = (reference as ClassBasedDeclarationContainer).jClass
    if (clazz.isPrimitive) {
        return when (clazz.name) {
            "double" -> Double::class.javaObjectType
            "int" -> Int::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "char" -> Char::class.javaObjectType
            "long" -> Long::class.javaObjectType
            "void" -> Void::class.javaObjectType
            "boolean" -> Boolean::class.javaObjectType
            "float" -> Float::class.javaObjectType
            "short" -> Short::class.javaObjectType
            else -> {
                clazz
            }
        }
    }
    return clazz
}
/**
 * Double-checked locking: the fast path skips the lock once the handler exists, and the re-check
 * inside the lock stops two racing threads from each creating one.
 */
fun getMainHandler(): Handler {
    mainHandler?.let { return it }
    synchronized(handlerLock) {
        if (mainHandler == null) {
            mainHandler = CameraUtil.createHandler(Looper.getMainLooper())
        }
    }
    return mainHandler!!
}
/**
 * Closing the DeflaterOutputStream via use flushes the final compressed block before toByteArray.
 * The finally block ends the Deflater to free its native memory even if writing throws.
 */
fun deflate(inputBuffer: ByteArray): ByteArray {
    val deflater = Deflater(Deflater.BEST_SPEED)
    try {
        val bytesOut = ByteArrayOutputStream()
        DeflaterOutputStream(bytesOut, deflater).use { stream ->
            stream.write(inputBuffer)
        }
        return bytesOut.toByteArray()
    } finally {
        deflater.end()
    }
}
val SEALED = StateMarker("SEALED", 4)
/**
 * Flags are tested in the order 4, 1, 2, so flags = 5 produce "IMAGE_CAPTURE|PREVIEW".
 */
fun describeCaptureFlags(flags: Int) {
    val description: MutableList<String?> = ArrayList()
    if (flags and 4 != 0) {
        description.add("IMAGE_CAPTURE")
    } // 4
    if (flags and 1 != 0) {
        description.add("PREVIEW")
    } // 1
    if (flags and 2 != 0) {
        description.add("VIDEO_CAPTURE")
    } // 2
    // The joined description is built but not returned.
    val result = StringBuilder()
    for (i in description.indices) {
        result.append(description[i])
        if (i < description.size - 1) {
            result.append("|")
        }
    }
}
val COMPLETING_RETRY = StateMarker("COMPLETING_RETRY", 4)
val COMPLETING_WAITING_CHILDREN = StateMarker("COMPLETING_WAITING_CHILDREN", 4)
/**
 * Writes the lowest numBytes bytes, least significant first, so value 513 with numBytes 2 writes
 * 0x01, 0x02. Any higher bytes are dropped.
 */
fun writeLittleEndian(outputStream: ByteArrayOutputStream, value: Long, numBytes: Int) {
    val buffer = ByteArray(numBytes)
    for (i in 0 until numBytes) {
        buffer[i] = (value shr i * 8 and 0xFF).toByte()
    }
    outputStream.write(buffer)
}
fun writeShort(outputStream: ByteArrayOutputStream, s: Int) {
    writeLittleEndian(outputStream, s.toLong(), 2)
}
/**
 * Feeds the Inflater 2048-byte chunks into one output buffer of exactly uncompressedDataSize
 * bytes. The loop stops when the stream is finished, a dictionary is needed, or the compressed
 * byte count is reached. The checks that follow require that exactly compressedDataSize input
 * bytes were counted and that the inflater reached the end of the stream. DataFormatException is
 * rethrown as IllegalStateException.
 */
fun inflateStream(zipStream: FileInputStream, compressedDataSize: Int, uncompressedDataSize: Int): ByteArray {
    val inflater = Inflater()
    val uncompressedData: ByteArray
    try {
        uncompressedData = ByteArray(uncompressedDataSize)
        val inputBuffer = ByteArray(2048)
        var totalInputDataRead = 0
        var totalUncompressedDataRead = 0
        while (!inflater.finished() && !inflater.needsDictionary() &&
            totalInputDataRead < compressedDataSize) {
            val numBytesRead = zipStream.read(inputBuffer)
            check(numBytesRead >= 0) {
                "Invalid zip data. Stream ended after \$totalBytesRead bytes. Expected " +
                        "$compressedDataSize bytes"
            }
            inflater.setInput(inputBuffer, 0, numBytesRead)
            try {
                val inflatedBytes = inflater.inflate(
                    uncompressedData,
                    totalUncompressedDataRead,
                    uncompressedDataSize - totalUncompressedDataRead
                )
                totalUncompressedDataRead += inflatedBytes
                totalInputDataRead += numBytesRead
            } catch (e: DataFormatException) {
                throw IllegalStateException(e.message)
            }
        }
        check(totalInputDataRead == compressedDataSize) {
            "Didn't read enough bytes during decompression. " +
                    "expected=$compressedDataSize actual=$totalInputDataRead"
        }
        check(inflater.finished()) { "Inflater did not finish" }
    } finally {
        inflater.end()
    }
    return uncompressedData
}
/**
 * Proceeds only when the current Job is the producer scope itself; otherwise it reports and
 * returns without calling cleaner. It suspends until the channel closes, and the finally block
 * runs cleaner on both normal close and cancellation.
 */
suspend fun awaitClose2(awaitClose: ProducerScope<*>, cleaner: () -> Unit) {
    if (coroutineContext[Job] !== awaitClose) {
        ErrorLog.illegalState("awaitClose() can only be invoked from the producer context")
        return
    }
    try {
        suspendCancellableCoroutine<Unit> { continuation ->
            awaitClose.invokeOnClose { continuation.resume(Unit) }
        }
    } finally { cleaner.invoke() }
}
/**
 * Points 0 and 1 set the center and the absolute width and height; the vector from point 2 to
 * point 3 sets the angle.
 */
fun rotatedRectFromPoints(x0: Float, y0: Float, x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float): RotatedRect {
    val width = abs(x1 - x0)
    val height = abs(y1 - y0)
    val rawOrientation = atan2(y3 - y2, x3 - x2)
    // Wraps the angle into [-pi, pi)
    val normalizedOrientation = rawOrientation - floor((3.1415927f + rawOrientation) / 6.2831855f) * 6.2831855f
    return RotatedRect((x0 + x1) / 2f, (y0 + y1) / 2f, width, height, normalizedOrientation)
}
/**
 * Recurses into every child even after one reports failure, because the recursive call is
 * evaluated before the && with the running result. A directory whose listing returns null yields
 * false.
 */
fun deleteRecursively(file: File): Boolean {
    if (file.isDirectory) {
        val listFiles = file.listFiles()
        if (listFiles == null) {
            return false
        }
        var allSucceeded = true
        for (child in listFiles) {
            val result = deleteRecursively(child)
            allSucceeded = result && allSucceeded
        }
        return allSucceeded
    } else {
        file.delete()
        return true
    }
}
val TRUE_FLAG = EmptyState(true)
val OTHER_EYE_LANDMARK_IDS = intArrayOf(263, 362, 386, 374)
val EYE_LANDMARK_IDS = intArrayOf(33, 133, 159, 145)
/**
 * Example: value 15 between 10 and 20 gives 0.5, and 25 clamps to 1.0. A reversed range also
 * works: start 20, end 10, value 15 gives 0.5.
 */
fun inverseLerpClamped(value: Double, start: Double, end: Double): Double {
    return min(1.0, max(0.0, (value - start) / (end - start)))
}
/**
 * xyz is a flat array of x, y, z triples, so index k reads entries 3k to 3k+2; index 2 reads
 * xyz[6..8]. Every scale is set to 1.0. A missing entry throws JSONException.
 */
fun parseBasisWithIndices(basisJson: String, indices: IntArray): PoseEstimator {
    val xyz = JSONObject(basisJson).getJSONArray("xyz")
    val vertices = DoubleArray(indices.size * 3)
    for (i in indices.indices) {
        for (j in 0 until 3) vertices[i * 3 + j] = xyz.getDouble(indices[i] * 3 + j)
    }
    return PoseEstimator(indices, DoubleArray(indices.size) { 1.0 }, vertices)
}
val COMPLETING_ALREADY = StateMarker("COMPLETING_ALREADY", 4)
/**
 * Walks the baseContext chain of wrappers until it meets an Activity. A null or non-wrapper
 * context ends the walk with null.
 */
fun findActivity(context: Context?): Activity? {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is Activity) {
            return ctx
        }
        ctx = ctx.baseContext
    }
    return null
}
/**
 * Landmarks are read as x, y pairs at adjacent indices, e.g. 789 and 790. ratios[4] and ratios[5]
 * are two points projected onto the unit vector (nasalDx, nasalDy), each divided by irisDiameter.
 * ratios needs at least 6 slots, and it is left untouched by this function when computeFaceShape
 * fails.
 */
fun fillPupilRatios(landmarks: FloatArray, ratios: DoubleArray): Boolean {
    if (!Utils.computeFaceShape(landmarks, ratios)) return false
    val irisDiameter = hypot(landmarks[789].toDouble() - landmarks[99], landmarks[790].toDouble() - landmarks[100])
    val cornerX = (landmarks[39].toDouble() + landmarks[42]) * 0.5
    val cornerY = (landmarks[40].toDouble() + landmarks[43]) * 0.5
    val nasalDx = cornerX - (landmarks[99].toDouble() + landmarks[789]) * 0.5
    val nasalDy = cornerY - (landmarks[100].toDouble() + landmarks[790]) * 0.5
    val nasalLength = hypot(nasalDx, nasalDy)
    // Written as a negated comparison so that a NaN length is rejected along with lengths at or
    // below 0.001, before the division that follows.
    if (!(nasalLength > 0.001)) return false
    val nx = nasalDx / nasalLength
    val ny = nasalDy / nasalLength
    ratios[4] = ((cornerX - landmarks[183]) * nx + (cornerY - landmarks[184]) * ny) / irisDiameter
    ratios[5] = ((cornerX - landmarks[873]) * nx + (cornerY - landmarks[874]) * ny) / irisDiameter
    return true
}
/**
 * Each basis entry is an [index, scale] pair, and the index selects a vertex triple from xyz just
 * as in parseBasisWithIndices.
 */
fun parseBasis(basisJson: String): PoseEstimator {
    val obj = JSONObject(basisJson)
    val xyz = obj.getJSONArray("xyz")
    val basisJsonArr = obj.getJSONArray("basis")
    val indices = IntArray(basisJsonArr.length())
    val scales = DoubleArray(basisJsonArr.length())
    val basisVertices = DoubleArray(basisJsonArr.length() * 3)
    for (i in 0 until basisJsonArr.length()) {
        val item = basisJsonArr.getJSONArray(i)
        indices[i] = item.getInt(0)
        scales[i] = item.getDouble(1)
        for (j in 0 until 3) {
            basisVertices[i * 3 + j] = xyz.getDouble(indices[i] * 3 + j)
        }
    }
    return PoseEstimator(indices, scales, basisVertices)
}
fun createImageReader(width: Int, height: Int, format: Int, maxImages: Int): ImageReaderHandle {
    return ImageReaderHandle(ImageReader.newInstance(width, height, format, maxImages))
}
val TOO_LATE_TO_CANCEL = StateMarker("TOO_LATE_TO_CANCEL", 4)
val PAIR_OF_TWO = IntCounter(2)
/**
 * Returns silently when the context has no Activity or when the bounds are inverted. On API 30+ it
 * uses the maximum window bounds; below that it uses the real display size anchored at (0, 0). It
 * sends the width and height in pixels, plus the screen density, to the engine's FlutterJNI.
 */
fun updateDisplayMetrics(context: Context, metrics: FlutterEngine) {
    val activity = findActivity(context) ?: return
    val bounds = if (Build.VERSION.SDK_INT >= 30) {
        val wm = activity.getSystemService(WindowManager::class.java)
        wm!!.maximumWindowMetrics.bounds
    } else {
        @Suppress("DEPRECATION")
        val wm = activity.getSystemService("window") as WindowManager
        val display = wm.defaultDisplay
        val point = Point()
        display.getRealSize(point)
        Rect(0, 0, point.x, point.y)
    }
    val insets = if (Build.VERSION.SDK_INT >= 30) {
        if (Build.VERSION.SDK_INT < 30) {
            throw Exception("Incompatible SDK version")
        }
        WindowMetricsCompat.INSTANCE.computeMetrics(activity)
    } else {
        when {
            Build.VERSION.SDK_INT >= 34 -> MetricsApi34()
            Build.VERSION.SDK_INT >= 31 -> MetricsApi31()
            Build.VERSION.SDK_INT >= 30 -> MetricsApi30()
            Build.VERSION.SDK_INT >= 29 -> MetricsApi29()
            else -> MetricsLegacy()
        }.computeMetrics()
    }
    if (bounds.left > bounds.right) {
        ErrorLog.illegalArgument("Left must be less than or equal to right, left: ${bounds.left}, right: ${bounds.right}")
        return
    }
    if (bounds.top > bounds.bottom) {
        ErrorLog.illegalArgument("top must be less than or equal to bottom, top: ${bounds.top}, bottom: ${bounds.bottom}")
        return
    }
    // Width and height are taken from a fresh Rect built only after both ordering checks have
    // passed.
    val bounds2 = Rect(bounds.left, bounds.top, bounds.right, bounds.bottom)
    metrics.flutterJNI.updateDisplayMetrics(0, bounds2.width().toFloat(), bounds2.height().toFloat(),
        context.resources.displayMetrics.density)
}
val FALSE_FLAG = EmptyState(false)
