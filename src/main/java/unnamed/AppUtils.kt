/*
 * Gathers static helpers for several subsystems: reading a versioned graphics schema and face-mesh
 * basis JSON, building Camera2 capture requests, handling coroutine continuations and producer
 * close, and small platform-version shims for receivers, executors, permissions and window flags.
 * On the camera path, createCaptureRequestFromConfig picks a template and calls applyCaptureIntent
 * for intent overrides. It then sets fps, stabilization and JPEG keys, and calls
 * applyCameraParameters to copy the remaining options before adding targets. The continuation
 * helpers share an atomic reusable-continuation slot: tryAcquireContinuation claims or recycles a
 * cell, and resumeCancellable delivers a cell's result. The object also holds shared marker
 * instances and four volatile fields that any thread may read or write.
 */
package unnamed

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.os.Build
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.util.Range
import android.view.Surface
import android.view.Window
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Objects
import java.util.concurrent.Executor
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

object AppUtils {
    @JvmField
    val STATE_MARKER = SharedLock()
    @JvmField
    val COMPLETING_ALREADY = StateMarker("COMPLETING_ALREADY", 4)
    @JvmField
    val COMPLETING_WAITING_CHILDREN = StateMarker("COMPLETING_WAITING_CHILDREN", 4)
    @JvmField
    val COMPLETING_RETRY = StateMarker("COMPLETING_RETRY", 4)
    @JvmField
    val TOO_LATE_TO_CANCEL = StateMarker("TOO_LATE_TO_CANCEL", 4)
    @JvmField
    val SEALED = StateMarker("SEALED", 4)
    @JvmField
    val FALSE_HOLDER = EmptyState(false)
    @JvmField
    val TRUE_HOLDER = EmptyState(true)
    @JvmField
    val MODE_TWO = TypedToken(2)
    @JvmField
    val MODE_ZERO = TypedToken(0)
    @JvmField
    val MODE_ONE = TypedToken(1)
    @JvmField
    val LIST_VIEW_CLASS = ClassNameRef("android.widget.ListView")
    @JvmField
    val RADIO_GROUP_CLASS = ClassNameRef("android.widget.RadioGroup")
    @JvmField
    val MENU_ITEM_CLASS = ClassNameRef("android.view.MenuItem")
    @JvmField
    val KEYED_FUNCTION = TaggedValue(14)

    /**
     * Shifts value by offset, scales it, then adds base. For example value 5, offset 1, scale 2
     * and base 10 give (5 - 1) * 2 + 10 = 18.
     */
    @JvmStatic
    fun scaleAndOffset(value: Float, offset: Float, scale: Float, base: Float): Float {
        return (value - offset) * scale + base
    }

