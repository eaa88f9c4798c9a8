/*
 * Drives EffectsPlugin in a Robolectric JVM test the way a Flutter app would. attach() must run
 * first: it builds and resumes a HostActivity, then attaches the plugin to an engine binding that
 * names this host as messenger and to an activity binding whose permission listeners collect in
 * permissionListeners. Handlers set through setMethodCallHandler are kept by channel name, and
 * call() invokes the gravix_effects handler directly with a Result that fills an Answer. While it
 * waits, call() drains the main looper and answers each new permission request, granting or
 * denying by grantOnRequest. Calls the plugin sends toward Dart are only recorded in sentToDart.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the Flutter app that loads the plugin: an engine binding (messenger, texture registry), a
 * lifecycle-owning activity that hands permission results to the plugin, and the Dart side of the
 * method channel.
 */
public final class PluginHost implements BinaryMessenger {
  /** The activity of a Flutter app is a LifecycleOwner (FlutterActivity is one). */
  public static class HostActivity extends Activity implements LifecycleOwner {
    final List<LifecycleObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Observers are only stored and never driven through events; getCurrentState always reports
     * RESUMED.
     */
    final Lifecycle lifecycle = new Lifecycle() {
      @Override public void addObserver(LifecycleObserver observer) { observers.add(observer); }
      @Override public void removeObserver(LifecycleObserver observer) { observers.remove(observer); }
      @Override public State getCurrentState() { return State.RESUMED; }
    };

    @Override public Lifecycle getLifecycle() { return lifecycle; }
  }

  /** One answer of the plugin: a value, an error or "not implemented". */
  public static final class Answer {
    /**
     * Set last and under the Answer's own lock in finish(), so call(), which reads it under that
     * lock, sees the other fields complete.
     */
    public boolean done;
    public Object value;
    public String code;
    public String message;
    public boolean notImplemented;

    @Override public String toString() {
      // Checked in this order: notImplemented, then an error code, then the value; a HOST_TIMEOUT
      // answer prints as an error because only code and message are set.
      if (notImplemented) return "not implemented";
      if (code != null) return "error " + code + ": " + message;
      return "ok " + HostJson.toJson(value);
    }
  }

  public final Application app = RuntimeEnvironment.getApplication();
  public final EffectsPlugin plugin = new EffectsPlugin();
  public final FlutterRenderer textures = new FlutterRenderer();
  public final FlutterPlugin.FlutterPluginBinding engineBinding =
      new FlutterPlugin.FlutterPluginBinding(app, this, textures);
  /**
   * Filled through the activity binding in attach(); copy-on-write lets a listener remove itself
   * while answerPermissionRequest walks the list.
   */
  public final List<PluginRegistry.RequestPermissionsResultListener> permissionListeners =
      new CopyOnWriteArrayList<>();
  /**
   * Every call the plugin invokes toward Dart, in order; tests scan it for onError reports.
   */
  public final List<MethodCall> sentToDart = new CopyOnWriteArrayList<>();
  public HostActivity activity;
  /**
   * Read at each new request, so setting it false before a call makes the next permission dialog
   * come back denied.
   */
  public boolean grantOnRequest = true;
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  /**
   * Robolectric keeps returning the last request on every poll, so the one already answered is
   * remembered to answer it only once.
   */
  private ShadowActivity.PermissionsRequest answeredRequest;

  static {
    // The licence server is never reached: a refresh goes to a port on this machine where nothing listens.
    if (System.getProperty("gravix.licenseUrl") == null) {
      System.setProperty("gravix.licenseUrl", "https://127.0.0.1:9/v1/effects/license");
    }
  }

