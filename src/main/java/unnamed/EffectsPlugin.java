/*
 * Connects a Flutter method channel to a native camera-effects pipeline. onMethodCall dispatches
 * each call in one of three ways: it answers inline, it runs the work on the two-thread executor
 * through postToExecutor, or it starts a helper thread that waits on the shared preload Future.
 * start2 stores the start options in plugin fields, starts or reuses the preload, and passes
 * control to a wait thread that later calls startSession. startSession builds the preview texture,
 * the camera controller and the LookSession kept in session. setLook and collectWarnings rebuild
 * the displayed look with buildLook and store it in the pipeline. stopSession tears the session
 * down and increments generation, which marks any start still waiting as stale.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * One instance exists per engine attachment. It sits in ActivePlugins.instances from
 * onAttachedToEngine until the end of onDetachedFromEngine.
 */
public final class EffectsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
    PluginRegistry.RequestPermissionsResultListener {

  public MethodChannel channel;
  public Context appContext;
  /**
   * Registry that startSession uses to create the SurfaceProducer backing the preview texture id
   * returned to Dart.
   */
  public TextureRegistry textures;
  /**
   * Null between a detach and the next attach. start2 needs this to be a LifecycleOwner, and
   * requestCameraPermission needs it to be non-null.
   */
  public Activity activity;
  /**
   * Kept so the permission listener can be removed on detach. It survives a configuration-change
   * detach and is cleared only by onDetachedFromActivity.
   */
  public ActivityPluginBinding activityBinding;

  /**
   * Null means not started, and most channel methods then answer E_NOT_STARTED. Handlers copy it
   * into a local first, so one call keeps working on the same object even if stopSession clears
   * the field.
   */
  public LookSession session;
  /**
   * Posts work to the main thread. The camera switch task and the first preload step go through
   * it.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Runs the look loading, cache and LUT work queued by postToExecutor. onDetachedFromEngine shuts
   * it down.
   */
  public final ExecutorService executor = Executors.newFixedThreadPool(2, new NamedThreadFactory(1));
  /**
   * Holds the single Result waiting for the camera permission dialog. It is cleared before being
   * answered, so a repeated callback for the same request code returns false.
   */
  public MethodChannel.Result pendingPermissionResult;

  /**
   * startPreload resets it to null before it submits new preload work. Being volatile, a write
   * made on one thread is visible to the others.
   */
  public volatile String preloadKey;
  /**
   * Non-null once a preload has been submitted. startPreload hands back this same Future instead
   * of starting a second preload, even after it has completed.
   */
  public Future preloadFuture;
  /**
   * startSession reads this flag to choose between the requested preview width and the one picked
   * by the pipeline's auto resolution.
   */
  public boolean autoResolution; // start 未传 resolution 时默认开
  /**
   * Uses the encoding from performanceModeFromString: 1 for "auto", 3 for "saver" and 2 for
   * anything else. startSession copies it into the pipeline.
   */
  public int performanceMode = 2; // 默认 2；start 可用 performanceMode 覆盖
  /**
   * startSession passes this value to LowEndFilterTask, which runs once the render loop is ready.
   */
  public String lowEndFilter = "auto"; // start 默认 auto
  /**
   * startSession applies this to the camera through setFaceEnabled. faceOcclusion and backlitFill
   * are copied straight into the pipeline fields.
   */
  public boolean faceExposure = true; // 默认开；start 可用 faceExposure 关
  public boolean faceOcclusion = true; // 默认开；start 可用 faceOcclusion 关
  public boolean backlitFill = true;   // 默认开；start 可用 backlitFill 关
  /**
   * Unregistered and set back to null in every stopSession call, so the next logging start
   * registers a fresh one.
   */
  public CommandReceiver debugReceiver; // perfLog 打开时注册的调试广播入口
  /** 每次 stop 自增；start 把当时的值交给等待线程。 */
  public int generation;

  // =========================================================================================
  // Flutter 绑定
  // =========================================================================================

  public final PackStateListener packListener = new PackStateListener(this, 0);

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    // The instance is registered first and removed last in onDetachedFromEngine, so the registry
    // covers the whole attachment.
    ActivePlugins.instances.add(this);
    appContext = binding.getApplicationContext();
    textures = binding.getTextureRegistry();
    // The channel name must match the one used on the Dart side, or calls never reach this
    // handler.
    channel = new MethodChannel(binding.getBinaryMessenger(), "gravix_effects");
    channel.setMethodCallHandler(this);
    // addIfAbsent keeps the listener from being registered twice if the same instance attaches
    // again.
    PackManager.listeners.addIfAbsent(packListener);
    // An effects pack installed in an earlier run is found by the model readers from the start.
    PackManager.findInstalled(appContext);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // The pack listener is removed first, so pack events stop reaching a plugin that is going
    // away.
    PackManager.listeners.remove(packListener);
    // Clearing the handler stops new channel calls before the session and executor are torn down.
    channel.setMethodCallHandler(null);
    // The session is stopped while the executor is still running. Tasks already queued can still
    // finish, but the session field is null by then.
    stopSession();
    // 预加载还在跑时交给后台线程收尾，不阻塞 detach
    Future f = preloadFuture;
    // The field is cleared before the release thread starts, so this instance cannot hand the same
    // Future out again.
    if (f != null) {
      preloadFuture = null;
      // The wait happens on its own thread so detach returns without blocking on the running
      // preload.
      new Thread(new PreloadReleaseTask(this, f), "nova-preload-release").start();
    }
    // shutdown lets queued tasks finish but refuses any new submission.
    executor.shutdown();
    // The instance leaves the registry only after its resources have been handed off.
    ActivePlugins.instances.remove(this);
  }

  /** 启动预加载；已在进行或已完成时直接返回同一个 Future。 */
  public final Future startPreload() {
    // The preload and start callers both go through here, so they wait on one shared piece of work
    // instead of starting two.
    Future existing = preloadFuture;
    if (existing != null) return existing;
    // The key is cleared before new work is queued, so a value left from an earlier preload is not
    // read as current.
    preloadKey = null;
    // This main-thread step is posted before the background task is submitted.
    mainHandler.post(new PluginRunnable(this, 0));
    // The task needs its own Future, which exists only after submit returns. The one-slot array
    // lets it be filled in afterwards. A task that reads the slot before the next lines run sees
    // null.
    final Future[] holder = new Future[1];
    Future future = executor.submit(new PreloadTask(this, holder));
    holder[0] = future;
    // Caching the Future is what makes later calls return early.
    preloadFuture = future;
    return future;
  }

  // =========================================================================================
  // Activity 绑定（相机需要一个 Activity 当 LifecycleOwner）
  // =========================================================================================

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding b) {
    // The activity is stored for start2's LifecycleOwner check and for launching the permission
    // dialog.
    activity = b.getActivity();
    activityBinding = b;
    // Permission results for this plugin's request code come back through
    // onRequestPermissionsResult.
    b.addRequestPermissionsResultListener(this);
  }
  @Override public void onDetachedFromActivityForConfigChanges() {
    // On a configuration change the listener is dropped and activity cleared, but the session
    // keeps running. The reattach callback reinstalls both.
    if (activityBinding != null) activityBinding.removeRequestPermissionsResultListener(this);
    activity = null;
  }
  @Override public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding b) {
    // The reattach path runs the same setup as a first attach, so the listener is added again
    // exactly once.
    onAttachedToActivity(b);
  }
  @Override public void onDetachedFromActivity() {
    // A final detach also clears the binding, since nothing will be reattached.
    if (activityBinding != null) activityBinding.removeRequestPermissionsResultListener(this);
    activity = null;
    activityBinding = null;
    stopSession(); // Activity 没了，相机绑不住，先收掉
  }

  // =========================================================================================
  // 方法分发
  // =========================================================================================

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // 每条请求都包一层 try/catch：异常转成 E_INTERNAL 回 Dart，错误信息至少能定位。
    try {
    // Calls are matched by method name. Each case either answers synchronously or hands off work
    // that answers result later, and every case returns so result is answered only once here.
    switch (call.method) {
      case "sdkInfo": {
        // Answers a fixed map with version and build strings. The Dart side reads these two keys.
        result.success(MapsKt.mapOf(
            new Pair("version", "1.4.3"),
            new Pair("build", "1.0.0 (2026-09-28)")));
        return;
      }
      case "licenseStatus": {
        // The license state is sent as its enum constant name.
        result.success(GravixLicense.getState().name());
        return;
      }
      case "setLicense": {
        String token = call.argument("token");
        // The token may be null if Dart leaves it out. The resulting state is returned by name,
        // just as licenseStatus does it.
        result.success(GravixLicense.initialize(appContext, token).name());
        return;
      }
      case "packAvailability": {
        // toStateMap turns the pack state into a plain map the channel can carry.
        result.success(toStateMap(PackManager.availability(appContext)));
        return;
      }
      case "packDownload": {
        // Answers true as soon as the download has been requested. Progress is read back later
        // through packAvailability.
        PackManager.download(appContext);
        result.success(true);
        return;
      }
      case "packCancel": {
        PackManager.cancel();
        result.success(true);
        return;
      }
      case "packRemove": {
        PackManager.remove(appContext);
        result.success(true);
        return;
      }
      case "packConfigure": {
        String manifestUrl = call.argument("manifestUrl");
        // Each argument is optional. The URL is applied only when non-null.
        if (manifestUrl != null) {
          PackManager.setManifestUrl(appContext, manifestUrl);
        }
        // hasArgument separates an omitted flag, which leaves the setting unchanged, from one that
        // was sent.
        if (call.hasArgument("allowDirectNativeDownload")) {
          PackManager.setAllowDirectNativeDownload(
              (Boolean) call.argument("allowDirectNativeDownload"));
        }
        result.success(true);
        return;
      }
      case "hasCameraPermission": {
        // Answers without any dialog. requestCameraPermission is the call that prompts.
        result.success(hasCameraPermission());
        return;
      }
      case "requestCameraPermission": {
        // The result is answered later, from onRequestPermissionsResult, unless permission is
        // already granted or no activity is attached.
        requestCameraPermission(result);
        return;
      }
      case "start": {
        // start2 answers either with an error or, through the wait thread, with the texture map.
        start2(call, result);
        return;
      }
      case "stop": {
        // Answers true whether or not a session was running. Stopping also increments generation,
        // which cancels a start that is still waiting.
        stopSession();
        result.success(true);
        return;
      }
      case "preload": {
        // Starts the preload or reuses the running or finished one.
        Future future = startPreload();
        // A separate thread waits on the Future so the platform thread is not blocked. That
        // runnable answers result.
        new Thread(new FrameRunnable(this, future, result, 7), "nova-preload-wait").start();
        return;
      }
      case "builtinLooks": {
        // With no session this answers an empty list rather than an error.
        result.success(session != null ? session.pipeline().listBuiltins()
            : Collections.emptyList());
        return;
      }
      case "prefetchLooks": {
        List<String> urls = (List<String>) call.argument("urls");
        // Missing urls become an empty list, so the loader always gets a list.
        if (urls == null) urls = Collections.emptyList();
        // The callback answers result once the loader reports back.
        LookManager.loadLooks(appContext, urls, new PrefetchCallback(3, this, result));
        return;
      }
      case "lookCacheSize": {
        // The cache size is computed on the executor, and postToExecutor answers with the
        // provider's value.
        postToExecutor(result, new CacheTask(this, 1));
        return;
      }
      case "clearLookCache": {
        // Uses the same cache task as lookCacheSize, with the other mode code, to empty the cache.
        postToExecutor(result, new CacheTask(this, 0));
        return;
      }
      case "setBuiltinLook": {
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // A missing name throws NullPointerException here, which the outer catch turns into
        // E_INTERNAL.
        String name = Objects.requireNonNull(call.argument("name"));
        // The session captured above is passed in, so the load targets this session even if a stop
        // happens first.
        postToExecutor(result, new AsyncLoader(this, name, s, 2));
        return;
      }
      case "lookInfo": {
        // Needs no session. The task reads its own arguments from the call.
        postToExecutor(result, new LookInfoTask(1, this, call));
        return;
      }
      case "applyLook": {
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // The whole call goes to the loader, which reads its own arguments on the executor.
        postToExecutor(result, new AsyncLoader(this, call, s, 0));
        return;
      }

      case "setLookFile": {
        // Unlike applyLook, the file is read and parsed on the calling thread. The session is
        // checked only afterwards, inside applyLoadedLook.
        String path = Objects.requireNonNull(call.argument("path"));
        // applyLoadedLook answers either the look id or the loader's error code.
        applyLoadedLook(LutLoader.loadFromFile(appContext, new File(path)), result);
        return;
      }
      case "setLookBytes": {
        // A missing bytes argument throws here and comes back as E_INTERNAL.
        byte[] bytes = Objects.requireNonNull(call.argument("bytes"));
        applyLoadedLook(LutLoader.loadFromBytes(appContext, bytes), result);
        return;
      }
      case "setLut": {
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // Both name and bytes may be null. They are passed on as they are for the task to
        // interpret.
        String name = call.argument("name");
        byte[] bytes = call.argument("bytes");
        postToExecutor(result, new LutLoadTask(name, s, bytes, this));
        return;
      }
      case "setOverlay": {
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // 不带 source 即清掉 overlay
        if (call.argument("source") == null) {
          // The overlay is cleared synchronously, and collectWarnings then rebuilds the look
          // without it.
          s.clearOverlay();
          result.success(collectWarnings(s));
          return;
        }
        // A present source is parsed and loaded on the executor, with the same loader class in
        // overlay mode.
        postToExecutor(result, new AsyncLoader(this, call, s, 1));
        return;
      }
      case "setAdjustments": {
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // Each ledger is updated in place. A group missing from the call leaves that ledger
        // untouched.
        readFloatMap(call, "tone", s.toneAdjustments);
        readFloatMap(call, "region", s.regionAdjustments);
        readFloatMap(call, "reshape", s.reshapeAdjustments);
        List tint = call.argument("lipTintColor");
        // Exactly the first three entries are read. A shorter list throws
        // IndexOutOfBoundsException, which surfaces as E_INTERNAL. buildLook later clamps each
        // channel to 0 to 1.
        if (tint != null) { float[] c = new float[3]; for (int i = 0; i < 3; i++) c[i] = ((Number) tint.get(i)).floatValue(); s.lipTintColor = c; }
        List blush = call.argument("blushColor");
        if (blush != null) { float[] c = new float[3]; for (int i = 0; i < 3; i++) c[i] = ((Number) blush.get(i)).floatValue(); s.blushColor = c; }
        // The adjustments take effect only through this rebuild. The answer lists only the
        // warnings this rebuild added.
        result.success(collectWarnings(s));
        return;
      }
      case "clearAdjustments": {
        // 撤掉全部点调（tone/region/reshape 三本账 + 唇色/腮红）
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // Clearing the ledgers alone would leave the LUT and overrides in place, so those are
        // cleared too before the rebuild.
        s.toneAdjustments.clear();
        s.regionAdjustments.clear();
        s.reshapeAdjustments.clear();
        s.lipTintColor = null;
        s.blushColor = null;
        s.clearLut();
        s.clearOverrides();
        // Rebuilding from the base look with empty ledgers brings the pipeline back to the base
        // look's values.
        result.success(collectWarnings(s));
        return;
      }
      case "currentValues": {
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        LutData cur = s.look;
        // Describes the composed look, including overlay and adjustments, unlike baseValues.
        // Answers null when no look has been applied.
        result.success(cur != null ? LookRegistry.describeLook(buildLook(s, cur)) : null);
        return;
      }
      case "baseValues": {
        // 当前 look 的底值，不含点调
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        LutData cur = s.look;
        // The stored base look is described directly, with no buildLook pass.
        result.success(cur != null ? LookRegistry.describeLook(cur) : null);
        return;
      }
      case "paramRanges": {
        // 组件 → 参数 → [min, max]
        Map ranges = LookRegistry.describeParameters(appContext);
        // A LinkedHashMap keeps the registry's group order. mapCapacity sizes the map so filling
        // it needs no rehash.
        Map byGroup = new LinkedHashMap<>(MapsKt.mapCapacity(ranges.size()));
        for (Map.Entry group : (Set<Map.Entry>) ranges.entrySet()) {
          Map params = (Map) group.getValue();
          Map byParam = new LinkedHashMap<>(MapsKt.mapCapacity(params.size()));
          for (Map.Entry param : (Set<Map.Entry>) params.entrySet()) {
            float[] range = (float[]) param.getValue();
            // Each float[] pair becomes a two-element list of doubles, for example [0f, 1f]
            // becomes [0.0, 1.0].
            byParam.put(param.getKey(), Arrays.asList(new Double[]{(double) range[0], (double) range[1]}));
          }
          byGroup.put(group.getKey(), byParam);
        }
        result.success(byGroup);
        return;
      }
      case "setBacklitFill": {
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // Anything except an explicit false turns fill on, including a missing argument.
        s.pipeline().setBacklitFill(!Boolean.FALSE.equals(call.argument("on")));
        result.success(true);
        return;
      }
      case "setStreaming": {
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // A missing on argument counts as true, the same rule as setBacklitFill.
        s.setStreaming(!Boolean.FALSE.equals(call.argument("on")));
        result.success(true);
        return;
      }
      case "setEnabled": {
        // 只有显式传 enabled=false 才进入旁路
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // A missing enabled argument leaves the pipeline out of bypass.
        s.pipeline().setBypassed(Boolean.FALSE.equals(call.argument("enabled")));
        result.success(true);
        return;
      }
      case "setMirrorStream": {
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // Mirroring, by contrast, needs an explicit true. A missing argument turns it off.
        s.pipeline().setMirrorStream(Boolean.TRUE.equals(call.argument("mirror")));
        result.success(true);
        return;
      }
      case "setResolution": {
        // 运行中切预览档位，不用 stop+start 重启相机
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        Integer res = call.argument("resolution");
        // A missing resolution falls back to 540, the same default start2 uses.
        s.pipeline().setResolution(res != null ? res : 540);
        result.success(true);
        return;
      }
      case "setAutoResolution": {
        // 运行中开/关自动分辨率
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        Boolean e = call.argument("enabled");
        PipelineState p = s.pipeline();
        // A missing enabled means true. applyAutoResolution runs only when enabling, so disabling
        // keeps the current resolution.
        p.autoResolutionEnabled = e != null ? e : true;
        if (p.autoResolutionEnabled) p.applyAutoResolution();
        result.success(true);
        return;
      }
      case "setPerformanceMode": {
        // 运行中切性能档
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        String m = call.argument("mode");
        // A missing or unknown mode maps to 2.
        s.pipeline().performanceMode = performanceModeFromString(m);
        result.success(true);
        return;
      }

      case "switchCamera": {
        // 运行期镜头切换：复用同一份 session
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // toggleLensFacing returns 0 when there is no camera on the other side. That case is
        // answered at once, and no task is posted.
        int facing = s.camera.toggleLensFacing();
        if (facing == 0) { result.error("E_NO_CAMERA", "this device has no camera on the other side", null); return; }
        // The elapsedRealtime timestamp is taken at request time, before the main-thread task
        // runs. That task answers result.
        mainHandler.post(new SwitchCameraTask(SystemClock.elapsedRealtime(), s, this, facing, result));
        return;
      }
      case "setFaceExposure": {
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // Only an explicit false turns face exposure off.
        boolean on = !Boolean.FALSE.equals(call.argument("on"));
        s.camera.setFaceEnabled(on);
        result.success(true);
        return;
      }
      case "setFaceOcclusion": {
        LookSession s = session;
        if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
        // A missing on argument keeps occlusion enabled.
        s.pipeline().setFaceOcclusion(!Boolean.FALSE.equals(call.argument("on")));
        result.success(true);
        return;
      }
      case "stats": {
        LookSession s = session;
        Map stats = null;
        if (s != null) {
          long frames = s.pipeline().tracker.frameCount();
          // Copies the fixed map into a fresh map. framesSent is always 0 and sink always null in
          // this build of the map.
          stats = MapsKt.plus(MapsKt.emptyMap(), MapsKt.mapOf(
              new Pair("framesSent", 0),
              new Pair("sink", null),
              new Pair("cpuFramesDelivered", s.pipeline().cpuFramesDelivered()),
              new Pair("cpuFramesDropped", s.pipeline().cpuFramesDropped()),
              new Pair("cpuCopyMeanMs", s.pipeline().cpuCopyMeanMs()),
              new Pair("saverActive", s.pipeline().isSaverActive()),
              new Pair("lowEndFilter", s.pipeline().lowEndFilter),
              new Pair("lowEndReason", s.camera.lowEndReason()),
              new Pair("performanceMode",
                  EnumNames.performanceModeName(s.pipeline().getPerformanceMode()).toLowerCase(Locale.ROOT)),
              new Pair("lens", s.camera.getLensFacing() == 1 ? "front" : "back"),
              new Pair("faceExposure", s.camera.isFaceExposureEnabled()),
              new Pair("faceOcclusion", s.pipeline().isFaceOcclusionEnabled()),
              new Pair("backlitFill", s.pipeline().isBacklitFillEnabled()),
              new Pair("fillLevel", (double) s.pipeline().fillLevel()),
              new Pair("fillLevelRequested", (double) s.pipeline().fillLevelRequested()),
              new Pair("backlitLevel", (double) s.pipeline().backlitLevel()),
              new Pair("backlitDetected", s.pipeline().isBacklitDetected()),
              new Pair("trackerState", s.pipeline().tracker.stateName()),
              new Pair("trackerError", s.pipeline().tracker.lastError()),
              new Pair("faceHitPct", frames == 0L ? 0.0 : s.pipeline().tracker.faceHitCount() * 100.0 / frames)));
        }
        // Answers null when no session is running.
        result.success(stats);
        return;
      }
      case "faceInView": {
        // 未启动时回 -1
        LookSession s = session;
        // The window defaults to 5 seconds.
        Integer window = call.argument("windowSeconds");
        double ratio = s == null ? -1.0
            : s.pipeline().faceInView(window != null ? window : 5);
        result.success(ratio);
        return;
      }
      default:
        // Unknown method names reach Dart as a not-implemented response rather than an error.
        result.notImplemented();
    }
    } catch (Throwable ec) {
      // The error text is the exception's simple class name plus its message, for example
      // "NullPointerException: null". This catch covers only work done before a handler hands off
      // to another thread.
      result.error("E_INTERNAL", ec.getClass().getSimpleName() + ": " + ec.getMessage(), null);
    }
  }

  // =========================================================================================
  // look 合成与应用
  // =========================================================================================

  /** 把 tone/region/reshape 三组点调的数值写进 map；值为 null 表示撤销该项。 */
  public static void readFloatMap(MethodCall call, String key, HashMap target) {
    // A missing group leaves target unchanged. Values are read as Number, so Dart ints and doubles
    // both work, and any other type throws ClassCastException.
    Map values = call.argument(key);
    if (values != null) {
      for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
        String name = (String) entry.getKey();
        Object value = entry.getValue();
        // A null value removes that parameter, so the base look's value shows again on the next
        // rebuild.
        if (value == null) {
          target.remove(name);
          continue;
        }
        target.put(name, ((Number) value).floatValue());
      }
    }
  }

  /**
   * Maps each known pack state to a map keyed by "state". Any other state type throws
   * NoWhenBranchMatchedException.
   */
  public static Map toStateMap(PackState state) {
    if (state instanceof PackDownloading) {
      PackDownloading downloading = (PackDownloading) state;
      // The download progress is widened to double. The byte counts are passed through unchanged.
      return MapsKt.mapOf(
          new Pair("state", "downloading"),
          new Pair("progress", (double) downloading.progress),
          new Pair("bytesDone", downloading.bytesDone),
          new Pair("bytesTotal", downloading.bytesTotal));
    }
    if (state instanceof PackFailed) {
      PackFailed failed = (PackFailed) state;
      return MapsKt.mapOf(
          new Pair("state", "failed"),
          new Pair("code", failed.code),
          new Pair("message", failed.message));
    }
    // READY and NOT_INSTALLED are compared with equals against the two fixed states.
    if (Objects.equals(state, FixedPackState.READY)) {
      return Collections.singletonMap("state", "ready");
    }
    if (!Objects.equals(state, FixedPackState.NOT_INSTALLED)) {
      throw new NoWhenBranchMatchedException();
    }
    return Collections.singletonMap("state", "notInstalled");
  }

  /**
   * Reads the source map and picks a concrete source type from its "type" field. An absent map or
   * an unknown type throws PluginException with E_ARGS.
   */
  public static OverlaySource parseSource(MethodCall call) throws PluginException {
    Map source = call.argument("source");
    if (source == null) {
      throw new PluginException("E_ARGS", "source missing");
    }
    Object type = source.get("type");
    if (Objects.equals(type, "builtin")) {
      // A missing required field throws NullPointerException rather than PluginException.
      String name = (String) Objects.requireNonNull(source.get("name"));
      return new BuiltinSource(name);
    }
    if (Objects.equals(type, "asset")) {
      String path = (String) Objects.requireNonNull(source.get("path"));
      // The asset path is converted to the Flutter lookup key, so callers pass the path as
      // declared on the Dart side.
      return new AssetSource(FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(path));
    }
    if (Objects.equals(type, "file")) {
      String path = (String) Objects.requireNonNull(source.get("path"));
      return new FileSource(new File(path));
    }
    if (Objects.equals(type, "bytes")) {
      byte[] bytes = (byte[]) Objects.requireNonNull(source.get("bytes"));
      return new BytesSource(bytes);
    }
    if (!Objects.equals(type, "url")) {
      throw new PluginException("E_ARGS", "unknown source type " + source.get("type"));
    }
    // Only the url is required. sha256 may be null.
    String url = (String) Objects.requireNonNull(source.get("url"));
    String sha256 = (String) source.get("sha256");
    return new UrlSource(url, sha256);
  }

  /** 加载结果套进 session 并回 Dart：成功回 look 的 id，失败回对应错误码。 */
  public final void applyLoadedLook(@NonNull Check status, @NonNull MethodChannel.Result result) {
    // The session is checked after loading, so a load that succeeds with no session still answers
    // E_NOT_STARTED.
    LookSession s = session;
    if (s == null) { result.error("E_NOT_STARTED", "call start() first", null); return; }
    if (status instanceof OwnerRef) {
      LutData look = ((OwnerRef) status).owner;
      // setLook stores the loaded look as the new base and rebuilds from it.
      setLook(s, look);
      result.success(look.id);
      return;
    }
    // Any status other than the two handled kinds throws NoWhenBranchMatchedException, which
    // onMethodCall reports as E_INTERNAL.
    if (!(status instanceof ErrorResult)) {
      throw new NoWhenBranchMatchedException();
    }
    ErrorResult error = (ErrorResult) status;
    result.error(error.code, error.message, null);
  }

  /**
   * 以底 look 为基础叠加 overlay、LUT 覆盖和点调，合成最终交给管线的 look。
   * 点调按参数表的 [min, max] 夹紧；未知或无对应字段的参数记为警告。
   */
  public final LutData buildLook(LookSession session, LutData base) {
    // All session fields are read once at the top, so the whole build uses one consistent snapshot
    // of the ledgers and overrides.
    Context context = appContext;
    HashMap toneAdjustments = session.toneAdjustments;
    HashMap regionAdjustments = session.regionAdjustments;
    HashMap reshapeAdjustments = session.reshapeAdjustments;
    float[] lipTintColor = session.lipTintColor;
    float[] blushColor = session.blushColor;
    Bitmap lutBitmap = session.lutBitmap;
    String builtinLutName = session.builtinLutName;
    LutData overlay = session.overlay;
    LookRegistry lock = LookRegistry.INSTANCE;
    // The parameter spec is loaded on every build and supplies the [min, max] ranges used for
    // clamping.
    ParamSpec spec = LutData.LOADER.loadParamSpec(context);
    // A blank bitmap is the marker for "no LUT", and it is compared by reference further down.
    Bitmap noLut = LookRegistry.blankBitmap;
    ArrayList warnings = new ArrayList<>();

    ToneParams baseTone = base.tone;
    // A fresh copy is made so the base look's tone fields are never changed by adjustments.
    ToneParams tone = new ToneParams(baseTone.smoothness, baseTone.brightness, baseTone.redness, baseTone.whiten,
        baseTone.vibrance, baseTone.temp, baseTone.tint, baseTone.sharpen, baseTone.temporal, baseTone.lutIntensity,
        baseTone.globalTone, baseTone.blemish, baseTone.meshMask, baseTone.wrinkle, baseTone.eyeBag,
        baseTone.browContrast, baseTone.clarity, baseTone.foundation, baseTone.catchLight, baseTone.eyeColor,
        baseTone.bgDenoise, baseTone.spotRemove, baseTone.detailSmooth, baseTone.targetX, baseTone.targetY,
        baseTone.targetZ, baseTone.hasTarget);
    // Of the overlay's tone, only the target point is taken over, and only when the overlay sets
    // hasTarget.
    if (overlay != null) {
      ToneParams overlayTone = overlay.tone;
      if (overlayTone.hasTarget) {
        tone.targetX = overlayTone.targetX;
        tone.targetY = overlayTone.targetY;
        tone.targetZ = overlayTone.targetZ;
        tone.hasTarget = true;
      }
    }
    // Tone keys missing from spec.tone become an "unknown" warning and are skipped.
    for (Map.Entry entry : (Set<Map.Entry>) toneAdjustments.entrySet()) {
      String key = (String) entry.getKey();
      float value = ((Number) entry.getValue()).floatValue();
      RegionParam range = LookRegistry.findEntry(spec.tone, key);
      if (range == null) {
        warnings.add("unknown tone parameter '" + key + "'");
        continue;
      }
      // Clamping uses the spec range. With a range of [0, 1], a value of 1.4 becomes 1.0 and -0.2
      // becomes 0.0.
      float clamped = RangesKt.coerceIn(value, (float) range.min, (float) range.max);
      switch (key) {
        case "foundation": tone.foundation = clamped; continue;
        case "lutIntensity": tone.lutIntensity = clamped; continue;
        case "smoothness": tone.smoothness = clamped; continue;
        case "eyeColor": tone.eyeColor = clamped; continue;
        case "temporal": tone.temporal = clamped; continue;
        case "eyeBag": tone.eyeBag = clamped; continue;
        case "globalTone": tone.globalTone = clamped; continue;
        case "whiten": tone.whiten = clamped; continue;
        case "catchLight": tone.catchLight = clamped; continue;
        case "meshMask": tone.meshMask = clamped; continue;
        case "browContrast": tone.browContrast = clamped; continue;
        case "blemish": tone.blemish = clamped; continue;
        case "temp": tone.temp = clamped; continue;
        case "tint": tone.tint = clamped; continue;
        case "detailSmooth": tone.detailSmooth = clamped; continue;
        case "brightness": tone.brightness = clamped; continue;
        case "spotRemove": tone.spotRemove = clamped; continue;
        case "clarity": tone.clarity = clamped; continue;
        case "redness": tone.redness = clamped; continue;
        case "vibrance": tone.vibrance = clamped; continue;
        case "bgDenoise": tone.bgDenoise = clamped; continue;
        case "wrinkle": tone.wrinkle = clamped; continue;
        case "sharpen": tone.sharpen = clamped; continue;
        default: break;
      }
      // A key found in the spec but not handled by the switch gets this warning, and its value is
      // dropped.
      warnings.add("tone parameter '" + key + "' has no engine field");
    }

    RegionParams baseRegion = base.region;
    // The region parameters are copied from the base look in the same way, before the region
    // adjustments are applied.
    RegionParams region = new RegionParams(baseRegion.teeth, baseRegion.lipTint, baseRegion.blush,
        baseRegion.underEye, baseRegion.eyeBright, baseRegion.lipTintRed, baseRegion.lipTintGreen,
        baseRegion.lipTintBlue, baseRegion.blushRed, baseRegion.blushGreen, baseRegion.blushBlue);
    for (Map.Entry entry : (Set<Map.Entry>) regionAdjustments.entrySet()) {
      String key = (String) entry.getKey();
      float value = ((Number) entry.getValue()).floatValue();
      // Region keys are checked only against spec.region. There is no fallback table here.
      RegionParam range = LookRegistry.findEntry(spec.region, key);
      if (range == null) {
        warnings.add("unknown region parameter '" + key + "'");
        continue;
      }
      float clamped = RangesKt.coerceIn(value, (float) range.min, (float) range.max);
      switch (key) {
        case "underEye": region.underEye = clamped; continue;
        case "eyeBright": region.eyeBright = clamped; continue;
        case "blush": region.blush = clamped; continue;
        case "teeth": region.teeth = clamped; continue;
        case "lipTint": region.lipTint = clamped; continue;
        default: break;
      }
      warnings.add("region parameter '" + key + "' has no engine field");
    }
    // Each color channel is clamped to 0 to 1 on its own. For example, [1.2, 0.5, -0.1] becomes
    // [1.0, 0.5, 0.0]. Arrays shorter than three are ignored.
    if (lipTintColor != null && lipTintColor.length >= 3) {
      region.lipTintRed = RangesKt.coerceIn(lipTintColor[0], 0.0F, 1.0F);
      region.lipTintGreen = RangesKt.coerceIn(lipTintColor[1], 0.0F, 1.0F);
      region.lipTintBlue = RangesKt.coerceIn(lipTintColor[2], 0.0F, 1.0F);
    }
    if (blushColor != null && blushColor.length >= 3) {
      region.blushRed = RangesKt.coerceIn(blushColor[0], 0.0F, 1.0F);
      region.blushGreen = RangesKt.coerceIn(blushColor[1], 0.0F, 1.0F);
      region.blushBlue = RangesKt.coerceIn(blushColor[2], 0.0F, 1.0F);
    }

    ReshapeParams baseReshape = base.reshape;
    // The reshape parameters are copied from the base look before the reshape adjustments are
    // applied.
    ReshapeParams reshape = new ReshapeParams(baseReshape.faceSlim, baseReshape.bigEyes, baseReshape.chin,
        baseReshape.jawV, baseReshape.forehead, baseReshape.nose, baseReshape.eyeDistance, baseReshape.eyeTilt,
        baseReshape.eyeHeight, baseReshape.eyePosition, baseReshape.browHeight, baseReshape.browTilt,
        baseReshape.noseLength, baseReshape.noseTip, baseReshape.noseBridge, baseReshape.mouthWidth,
        baseReshape.lipFullness, baseReshape.smileLift, baseReshape.mouthPosition, baseReshape.cheekbones,
        baseReshape.jawWidth, baseReshape.chinWidth);
    for (Map.Entry entry : (Set<Map.Entry>) reshapeAdjustments.entrySet()) {
      String key = (String) entry.getKey();
      float value = ((Number) entry.getValue()).floatValue();
      // Reshape keys are looked up in spec.reshape first, then in spec.reshapeFallback, and only a
      // miss in both is "unknown".
      RegionParam range = LookRegistry.findEntry(spec.reshape, key);
      if (range == null) {
        range = LookRegistry.findEntry(spec.reshapeFallback, key);
        if (range == null) {
          warnings.add("unknown reshape parameter '" + key + "'");
          continue;
        }
      }
      float clamped = RangesKt.coerceIn(value, (float) range.min, (float) range.max);
      switch (key) {
        case "browHeight": reshape.browHeight = clamped; continue;
        case "eyeTilt": reshape.eyeTilt = clamped; continue;
        case "eyeDistance": reshape.eyeDistance = clamped; continue;
        case "jawWidth": reshape.jawWidth = clamped; continue;
        case "eyePosition": reshape.eyePosition = clamped; continue;
        case "eyeHeight": reshape.eyeHeight = clamped; continue;
        case "bigEyes": reshape.bigEyes = clamped; continue;
        case "chinWidth": reshape.chinWidth = clamped; continue;
        case "chin": reshape.chin = clamped; continue;
        case "jawV": reshape.jawV = clamped; continue;
        case "nose": reshape.nose = clamped; continue;
        case "mouthPosition": reshape.mouthPosition = clamped; continue;
        case "browTilt": reshape.browTilt = clamped; continue;
        case "forehead": reshape.forehead = clamped; continue;
        case "faceSlim": reshape.faceSlim = clamped; continue;
        case "lipFullness": reshape.lipFullness = clamped; continue;
        case "noseBridge": reshape.noseBridge = clamped; continue;
        case "smileLift": reshape.smileLift = clamped; continue;
        case "cheekbones": reshape.cheekbones = clamped; continue;
        case "noseLength": reshape.noseLength = clamped; continue;
        case "mouthWidth": reshape.mouthWidth = clamped; continue;
        case "noseTip": reshape.noseTip = clamped; continue;
        default: break;
      }
      // As with tone and region, a key that is in the spec but has no field produces a warning.
      warnings.add("reshape parameter '" + key + "' has no engine field");
    }

    // LUT：未覆盖用底 look 的；覆盖成 NO_LUT 表示去掉 LUT
    Triple lut;
    // With no override, the base look's LUT bitmap, source and name are used unchanged.
    if (lutBitmap == null) {
      lut = new Triple(base.lutBitmap, base.lutSource, base.lutName);
    } else if (lutBitmap == noLut) {
      lut = new Triple(null, "none", "");
    } else {
      // Any other override is labelled "builtin" when a built-in name was recorded, and "embedded"
      // otherwise.
      String lutSource = builtinLutName != null ? "builtin" : "embedded";
      String lutName = builtinLutName == null ? "" : builtinLutName;
      lut = new Triple(lutBitmap, lutSource, lutName);
    }
    Bitmap resolvedBitmap = (Bitmap) lut.getFirst();
    String resolvedSource = (String) lut.getSecond();
    String resolvedName = (String) lut.getThird();
    // The name and id come from the base look, so an overlay never changes the identity reported
    // to Dart.
    String name = base.name;
    String id = base.id;
    // The base look's own warnings come first, followed by this call's (collectWarnings answers the tail).
    ArrayList mergedWarnings = (ArrayList) CollectionsKt.plus(base.warnings, warnings);

    // 合并结果按输入列表的身份缓存，输入未变时复用
    List layers = base.layers;
    // Overlay layers come first and the result is capped at 4. For example, 3 overlay layers and 2
    // base layers keep all 3 overlay layers plus the first base layer.
    if (overlay != null) {
      List overlayLayers = overlay.layers;
      synchronized (lock) {
        Pair key = LookRegistry.layersKey;
        // The cache hits by reference, not by content, so a list changed in place under the same
        // identity keeps the old merged result. There is one slot per kind, shared by every plugin
        // instance and guarded by LookRegistry.INSTANCE.
        if (key == null || key.getFirst() != layers || key.getSecond() != overlayLayers) {
          LookRegistry.layersKey = new Pair(layers, overlayLayers);
          LookRegistry.layersMerged = CollectionsKt.take(CollectionsKt.plus(overlayLayers, layers), 4);
        }
        layers = LookRegistry.layersMerged;
      }
    }
    List stickers;
    // With no overlay, the base stickers are used. An overlay with a sticker pack replaces them
    // entirely. Otherwise the overlay's stickers and the base's are merged, overlay first, up to
    // 8.
    if (overlay == null) {
      stickers = base.stickers;
    } else if (overlay.stickerPack != null) {
      stickers = overlay.stickers;
    } else {
      List baseStickers = base.stickers;
      List overlayStickers = overlay.stickers;
      synchronized (lock) {
        Pair key = LookRegistry.stickersKey;
        if (key == null || key.getFirst() != baseStickers || key.getSecond() != overlayStickers) {
          LookRegistry.stickersKey = new Pair(baseStickers, overlayStickers);
          LookRegistry.stickersMerged = CollectionsKt.take(CollectionsKt.plus(overlayStickers, baseStickers), 8);
        }
        stickers = LookRegistry.stickersMerged;
      }
    }
    byte[] payload = base.payload;
    // The effects fields are taken as one group from whichever look owns it. The overlay's group
    // is used only when the overlay has effectsSet.
    List effects = overlay != null && overlay.effectsSet ? overlay.effects : base.effects;
    // The combined look counts as having effects set if either look has them set.
    boolean effectsSet = overlay != null && overlay.effectsSet || base.effectsSet;
    boolean effectsEnabled = overlay != null && overlay.effectsSet ? overlay.effectsEnabled : base.effectsEnabled;
    float effectsStrength = overlay != null && overlay.effectsSet ? overlay.effectsStrength : base.effectsStrength;
    ArrayList effectsExtra = (overlay != null && overlay.effectsSet ? overlay : base).effectsExtra;
    // Accessories are merged overlay first and capped at 4, using the same reference-keyed cache
    // as layers.
    List accessories = base.accessories;
    if (overlay != null) {
      List overlayAccessories = overlay.accessories;
      synchronized (lock) {
        Pair key = LookRegistry.accessoriesKey;
        if (key == null || key.getFirst() != accessories || key.getSecond() != overlayAccessories) {
          LookRegistry.accessoriesKey = new Pair(accessories, overlayAccessories);
          LookRegistry.accessoriesMerged = CollectionsKt.take(CollectionsKt.plus(overlayAccessories, accessories), 4);
        }
        accessories = LookRegistry.accessoriesMerged;
      }
    }
    // The overlay's grain filter is used only when active, its lighting only when it needs
    // processing, and its background only when the mode is not "none". Otherwise the base look's
    // setting is kept.
    GrainSettings filter = overlay != null && overlay.filter.isActive() ? overlay.filter : base.filter;
    FilterSettings lighting = overlay != null && overlay.lighting.needsProcessing() ? overlay.lighting : base.lighting;
    ScanLineSettings background = overlay != null && !Objects.equals(overlay.background.mode, "none")
        ? overlay.background : base.background;
    // The effects order follows the same rule as the effects group above, so order and list always
    // come from the same look.
    List effectsOrder = overlay != null && overlay.effectsSet ? overlay.effectsOrder : base.effectsOrder;
    GameSpec stickerPack;
    // The overlay's sticker pack wins whenever it is non-null.
    if (overlay == null || (stickerPack = overlay.stickerPack) == null) {
      stickerPack = base.stickerPack;
    }
    List baseTags = base.tags;
    // Tags are merged overlay first and de-duplicated, keeping each tag's first occurrence. For
    // example, [a, b] from the overlay and [b, c] from the base give [a, b, c].
    List tags = overlay != null ? CollectionsKt.distinct(CollectionsKt.plus(overlay.tags, baseTags)) : baseTags;
    // The overlay frame is used only when it differs from MoodParams.DEFAULT.
    MoodParams frame = (overlay == null || overlay.frame.equals(MoodParams.DEFAULT) ? base : overlay).frame;
    // The result is a new look that shares the unchanged lists and settings objects with its
    // inputs.
    return new LutData(name, resolvedName, tone, reshape, region, id, resolvedSource, resolvedBitmap,
        mergedWarnings, layers, stickers, payload, effects, effectsSet, effectsEnabled, effectsStrength,
        effectsExtra, accessories, filter, lighting, background, effectsOrder, stickerPack, tags, frame);
  }

  /** 创建预览纹理、相机控制器和 session，并把纹理 id 与尺寸回给 Dart。 */
  public final void startSession(PipelineHandles handles, LifecycleOwner owner, int lensFacing, int fps,
      int resolution, boolean mirrorStream, int streamResolution, boolean streaming,
      MethodChannel.Result result) {
    // The pipeline and render loop arrive prepared by the wait thread. This method only wires them
    // to a texture, a camera and a new session.
    PipelineState pipeline = handles.pipeline;
    RenderLoop renderLoop = handles.renderLoop;
    boolean auto = autoResolution;
    // When auto resolution is off, the requested resolution is applied directly. When it is on and
    // not yet enabled, it is enabled and run once.
    if (!auto) {
      pipeline.setResolution(resolution);
    } else if (!pipeline.autoResolutionEnabled) {
      pipeline.autoResolutionEnabled = true;
      pipeline.applyAutoResolution();
    }
    // 自动分辨率已选出档位时以它为准，否则用请求的分辨率
    int previewWidth = resolution;
    // The auto-picked width is used only when it is positive. Otherwise the requested resolution
    // is used, for example 540.
    if (auto && pipeline.autoResolutionValue > 0) {
      previewWidth = pipeline.autoResolutionValue;
    }
    pipeline.performanceMode = performanceMode;
    // The stream is never wider than the preview. With a stream resolution of 720 and a preview
    // width of 540, the stream is 540 by 960, since 540 * 16 / 9 = 960.
    pipeline.streamWidth = Math.min(streamResolution, previewWidth);
    pipeline.streamHeight = Math.min(streamResolution, previewWidth) * 16 / 9;
    pipeline.mirrorStream = mirrorStream;
    pipeline.streamConfigured = true;
    // The preview height uses the same integer 16:9 ratio as the stream height.
    int previewHeight = previewWidth * 16 / 9;
    TextureRegistry.SurfaceProducer producer = textures.createSurfaceProducer();
    producer.setSize(previewWidth, previewHeight);
    // The callback gets the size fixed here, and the attach task is queued on the render loop with
    // the same width and height.
    producer.setCallback(new SurfaceCallback(renderLoop, pipeline, producer, previewWidth, previewHeight));
    renderLoop.post(3L, new SurfaceAttachTask(pipeline, producer, previewWidth, previewHeight, 0));
    CameraExposureController camera = new CameraExposureController(appContext, pipeline, renderLoop);
    String filter = lowEndFilter;
    // Applying the low-end filter waits until the render loop is ready. It uses the auto flag and
    // the requested resolution and fps.
    renderLoop.runWhenReady(new LowEndFilterTask(filter, this, camera, auto, resolution, fps));
    camera.setFaceEnabled(faceExposure);
    pipeline.faceOcclusion = faceOcclusion;
    pipeline.backlitFill = backlitFill;
    camera.debugLog = CameraUtil.loggingEnabled;
    // The session is published before the camera is bound, so calls from here on find a session
    // even while the camera is still starting.
    LookSession newSession = new LookSession(this, pipeline, renderLoop, camera, producer);
    newSession.streaming = streaming;
    session = newSession;
    // Registered only when logging is on and none is registered yet. stopSession unregisters it.
    if (CameraUtil.loggingEnabled && debugReceiver == null) {
      CommandReceiver receiver = new CommandReceiver(this, 0);
      // The receiver is exported, but a broadcast gets through only if its sender holds DUMP. It
      // is registered once per plugin and removed in stopSession.
      ContextCompat.registerReceiver(appContext, receiver,
          new IntentFilter("com.gravix.effects.DEBUG"),
          android.Manifest.permission.DUMP, null,
          ContextCompat.RECEIVER_EXPORTED);
      debugReceiver = receiver;
    }
    // The tracker's state changes are routed back to this plugin through a listener.
    pipeline.tracker.onStateChanged = new PackStateListener(this, 1);
    PackStateListener onProviderReady = new PackStateListener(this, 2);
    // The lifecycle owner, lens and fps are set on the camera before the provider future
    // completes, and the provider listener reads them then.
    camera.cameraSelector = owner;
    camera.lensFacing = lensFacing;
    camera.targetFps = fps;
    ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(appContext);
    // The listener runs on the main executor once the camera provider is ready, and then calls
    // onProviderReady.
    providerFuture.addListener(new FrameRunnable(camera, providerFuture, onProviderReady, 1),
        ContextCompat.getMainExecutor(appContext));
    executor.execute(new PluginRunnable(this, 1));
    // Answers Dart before the camera has bound. The map carries the texture id and the preview and
    // stream sizes chosen above.
    result.success(MapsKt.mapOf(
        new Pair("textureId", producer.id()),
        new Pair("previewWidth", previewWidth),
        new Pair("previewHeight", previewHeight),
        new Pair("streamWidth", pipeline.streamWidth),
        new Pair("streamHeight", pipeline.streamHeight)));
  }

  /**
   * Runs the provider on the executor. The wrapping runnable answers result with the provider's
   * outcome.
   */
  public final void postToExecutor(MethodChannel.Result result, ValueProvider call) {
    executor.execute(new FrameRunnable(call, this, result, 8));
  }

  /** 重新合成当前 look 并交给管线，返回本次点调新增的警告（不含底 look 自带的）。 */
  public final List collectWarnings(LookSession session) {
    // Without a base look nothing is rebuilt, and the only answer is a hint to apply a look first.
    LutData look = session.look;
    if (look == null) {
      return Collections.singletonList("no look applied yet \u2014 call setBuiltinLook / applyLook first");
    }
    LutData built = buildLook(session, look);
    // The rebuilt look is stored in the pipeline as a side effect, which is why adjustment calls
    // go through this method.
    session.pipeline.look.set(built);
    ArrayList warnings = built.warnings;
    // The base look's own warnings are a prefix of the built list, so skipping that many leaves
    // only this build's warnings. For example, 2 base warnings and 5 built ones return the last 3.
    int size = look.warnings.size();
    if (size == 0) {
      return CollectionsKt.toList(warnings);
    }
    int remaining = warnings.size() - size;
    // No new warnings, or fewer entries than the prefix, answers an empty list.
    if (remaining <= 0) {
      return Collections.emptyList();
    }
    if (remaining == 1) {
      return Collections.singletonList(CollectionsKt.last(warnings));
    }
    ArrayList list = new ArrayList<>(remaining);
    int total = warnings.size();
    for (int i = size; i < total; i++) {
      list.add(warnings.get(i));
    }
    return list;
  }

  /**
   * The base look is stored before the build, so later adjustment calls rebuild from this look.
   */
  public final void setLook(LookSession session, LutData look) {
    session.look = look;
    PipelineState pipeline = session.pipeline;
    LutData built = buildLook(session, look);
    pipeline.look.set(built);
  }

  /** 停相机并释放 session；每次调用都会让正在等待的 start 过期。 */
  public final void stopSession() {
    // Incremented even when no session exists, so a start that is still waiting is also cancelled.
    generation++;
    CommandReceiver receiver = debugReceiver;
    if (receiver != null) {
      // Unregistering can throw if the receiver is no longer registered. That is ignored so
      // teardown continues.
      try { appContext.unregisterReceiver(receiver); } catch (Throwable ignored) {}
    }
    debugReceiver = null;
    LookSession s = session;
    if (s == null) return;
    RenderLoop renderLoop = s.renderLoop;
    // The field is cleared before teardown, so concurrent handlers see no session from here on.
    session = null;
    CameraExposureController camera = s.camera;
    Handler handler = camera.mainHandler;
    // Pending exposure and restore callbacks are removed so they cannot fire against a released
    // camera.
    handler.removeCallbacks(camera.exposureRunnable);
    handler.removeCallbacks(camera.restoreRunnable);
    camera.boundCamera = null;
    camera.cameraProvider = null;
    try {
      CameraSession captureSession = camera.captureSession;
      // Errors while closing the capture session are swallowed, so the executor shutdown and
      // render loop release still happen.
      if (captureSession != null) {
        captureSession.close();
      }
    } catch (Throwable ignored) {}
    camera.captureSession = null;
    camera.executor.shutdown();
    // The release task is posted to the render loop before quit is called on it.
    renderLoop.post(3L, new SessionReleaseTask(s, 0));
    try {
      // Errors from releasing the producer are ignored, so the render loop still quits.
      s.surfaceProducer.release();
    } catch (Throwable ignored) {}
    renderLoop.quit();
  }

  public final boolean hasCameraPermission() {
    return ContextCompat.checkSelfPermission(
        appContext, android.Manifest.permission.CAMERA)
        == android.content.pm.PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Answers true at once if permission is already granted. Without an activity no dialog can be
   * shown.
   */
  public final void requestCameraPermission(@NonNull MethodChannel.Result result) {
    if (hasCameraPermission()) { result.success(true); return; }
    if (activity == null) { result.error("E_NO_ACTIVITY", "no activity", null); return; }
    // The Result is parked until the dialog answers. Request code 28504 must match the check in
    // onRequestPermissionsResult.
    pendingPermissionResult = result;
    ActivityCompat.requestPermissions(activity,
        new String[]{android.Manifest.permission.CAMERA}, 28504);
  }

  @Override
  public boolean onRequestPermissionsResult(int code, @NonNull String[] perms, @NonNull int[] grants) {
    // Other request codes, or a call with nothing pending, return false so other listeners can
    // handle the result.
    if (code != 28504 || pendingPermissionResult == null) return false;
    MethodChannel.Result r = pendingPermissionResult;
    pendingPermissionResult = null;
    // An empty grants array, for example from a dismissed dialog, is answered as false.
    r.success(grants.length > 0 && grants[0] == android.content.pm.PackageManager.PERMISSION_GRANTED);
    return true;
  }

  public final void start2(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // Only one session may exist at a time. A second start must follow a stop.
    if (session != null) { result.error("E_ALREADY_STARTED", "stop() first", null); return; }
    // "back" maps to 2 and anything else, including a missing lens, maps to 1, which stats reports
    // as front.
    int facing = Objects.equals(call.argument("lens"), "back") ? 2 : 1;
    Integer fpsArg = call.argument("fps");
    int fps = fpsArg != null ? fpsArg : 30;
    Integer argRes = call.argument("resolution");
    Boolean argAuto = call.argument("autoResolution");
    // An explicit autoResolution wins. Otherwise it is on only when no resolution was given. For
    // example, no arguments gives true, and resolution 720 alone gives false.
    autoResolution = argAuto != null ? argAuto : (argRes == null);
    int resolution = argRes != null ? argRes : 540;
    String lowEnd = call.argument("lowEndFilter");
    lowEndFilter = lowEnd == null ? "auto" : lowEnd;
    Boolean am = call.argument("mirrorStream");
    boolean mirrorStream = am != null ? am : false;
    Integer sr = call.argument("streamResolution");
    int streamResolution = sr != null ? sr : 540;
    Boolean ast = call.argument("streaming");
    boolean streaming = ast != null ? ast : true;
    Boolean afe = call.argument("faceExposure");
    faceExposure = afe != null ? afe : true;
    Boolean afo = call.argument("faceOcclusion");
    faceOcclusion = afo != null ? afo : true;
    Boolean afb = call.argument("backlitFill");
    backlitFill = afb != null ? afb : true;
    String pm = call.argument("performanceMode");
    performanceMode = performanceModeFromString(pm);
    // perfLog can only switch the static logging flags on. A later start without it leaves them
    // on.
    if (Boolean.TRUE.equals(call.argument("perfLog"))) {
      CameraUtil.loggingEnabled = true;
      CameraUtil.tracingEnabled = true;
    }
    // These checks run after the option fields were assigned, so a failed start still leaves the
    // new options in the fields.
    if (!(activity instanceof LifecycleOwner)) {
      result.error("E_NO_ACTIVITY", "needs a FlutterActivity (LifecycleOwner)", null);
      return;
    }
    if (!hasCameraPermission()) {
      result.error("E_CAMERA_PERMISSION", "camera permission not granted", null);
      return;
    }
    // Start waits on the same preload a separate preload call would return.
    Future pre = startPreload();
    final int facing0 = facing, fps0 = fps, res0 = resolution;
    final boolean mirror0 = mirrorStream;
    final Future pre0 = pre;
    // Captured now and handed to the wait thread; stopSession bumps generation, so a different value
    // when the wait ends tells that thread stopSession ran in between.
    final int gen0 = this.generation;
    // The wait thread gets the generation value from this moment. If stopSession runs before the
    // preload finishes, the values differ and the stale start can be recognized.
    new Thread(new FutureResultPoster(this, pre0, result, gen0, facing0, fps0, res0, mirror0, streamResolution, streaming), "nova-start-wait").start();
  }

  /**
   * Turns a mode name into its number: "auto" gives 1, "saver" gives 3, and anything else,
   * including null, gives 2.
   */
  public static int performanceModeFromString(String raw) {
    if ("auto".equals(raw)) return 1;
    if ("saver".equals(raw)) return 3;
    return 2;
  }
}