    /**
     * Reads the v24 gfx schema. Returns null when the templates, or the fields of a template, differ from the
     * reader's own.
     */
    @JvmStatic
    fun parseSchema(obj: JSONObject): ExperienceConfig? {
        // List equality compares element by element, so the templates array must match the
        // reader's template keys in the same order as well as the same names.
        val list = obj.getJSONArray("templates").toStringList()
        val map = ExperienceConfig.TEMPLATE_FIELDS
        if (list == map.keys.toList()) {
            val vector = obj.getJSONObject("requiredSprites")
            val jsonObject = obj.getJSONObject("maxItems")
            val fields = LinkedHashMap<String, List<GameField>>()
            for ((templateName, fieldNames) in map.entries) {
                val templateObject = obj.getJSONObject(templateName)
                // Field names are compared as sets, so their order inside a template does not
                // matter, but any extra or missing field rejects the whole schema.
                if (templateObject.keys().asSequence().toSet() == fieldNames.toSet()) {
                    fields[templateName] = fieldNames.map {
                        val range = templateObject.getJSONObject(it)
                        // Each field becomes a clamp spec from its min, max and default; int falls
                        // back to false when absent, while a missing min, max or default makes
                        // getDouble throw JSONException.
                        GameField(it, null, false, range.getDouble("min"), range.getDouble("max"), range.optBoolean("int", false), range.getDouble("default"), "")
                    }
                } else {
                    // The first template whose fields differ is reported, and the method returns
                    // at once without reading later templates.
                    ErrorLog.reportMismatch("gfx-schema.json v24.", templateName, " fields != the reader's ", fieldNames)
                    return null
                }
            }
            val latency = obj.getInt("formatVersion")
            val schedule = obj.getJSONArray("events").toStringList()
            // Sprite lists and item limits are keyed by every name in the templates array, so
            // requiredSprites and maxItems need an entry for each template or the JSON getters
            // throw.
            val logger = list.associateWith { vector.getJSONArray(it).toStringList() }
            val map2 = list.associateWith { jsonObject.getInt(it) }
            val list3 = obj.getJSONArray("screenFxModes").toStringList()
            val list4 = ModelLimits.SPRING_KEYS
            val logTag = obj.getJSONObject("screenFx").let {
                CameraUtil.parseNamedSchemaFields(it, ExperienceConfig.ZOOM_AND_WIPE_KEYS, "v24 screenFx")
            }
            val list6 = obj.getJSONArray("stylizeModes").toStringList()
            val logtag = obj.getJSONObject("stylize").let {
                CameraUtil.parseNamedSchemaFields(it, ExperienceConfig.PALETTE_KEYS, "v24 stylize")
            }
            // neutralGuard is packed as a three-element array in min, max, default order.
            val vector3 = obj.getJSONObject("neutralGuard").let {
                doubleArrayOf(it.getDouble("min"), it.getDouble("max"), it.getDouble("default"))
            }
            return ExperienceConfig(latency, schedule, list, logger, map2, list3, fields, logTag, list6, logtag, vector3)
        }
        ErrorLog.reportMismatch("gfx-schema.json v24.templates ", list, " != the reader's ", map.keys)
        return null
    }

    @JvmStatic
    fun JSONArray.toStringList(): ArrayList<String> {
        // The list is presized to the array length and filled with getString in index order.
        val list = ArrayList<String>(length())
        for (i in 0 until length()) {
            list.add(getString(i))
        }
        return list
    }

    // Reads the basis indices and weights, and copies the xyz point of each basis index.
    @JvmStatic
    fun parseBasis(j: String): PoseEstimator {
        val O = JSONObject(j)
        val xyz = O.getJSONArray("xyz")
        val basis = O.getJSONArray("basis")
        val idx = IntArray(basis.length())
        val w = DoubleArray(basis.length())
        val bxyz = DoubleArray(basis.length() * 3)
        for (i in 0 until basis.length()) {
            val e = basis.getJSONArray(i)
            idx[i] = e.getInt(0)
            w[i] = e.getDouble(1)
            // Each basis entry is a pair of index and weight; the index selects a point in the
            // flat xyz array. For example index 4 copies xyz[12], xyz[13] and xyz[14] into
            // bxyz[i*3] through bxyz[i*3+2].
            for (k in 0..2) bxyz[i * 3 + k] = xyz.getDouble(idx[i] * 3 + k)
        }
        return PoseEstimator(idx, w, bxyz)
    }

    // Copies the xyz point of each given index; every index gets the weight 1.0.
    @JvmStatic
    fun parseXyzForIndices(xyzJson: String, indices: IntArray): PoseEstimator {
        val xyz = JSONObject(xyzJson).getJSONArray("xyz")
        val n = DoubleArray(indices.size * 3)
        // The output uses the same layout as parseBasis, with point i at n[i*3..i*3+2]; an index
        // past the end of xyz makes getDouble throw JSONException.
        for (i in indices.indices) for (c in 0..2) n[i * 3 + c] = xyz.getDouble(indices[i] * 3 + c)

        return PoseEstimator(indices, DoubleArray(indices.size) { 1.0 }, n)
    }