  public PluginHost attach() {
    // The activity must exist before onAttachedToActivity, since the binding's getActivity()
    // returns this field.
    activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    // Engine first, then activity, the order a Flutter app attaches plugins; detach() reverses it.
    plugin.onAttachedToEngine(engineBinding);
    plugin.onAttachedToActivity(new ActivityPluginBinding() {
      @Override public Activity getActivity() { return activity; }
      @Override public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener l) {
        permissionListeners.add(l);
      }
      @Override public void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener l) {
        permissionListeners.remove(l);
      }
    });
    return this;
  }

  public void detach() {
    plugin.onDetachedFromActivity();
    plugin.onDetachedFromEngine(engineBinding);
    // Runs main-thread work the plugin posted while detaching, so nothing leaks into the next
    // test.
    idle();
  }

  public void grantCamera() {
    // Granted app-wide, so a permission check passes and start opens no dialog.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
  }

  /** Sends one call as Dart would and waits (running the main looper) for its answer. */
  public Answer call(String method, Object arguments) {
    Answer answer = new Answer();
    MethodChannel.Result result = new MethodChannel.Result() {
      @Override public void success(Object value) { finish(answer, value, null, null, false); }
      @Override public void error(String code, String message, Object details) { finish(answer, null, code, message, false); }
      @Override public void notImplemented() { finish(answer, null, null, null, true); }
    };
    // The handler exists only once the plugin registered its channel, so calling before attach()
    // fails here at once.
    MethodChannel.MethodCallHandler handler = handlers.get("gravix_effects");
    if (handler == null) throw new IllegalStateException("no handler on gravix_effects");
    // Runs on the test thread, which Robolectric treats as the main thread; the answer may arrive
    // at once or later from a background thread posting to the main looper.
    handler.onMethodCall(new MethodCall(method, arguments), result);
    // Each pass drains the main looper, answers any new dialog, checks done, then sleeps 5 ms so
    // background threads can progress; 20 s bounds the wait.
    long deadline = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < deadline) {
      idle();
      answerPermissionRequest();
      synchronized (answer) {
        if (answer.done) return answer;
      }
      // An interrupt ends the wait early and falls through to the timeout answer.
      try { Thread.sleep(5); } catch (InterruptedException e) { break; }
    }
    // done stays false here, so a late real answer can still fill this Answer afterwards.
    answer.code = "HOST_TIMEOUT";
    answer.message = "no answer in 20 s";
    return answer;
  }

  private static void finish(Answer answer, Object value, String code, String message, boolean notImplemented) {
    synchronized (answer) {
      // A Result answered twice throws on the thread that answered it, which surfaces double
      // replies.
      if (answer.done) throw new IllegalStateException("answered twice");
      answer.value = value;
      answer.code = code;
      answer.message = message;
      answer.notImplemented = notImplemented;
      answer.done = true;
    }
  }

  /** The user answers the system's permission dialog, and the activity hands the result on. */
  private void answerPermissionRequest() {
    ShadowActivity shadow = shadowOf(activity);
    ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
    if (request == null || request == answeredRequest) return;
    answeredRequest = request;
    // One grant result per requested permission, in the same order.
    int[] grants = new int[request.requestedPermissions.length];
    for (int i = 0; i < grants.length; i++) {
      // Also granted in Robolectric so later permission checks agree with the reported result; a
      // denial revokes nothing granted before.
      if (grantOnRequest) shadowOf(app).grantPermissions(request.requestedPermissions[i]);
      grants[i] = grantOnRequest ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }
    for (PluginRegistry.RequestPermissionsResultListener l : permissionListeners) {
      // Stops at the first listener that returns true, i.e. that claims the request.
      if (l.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants)) break;
    }
  }

  /** Sends the debug broadcast with these extras (strings, ints, booleans) as a sender holding DUMP. */
  public int broadcast(org.json.JSONObject extras) throws org.json.JSONException {
    shadowOf(app).grantPermissions(Manifest.permission.DUMP);
    android.content.Intent intent = new android.content.Intent("com.gravix.effects.DEBUG");
    // Ints and booleans keep their type; anything else goes in as its string, e.g. {"n": 3, "x":
    // 1.5, "z": null} gives int 3, "1.5" and "null".
    for (java.util.Iterator<String> it = extras.keys(); it.hasNext(); ) {
      String key = it.next();
      Object v = extras.get(key);
      if (v instanceof Integer) intent.putExtra(key, (Integer) v);
      else if (v instanceof Boolean) intent.putExtra(key, (Boolean) v);
      else intent.putExtra(key, String.valueOf(v));
    }
    // Counted before sending, from registered filters matching the action; this counts
    // registrations, not deliveries.
    int receivers = 0;
    for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
      if (w.getIntentFilter().hasAction(intent.getAction())) receivers++;
    }
    app.sendBroadcast(intent);
    // Receivers run on the main looper, so they have handled the intent once idle() returns.
    idle();
    return receivers;
  }

  public void idle() {
    // Runs the tasks queued on the main looper so far; the clock is not advanced, so delayed posts
    // stay queued.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Override
  public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) handlers.remove(channel);
    else handlers.put(channel, handler);
  }

  @Override
  public void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback) {
    sentToDart.add(call);
    // Every call toward Dart is answered at once as not implemented, as if Dart had no handler.
    if (callback != null) callback.notImplemented();
  }

  /** Arguments made from JSON; a string "bytes:PATH" becomes the bytes of that file. */
  public static Object fromJson(Object json) throws java.io.IOException, org.json.JSONException {
    // Both Java null and org.json's NULL marker become null.
    if (json == null || json == org.json.JSONObject.NULL) return null;
    if (json instanceof org.json.JSONObject) {
      org.json.JSONObject o = (org.json.JSONObject) json;
      // A HashMap, so JSON key order is not kept.
      Map<String, Object> map = new HashMap<>();
      for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
        String k = it.next();
        map.put(k, fromJson(o.get(k)));
      }
      return map;
    }
    if (json instanceof org.json.JSONArray) {
      org.json.JSONArray a = (org.json.JSONArray) json;
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < a.length(); i++) list.add(fromJson(a.get(i)));
      return list;
    }
    if (json instanceof String && ((String) json).startsWith("bytes:")) {
      // "bytes:" is six characters, so "bytes:/tmp/a.bin" reads /tmp/a.bin whole into a byte[]; a
      // missing file throws IOException.
      return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(((String) json).substring(6)));
    }
    // Other strings, numbers and booleans stay the objects org.json parsed.
    return json;
  }
}