    // m = m0 - (t + s * R * bs) for each of the 468 points; the fourth component is zeroed.
    @JvmStatic
    fun applyFaceMeshTransform(
        rotation: DoubleArray, scale: Double, translation: DoubleArray,
        bs: DoubleArray, m0: FloatArray, m: FloatArray
    ) {
        // rotation is read row-major as a 3x3 matrix. bs and m0 hold three values per point and m
        // holds four, so bs and m0 need at least 1404 entries and m at least 1872.
        for (i in 0 until 468) {
            val nxx = bs[i * 3]; val nyy = bs[i * 3 + 1]; val nzz = bs[i * 3 + 2]
            val px = rotation[0] * nxx + rotation[1] * nyy + rotation[2] * nzz
            val py = rotation[3] * nxx + rotation[4] * nyy + rotation[5] * nzz
            val pz = rotation[6] * nxx + rotation[7] * nyy + rotation[8] * nzz
            m[i * 4] = (m0[i * 3] - (translation[0] + scale * px)).toFloat()
            m[i * 4 + 1] = (m0[i * 3 + 1] - (translation[1] + scale * py)).toFloat()
            m[i * 4 + 2] = (m0[i * 3 + 2] - (translation[2] + scale * pz)).toFloat()
            m[i * 4 + 3] = 0f
        }
    }

    // Copies every capture request option into the builder; options the builder rejects are skipped.
    @JvmStatic
    fun applyCameraParameters(builder: CaptureRequest.Builder, capture: OptionConfig) {
        // Each option token is cast to an untyped key so that a value of any type can be passed to
        // set.
        val params = CaptureOptionsBuilder.from(capture).build()
        for (option in params.listOptions()) {
            val key = (option as OptionKey).token as CaptureRequest.Key<Any?>
            try {
                builder.set(key, params.retrieveOption(option))
            } catch (e: IllegalArgumentException) {
                Objects.toString(key)
                CommonUtils.debugLog("Camera2CaptureRequestBuilder")
            }
        }
    }

    @JvmStatic
    fun applyCaptureIntent(
        builder: CaptureRequest.Builder, templateType: Int, quirks: CaptureIntentQuirks
    ) {
        // Only two template and quirk pairs produce an override: record templates get the preview
        // intent and video-snapshot templates get the still-capture intent. Any other case leaves
        // the template's intent untouched.
        val override =
            if (templateType == CameraDevice.TEMPLATE_RECORD && quirks.usePreviewIntentForRecord) mapOf<CaptureRequest.Key<*>, Any>(CaptureRequest.CONTROL_CAPTURE_INTENT to CameraMetadata.CONTROL_CAPTURE_INTENT_PREVIEW)
            else if (templateType == CameraDevice.TEMPLATE_VIDEO_SNAPSHOT && quirks.useStillIntentForSnapshot) mapOf<CaptureRequest.Key<*>, Any>(CaptureRequest.CONTROL_CAPTURE_INTENT to CameraMetadata.CONTROL_CAPTURE_INTENT_STILL_CAPTURE)
            else emptyMap<CaptureRequest.Key<*>, Any>()
        for ((key, value) in override.entries) {
            builder.set(key as CaptureRequest.Key<Any>, value)
        }
    }

    /** Suspends until the producer is closed, then runs [onClose]. */
    @JvmStatic
    suspend fun awaitCloseSuspend(
        scope: ProducerScope<*>, onClose: () -> Unit
    ) {
        // The scope must be the Job of the calling coroutine. Otherwise the method reports a
        // failure and returns without suspending, and onClose is not run.
        if (coroutineContext[Job] !== scope) {
            ErrorLog.illegalState("awaitClose() can only be invoked from the producer context")
            return
        }
        try {
            // The continuation is resumed only by the CloseListener registered on the scope, or by
            // cancellation of the waiting coroutine.
            suspendCancellableCoroutine<Unit> { cont ->
                val listener = CloseListener(cont, 1)
                scope.invokeOnClose(listener)
            }
        } finally {
            // Because onClose runs in finally, it fires both after a normal close and when the
            // wait is cancelled.
            onClose.invoke()
        }
    }

    // Every clause of the effect's tag list needs one '|'-separated alternative that the effect provides.
    @JvmStatic
    fun isFeatureSupported(effect: GameSpec): Boolean {
        // An effect with no GAME_TAGS entry is unsupported. An empty clause list makes all() true,
        // so that effect counts as supported.
        val rasterFilter = ExperienceConfig.GAME_TAGS[effect.mode] ?: return false

        return rasterFilter.all { clause ->
            val alternatives = clause.split('|')
            // The alternative item is met by a non-empty item list, and any other tag must be
            // found by indexOf. For example the clause a|item passes when the effect has any item,
            // even if it lacks a.
            alternatives.isNotEmpty() && alternatives.any { s ->
                if (s == "item") effect.itemTypes.isNotEmpty()
                else effect.spriteIndex(s) >= 0
            }
        }
    }

    @JvmStatic
    @Throws(CameraAccessException::class)
    fun createCaptureRequestFromConfig(
        request: CaptureRequestSpec, cameraDevice: CameraDevice?, allDeferrables: HashMap<DeferredSurface, Surface?>,
        repeating: Boolean, quirks: CaptureIntentQuirks
    ): CaptureRequest? {
        // A null device gives null before anything is built.
        val device = cameraDevice ?: return null
        val surfaces = request.surfaces
        val params = request.config
        val templateType = request.templateType
        val implementationOptions = params.options
        // Every surface must map to a non-null Surface; the first unmapped surface ends the call
        // with null, and an empty surface list also yields null.
        val targets = surfaces.map {
            allDeferrables[it as DeferredSurface] ?: run {
                ErrorLog.illegalArgument("DeferrableSurface not in configuredSurfaceMap")
                return null
            }
        }.takeIf { it.isNotEmpty() } ?: return null
        val inputConfig = request.captureResultSource
        CommonUtils.debugLog("Camera2CaptureRequestBuilder")
        // A zero-shutter-lag request becomes a reprocess request when a TotalCaptureResult is
        // available. Otherwise it falls back to the preview template when repeating and to still
        // capture when not. For example a repeating ZSL request without input uses
        // TEMPLATE_PREVIEW.
        val builder =
            if (templateType == CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG && inputConfig != null && inputConfig.getCaptureResult() is TotalCaptureResult) device.createReprocessCaptureRequest(inputConfig.getCaptureResult() as TotalCaptureResult)
            else device.createCaptureRequest(
                if (templateType == CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG) {
                    if (repeating) CameraDevice.TEMPLATE_PREVIEW else CameraDevice.TEMPLATE_STILL_CAPTURE
                } else templateType
            )
        // The intent override is applied after the builder exists, so it replaces the intent that
        // the template set.
        applyCaptureIntent(builder, templateType, quirks)
        // A missing fps option reads as UNSPECIFIED_RANGE, and in that case the AE target fps key
        // keeps the template default.
        val aeFpsRange = (try {
            params.retrieveOption(CaptureRequestSpec.TARGET_FPS_RANGE_OPTION)
        } catch (e: IllegalArgumentException) {
            Defaults.UNSPECIFIED_RANGE
        }) as Range<*>?
        Objects.requireNonNull(aeFpsRange)
        if (aeFpsRange != Defaults.UNSPECIFIED_RANGE) {
            val targetRange = (try {
                params.retrieveOption(CaptureRequestSpec.TARGET_FPS_RANGE_OPTION)
            } catch (e: IllegalArgumentException) {
                Defaults.UNSPECIFIED_RANGE
            }) as Range<Int>?
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Objects.requireNonNull(targetRange))
        }
        // A mode of 1 switches stabilization off, a mode of 2 switches it on.
        if (request.getPreviewStabilizationMode() != 1 && request.getVideoStabilizationMode() != 1) {
            // Preview stabilization wins when both modes are 2.
            if (request.getPreviewStabilizationMode() == 2) {
                builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION)
            } else if (request.getVideoStabilizationMode() == 2) {
                builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON)
            }
        } else {
            // Either mode being 1 turns stabilization off, even when the other mode is 2.
            builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_OFF)
        }
        if (implementationOptions.containsKey(CaptureRequestSpec.JPEG_ORIENTATION_OPTION)) {
            // Rotation and JPEG quality are set only when the caller supplied them; quality is
            // narrowed to a byte because the JPEG_QUALITY key takes a Byte.
            builder.set(CaptureRequest.JPEG_ORIENTATION, params.retrieveOption(CaptureRequestSpec.JPEG_ORIENTATION_OPTION) as Int?)
        }
        if (implementationOptions.containsKey(CaptureRequestSpec.JPEG_QUALITY_OPTION)) {
            builder.set(CaptureRequest.JPEG_QUALITY, (params.retrieveOption(CaptureRequestSpec.JPEG_QUALITY_OPTION) as Int).toByte())
        }
        // The generic options are copied after the keys above, so any option that maps to one of
        // those keys overwrites it.
        applyCameraParameters(builder, params)
        targets.forEach(builder::addTarget)
        // The config's tag travels with the request and comes back from CaptureRequest.getTag on
        // results for it.
        builder.setTag(request.tag)
        return builder.build()
    }

    // Builds a request from the config's template and options, without targets.
    @JvmStatic
    @Throws(CameraAccessException::class)
    fun createPreviewRequest(
        request: CaptureRequestSpec, device: CameraDevice?, quirks: CaptureIntentQuirks
    ): CaptureRequest? {
        val d = device ?: return null
        val templateType = request.templateType
        CommonUtils.debugLog("Camera2CaptureRequestBuilder")
        // Unlike createCaptureRequestFromConfig, this does no ZSL remapping and sets no fps,
        // stabilization or JPEG keys; the template type is used as given.
        val builder = d.createCaptureRequest(templateType)
        applyCaptureIntent(builder, templateType, quirks)
        applyCameraParameters(builder, request.config)
        return builder.build()
    }

    // Below API 33 the notification permission would be answered by whether notifications are enabled.
    @JvmStatic
    fun getCameraPermissionState(context: Context): Int =
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA))
            if (NotificationHelper(context).notificationManager.areNotificationsEnabled()) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        else context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())

    /**
     * From API 28 the platform's main executor is used; earlier versions get an executor built on
     * a Handler for the context's main looper.
     */
    @JvmStatic
    fun getMainExecutor(context: Context): Executor =
        if (Build.VERSION.SDK_INT >= 28) ApiCompat.getMainExecutor(context) else TaskExecutor(Handler(context.mainLooper))

    /**
     * Claims the reusable continuation of [continuation]. Returns a fresh cell when there is none to reuse or
     * the reused one was already cancelled.
     */
    @JvmStatic
    fun tryAcquireContinuation(continuation: Resumable?): ResultWaiter? {
        // A continuation that is not a ResumingContinuation always gets a fresh cell with mode 1.
        if (continuation !is DispatchedResumable) {
            return ResultWaiter(continuation, 1)
        }

        val claimed = IndexChecks.CLAIMED
        val updater = DispatchedResumable.REUSABLE_UPDATER
        var cell: ResultWaiter?
        outer@ while (true) {
            // The slot holds null when unused, a parked cell that can be reused, the CLAIMED
            // marker, or a Throwable.
            val prior = updater.get(continuation)
            if (prior == null) {
                // An empty slot is marked claimed and nothing is reused, so a fresh cell is
                // created at the end.
                updater.set(continuation, claimed)
                cell = null
                break
            }
            if (prior is ResultWaiter) {
                do {
                    // The compare-and-set is retried while the slot still holds the same cell; if
                    // another thread changed the slot, the outer loop reads it again.
                    if (updater.compareAndSet(continuation, prior, claimed)) {
                        cell = prior
                        break@outer
                    }
                } while (updater.get(continuation) === prior)
                continue
            }
            // A claimed marker or a Throwable means another party holds it; spin until that changes.
            if (prior !== claimed && prior !is Throwable) {
                // Any other value is an unexpected state, and the method returns null after
                // reporting it.
                ErrorLog.illegalState("Inconsistent state " + prior)
                return null
            }
        }
        if (cell != null) {
            val state = ResultWaiter.STATE_UPDATER.get(cell)
            // A reused cell that was cancelled is detached and replaced by a fresh one; otherwise
            // its decision and state are reset to active and it is handed back.
            if (state is FailureHolder && state.cause != null) {
                cell.wakeWaiters()
            } else {
                ResultWaiter.DECISION_UPDATER.set(cell, 536870911)
                ResultWaiter.STATE_UPDATER.set(cell, SentinelValues.NONE_VALUE)
                return cell
            }
        }
        // Both the empty-slot path and the cancelled-cell path end here, creating a cell with mode
        // 2.
        return ResultWaiter(continuation, 2)
    }

    @JvmStatic
    fun asSegment(state: Any?): Segment? {
        // The NO_SEGMENT marker is rejected; any other value is cast to Segment, so a non-segment
        // object throws ClassCastException.
        if (state === CoreUtils.closedSentinel) {
            ErrorLog.illegalState("Does not contain segment")
            return null
        }
        return state as Segment
    }

    // Bit 1 of flag resets the first option to false, bit 2 sets the second option to true.
    @JvmStatic
    fun subscribeWithDefaults(
        source: JobHandle, fresh: Boolean, onError: CompletionCallback?, flag: Int
    ): kotlinx.coroutines.DisposableHandle {
        // For example, fresh true with flag 3 gives isResubscribable false and isRefCounted true,
        // while flag 0 keeps fresh and leaves isRefCounted false.
        var isResubscribable = fresh
        var isRefCounted = false
        if ((flag and 1) != 0) {
            isResubscribable = false
        }
        if ((flag and 2) != 0) {
            isRefCounted = true
        }
        if (source is JobHandle) {
            return source.onCompletion(isResubscribable, isRefCounted, onError)
        }
        val handler = CallbackReference(1, onError, CallbackInvoker::class.java, "invoke", "invoke(Ljava/lang/Throwable;)V", 0, 0, 0)
        return source.onCompletion(isResubscribable, isRefCounted, CallbackAdapter(handler))
    }

    /**
     * 36 indices, all below 468, so they fall within the point range that applyFaceMeshTransform
     * walks.
     */
    @JvmField
    val FACE_LANDMARK_INDICES = intArrayOf(
        10,338,297,332,284,251,389,356,454,323,361,288,397,365,379,
        378,400,377,152,148,176,149,150,136,172,58,132,93,234,127,162,21,54,103,67,109
    )

    /**
     * Uses an identity comparison, the same check asSegment makes before casting.
     */
    @JvmStatic
    fun isNoSegment(state: Any?) = state === CoreUtils.closedSentinel

    /**
     * Volatile makes each write visible to readers on other threads, but compound updates such as
     * count++ are still not atomic.
     */
    @Volatile
    @JvmField
    var enabled: Boolean = false
    @Volatile
    @JvmField
    var active: Boolean = false
    @Volatile
    @JvmField
    var count: Int = 0
    @Volatile
    @JvmField
    var text: String? = null

    @JvmStatic
    fun registerReceiverCompat(context: Context, intent: BroadcastReceiver, filter: IntentFilter) {
        // The API 33 and API 26 paths go through helpers. Below 26 the four-argument
        // registerReceiver is used with no broadcast permission and a null handler, so onReceive
        // runs on the main thread.
        if (Build.VERSION.SDK_INT >= 33) {
            ReceiverCompat.registerReceiverExported(context, intent, filter)
        } else if (Build.VERSION.SDK_INT >= 26) {
            ReceiverCompat.registerReceiverLegacy(context, intent, filter)
        } else {
            context.registerReceiver(intent, filter, null, null)
        }
    }

    /**
     * Resumes [continuation] with the result held by [outcome]; when [intercepted], resumes the wrapped
     * continuation inside its thread context.
     */
    @JvmStatic
    fun resumeCancellable(outcome: PendingTask, continuation: Resumable, intercepted: Boolean) {
        // The cell's state is turned into a result value: an exceptional state is wrapped in
        // ThrowableHolder, and otherwise the successful value is extracted.
        val state = PendingTask.STATE.get(outcome).let { state ->
            outcome.getExceptionalResult(state)?.let { cause -> ThrowableHolder(cause) } ?: outcome.getSuccessfulResult(state)
        }

        if (intercepted) {
            val resumable = continuation as DispatchedResumable
            val d = resumable.continuation
            val currentContext = d.context
            // The thread context of the delegate is installed before resuming and restored in
            // finally, so it is undone even if resumeWith throws.
            val combinedState = CoreUtils.resolveResult(currentContext, resumable.contextElement)
            if (combinedState !== CoreUtils.noThreadElements) {
                IndexChecks.attachUndispatched(d, currentContext)
            }
            try {
                d.resumeWith(state)
            } finally {
                CoreUtils.handleResult(currentContext, combinedState)
            }
        } else {
            continuation.resumeWith(state)
        }
    }

    // Below API 30 the layout-stable, hide-navigation and fullscreen-layout flags (0x700) are cleared or set.
    @JvmStatic
    fun setFullscreen(window: Window, enable: Boolean) {
        // API 35 and API 30 go through WindowFlags. On the legacy path, enabling clears the three
        // bits with and -1793 and disabling sets them with or 1792.
        return if (Build.VERSION.SDK_INT >= 35) WindowCompatImpl.setDecorFitsApi35(window, enable)
                else if (Build.VERSION.SDK_INT >= 30) WindowCompatImpl.setDecorFitsApi30(window, enable)
                    else window.decorView.run { systemUiVisibility = if (enable) systemUiVisibility and -1793 else systemUiVisibility or 1792 }
    }

    // Reads a long system property; returns default when it is unset or unreadable.
    @JvmStatic
    fun getLongProperty(
        default: Long, key: String, min: Long, max: Long
    ): Long {
        val processors = SystemProps.value
        // A SecurityException while reading the property is treated the same as an unset key.
        val str = try {
            System.getProperty(key)
        } catch (e: SecurityException) {
            null
        } ?: return default
        // A set value that is not numeric or lies outside min..max throws IllegalStateException
        // instead of falling back. For example "0" with min 1 throws, while a missing key returns
        // default with no range check.
        val prop = str.toLongOrNull() ?: throw IllegalStateException("System property '" + key + "' has unrecognized value '" + str + "'")
        if (prop in min..max) return prop
        throw IllegalStateException(
            "System property '" + key + "' should be in range " + min + ".." + max + ", but is '" + prop + "'"
        )
    }

    // Bit 8 of mask widens the upper bound to Int.MAX_VALUE.
    @JvmStatic
    fun getIntProperty(key: String, defaultValue: Int, mask: Int): Int {
        // The lower bound is always 1, and without bit 8 the upper bound is 2097150. For example
        // 3000000 passes with mask 8 and throws with mask 0.
        return getLongProperty(defaultValue.toLong(), key, 1L, if ((mask and 8) != 0) Int.MAX_VALUE.toLong() else 2097150L).toInt()
    }
}
