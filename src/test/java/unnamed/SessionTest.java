/*
 * Exercises the session calls of EffectsPlugin end to end through PluginHost. Each test gets a
 * freshly attached host that already holds the camera permission, makes calls as Dart would, and
 * checks both the answers and the live LookSession reached through host.plugin.session. Tests
 * simulate missing lenses by clearing hasFront or hasBack on the provider, which is one object per
 * process and so is reset after every test. A few tests call plugin.onMethodCall directly so that
 * several calls are outstanding before the main looper runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import androidx.camera.lifecycle.ProcessCameraProvider;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera session jobs, through EffectsPlugin as the host attaches it. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
  private PluginHost host;
  private CameraSource provider;

  @Before
  public void attach() throws Exception {
    // Permission is granted after attach so start succeeds without opening a dialog.
    host = new PluginHost().attach();
    host.grantCamera();
    // The future is already complete, so get() does not block.
    provider = ProcessCameraProvider.getInstance(host.app).get();
  }

  @After
  public void detach() {
    // Releases the plugin after each test, including any session a test left running.
    host.detach();
    // The provider is one per process: give it back both lenses.
    provider.hasFront = true;
    provider.hasBack = true;
  }

  private static Map<String, Object> args(Object... kv) {
    Map<String, Object> m = new HashMap<>();
    // Keys sit at even positions and values at odd ones, e.g. args("mode", "saver") gives
    // {mode=saver}; args() gives an empty map, whereas host.call(m, null) sends null; an odd count
    // throws.
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  private Map<?, ?> start(Object... kv) {
    PluginHost.Answer a = host.call("start", args(kv));
    // The answer's text is the assertion message, so a failed start shows its code and message.
    assertNull(a.toString(), a.code);
    return (Map<?, ?>) a.value;
  }

  private LookSession session() {
    return host.plugin.session;
  }

  private Map<?, ?> stats() {
    // Null when no session runs, as the tests after stop and before start check.
    return (Map<?, ?>) host.call("stats", null).value;
  }

  /**
   * Polls every 5 ms for up to 5 s without draining the main looper; callers needing main-thread
   * work call host.idle() inside the supplier.
   */
  private static void waitFor(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 5000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
      Thread.sleep(5);
    }
  }

  @Test
  public void startAnswersTheTextureAndSizesFromItsOptions() {
    Map<?, ?> r = start("resolution", 720, "streamResolution", 500);
    assertTrue(r.get("textureId") instanceof Long);
    // A 720-wide preview is 720 * 16 / 9 = 1280 high, exact in integer math.
    assertEquals(720, r.get("previewWidth"));
    assertEquals(1280, r.get("previewHeight"));
    // 9:16 in integer math: 500 * 16 / 9 = 888.
    assertEquals(500, r.get("streamWidth"));
    assertEquals(888, r.get("streamHeight"));
  }

  @Test
  public void autoResolutionPicksTheDeviceTierAndCapsTheStream() {
    ActivityManager am = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
    // Low-RAM puts the device in the 540 tier: preview 540 x 960, and the requested 1080 stream is
    // cut to the preview's 540 x 960.
    shadowOf(am).setIsLowRamDevice(true);
    // An explicit autoResolution wins over a given resolution; the stream is capped by the preview.
    Map<?, ?> r = start("resolution", 1080, "autoResolution", true, "streamResolution", 1080);
    assertEquals(540, r.get("previewWidth"));
    assertEquals(960, r.get("previewHeight"));
    assertEquals(540, r.get("streamWidth"));
    assertEquals(960, r.get("streamHeight"));
    assertTrue(session().pipeline.autoResolutionEnabled);
  }

  @Test
  public void startOptionsReachTheSession() throws Exception {
    start("lens", "back", "performanceMode", "saver", "faceExposure", false, "faceOcclusion", false,
        "backlitFill", false, "lowEndFilter", "on", "mirrorStream", true, "streaming", false);
    // The low-end decision settles off the test thread, so it is polled; lowEndFilter "on" shows
    // as reason "forced" and in stats as true.
    waitFor("the low-end decision", () -> "forced".equals(session().camera.lowEndReason()));
    Map<?, ?> s = stats();
    assertEquals("back", s.get("lens"));
    assertEquals("saver", s.get("performanceMode"));
    assertEquals(false, s.get("faceExposure"));
    assertEquals(false, s.get("faceOcclusion"));
    assertEquals(false, s.get("backlitFill"));
    assertEquals(true, s.get("lowEndFilter"));
    assertTrue(session().pipeline.mirrorStream);
    assertFalse(session().streaming);
    assertSame(LensSelector.BACK, session().camera.boundCamera.lens);
  }

  @Test
  public void startIsRefusedWithoutActivityOrPermission() {
    // Permission is denied here while an activity is still attached.
    shadowOf(host.app).denyPermissions(android.Manifest.permission.CAMERA);
    assertEquals("E_CAMERA_PERMISSION", host.call("start", null).code);
    host.plugin.onDetachedFromActivity();
    // Permission is still denied, yet the answer is E_NO_ACTIVITY, so the activity check comes
    // before the permission check.
    assertEquals("E_NO_ACTIVITY", host.call("start", null).code);
    assertNull(session());
  }

  @Test
  public void startTwiceIsRefused() {
    start();
    LookSession first = session();
    // The refused second start leaves the first session in place.
    assertEquals("E_ALREADY_STARTED", host.call("start", null).code);
    assertSame(first, session());
  }

  @Test
  public void twoStartsWaitingOnOnePreloadLeaveTheRunningSessionWhole() throws Exception {
    List<String> answers = Collections.synchronizedList(new ArrayList<>());
    MethodChannel.Result result = new MethodChannel.Result() {
      @Override public void success(Object value) { answers.add("ok"); }
      @Override public void error(String code, String message, Object details) { answers.add(code); }
      @Override public void notImplemented() { answers.add("none"); }
    };
    // Both calls arrive before the platform thread runs either start's reply.
    host.plugin.onMethodCall(new MethodCall("start", null), result);
    host.plugin.onMethodCall(new MethodCall("start", null), result);
    waitFor("both answers", () -> { host.idle(); return answers.size() == 2; });
    // Exactly one start wins; the order of the two answers is not fixed.
    assertTrue(answers.toString(), answers.contains("ok") && answers.contains("E_ALREADY_STARTED"));
    LookSession s = session();
    Thread.sleep(100); // a release sent to the executor would have run by now
    assertFalse(s.pipeline.released);
    // A true return means the render loop still accepts work.
    assertTrue(s.renderLoop.post(3L, () -> { }));
  }

  @Test
  public void stopReleasesTheSessionAndStartWorksAgain() throws Exception {
    Object firstTexture = start().get("textureId");
    LookSession s = session();
    // stop answers true and clears the session at once.
    assertEquals(true, host.call("stop", null).value);
    assertNull(session());
    assertTrue(s.pipeline.released);
    assertTrue(s.renderLoop.quit);
    // quit only asks the loop to end; the join gives its thread up to 3 s to finish.
    s.renderLoop.thread.join(3000);
    assertFalse(s.renderLoop.thread.isAlive());
    // Stop also releases the surface, shuts down the camera executor and leaves stats null.
    assertFalse(s.surfaceProducer.getSurface().isValid());
    assertTrue(s.camera.executor.isShutdown());
    assertNull(stats());
    assertEquals("E_NOT_STARTED", host.call("switchCamera", null).code);
    Object secondTexture = start().get("textureId");
    // A restart registers a new texture rather than reusing the released one.
    assertNotEquals(firstTexture, secondTexture);
    assertFalse(session().pipeline.released);
  }

  @Test
  public void stopWhileStartWaitsCancelsThatStart() {
    List<String> answers = Collections.synchronizedList(new ArrayList<>());
    // No host.idle() runs after this, so the start's reply is still pending when stop arrives.
    host.plugin.onMethodCall(new MethodCall("start", null), new MethodChannel.Result() {
      @Override public void success(Object value) { answers.add("ok"); }
      @Override public void error(String code, String message, Object details) { answers.add(code); }
      @Override public void notImplemented() { }
    });
    assertEquals(true, host.call("stop", null).value);
    long deadline = System.currentTimeMillis() + 5000;
    while (answers.isEmpty() && System.currentTimeMillis() < deadline) host.idle();
    assertEquals(Collections.singletonList("E_CANCELLED"), answers);
    assertNull(session());
  }

  @Test
  public void sessionCallsBeforeStartAreRefused() {
    for (String m : new String[] {"switchCamera", "setResolution", "setAutoResolution", "setPerformanceMode",
        "setMirrorStream", "setStreaming", "setEnabled", "setFaceExposure", "setFaceOcclusion", "setBacklitFill"}) {
      assertEquals(m, "E_NOT_STARTED", host.call(m, null).code);
    }
    assertNull(stats());
    // Without a session faceInView gives -1.0, unlike 0.0 for a running session that has seen no
    // frames.
    assertEquals(-1.0, host.call("faceInView", null).value);
  }

  @Test
  public void preloadPreparesTheEngineThatStartThenUses() throws Exception {
    assertEquals(true, host.call("preload", null).value);
    // The preload future holds PipelineHandles, whose pipeline the next start takes over.
    PipelineHandles preloaded = (PipelineHandles) host.plugin.preloadFuture.get();
    start();
    assertSame(preloaded.pipeline, session().pipeline);
    // Start consumes the preload and clears the future, so a later start builds its own pipeline.
    assertNull(host.plugin.preloadFuture);
  }

  @Test
  public void switchCameraRebindsTheOtherLens() {
    start();
    // switchCamera answers the name of the lens now bound; sessions start on the front lens.
    assertEquals("back", host.call("switchCamera", null).value);
    assertEquals("back", stats().get("lens"));
    assertSame(LensSelector.BACK, session().camera.boundCamera.lens);
    assertEquals("front", host.call("switchCamera", null).value);
    assertSame(LensSelector.FRONT, session().camera.boundCamera.lens);
  }

  @Test
  public void switchCameraWithoutTheOtherLensIsRefused() {
    // Set before start so the device has only the front lens.
    provider.hasBack = false;
    start();
    assertEquals("E_NO_CAMERA", host.call("switchCamera", null).code);
    assertEquals("front", stats().get("lens"));
  }

  @Test
  public void aLensTheDeviceLacksIsReportedAsCameraError() {
    provider.hasBack = false;
    // Start itself still succeeds; the missing lens reaches Dart as an onError call whose text
    // starts with "E_CAMERA: ", and no camera is bound.
    start("lens", "back");
    boolean reported = false;
    for (MethodCall c : host.sentToDart) {
      reported |= c.method.equals("onError") && String.valueOf(c.arguments).startsWith("E_CAMERA: ");
    }
    assertTrue(reported);
    assertNull(session().camera.boundCamera);
  }

  @Test
  public void setResolutionChangesTheTier() {
    start();
    host.call("setResolution", args("resolution", 1080));
    assertEquals(1080, session().pipeline.resolution);
    assertEquals(1080, session().pipeline.processingResolution);
    host.call("setResolution", null);
    // Without arguments setResolution falls back to the 540 tier.
    assertEquals(540, session().pipeline.resolution);
  }

  @Test
  public void setAutoResolutionAppliesTheDeviceTier() {
    start("resolution", 1080);
    ActivityManager am = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
    // Low-RAM is set after start, so the tier applies only when auto resolution is switched on:
    // 1080 drops to 540.
    shadowOf(am).setIsLowRamDevice(true);
    // Null arguments turn auto resolution on.
    assertEquals(true, host.call("setAutoResolution", null).value);
    assertTrue(session().pipeline.autoResolutionEnabled);
    assertEquals(540, session().pipeline.processingResolution);
    host.call("setAutoResolution", args("enabled", false));
    assertFalse(session().pipeline.autoResolutionEnabled);
  }

  @Test
  public void setPerformanceModeShowsInStats() {
    start();
    host.call("setPerformanceMode", args("mode", "saver"));
    assertEquals("saver", stats().get("performanceMode"));
    // saverActive follows the mode: true under saver, false under auto.
    assertEquals(true, stats().get("saverActive"));
    host.call("setPerformanceMode", args("mode", "auto"));
    assertEquals("auto", stats().get("performanceMode"));
    assertEquals(false, stats().get("saverActive"));
  }

  @Test
  public void setMirrorStreamMirrorsOnlyOnTrue() {
    start();
    host.call("setMirrorStream", args("mirror", true));
    assertTrue(session().pipeline.mirrorStream);
    host.call("setMirrorStream", null);
    // A null argument counts as false; only an explicit true mirrors.
    assertFalse(session().pipeline.mirrorStream);
  }

  @Test
  public void setStreamingSwitchesTheStream() {
    start();
    host.call("setStreaming", args("on", false));
    assertFalse(session().streaming);
    host.call("setStreaming", args("on", true));
    assertTrue(session().streaming);
  }

  @Test
  public void setEnabledFalseBypassesThePipeline() {
    start();
    host.call("setEnabled", args("enabled", false));
    assertTrue(session().pipeline.bypassed);
    // Null arguments re-enable the pipeline, ending the bypass.
    host.call("setEnabled", null);
    assertFalse(session().pipeline.bypassed);
  }

  @Test
  public void setFaceExposureShowsInStats() {
    start();
    host.call("setFaceExposure", args("on", false));
    assertEquals(false, stats().get("faceExposure"));
    // Turning face exposure off also disables the pipeline's intensity step.
    assertFalse(session().pipeline.intensityEnabled);
  }

  @Test
  public void setFaceOcclusionShowsInStats() {
    start();
    host.call("setFaceOcclusion", args("on", false));
    assertEquals(false, stats().get("faceOcclusion"));
  }

  @Test
  public void setBacklitFillShowsInStats() {
    start("backlitFill", false);
    // With no arguments backlit fill is switched on.
    host.call("setBacklitFill", null);
    assertEquals(true, stats().get("backlitFill"));
    host.call("setBacklitFill", args("on", false));
    assertEquals(false, stats().get("backlitFill"));
  }

  @Test
  public void statsCountTrackedAndCopiedFrames() {
    start();
    PipelineState p = session().pipeline;
    float[] box = {0.25f, 0.25f, 0.75f, 0.75f};
    p.onFrame(true, box);
    p.onFrame(true, box);
    p.onFrame(true, box);
    // Three of four frames held a face, giving faceHitPct 75.0; the last frame had none, so the
    // tracker reports searching.
    p.onFrame(false, null);
    p.recordCpuFrame(true, 2.0);
    p.recordCpuFrame(true, 4.0);
    // Two delivered copies of 2.0 and 4.0 ms give a mean of 3.0; the dropped frame counts as
    // dropped and adds no time to the mean.
    p.recordCpuFrame(false, 0.0);
    Map<?, ?> s = stats();
    assertEquals(75.0, s.get("faceHitPct"));
    assertEquals("searching", s.get("trackerState"));
    assertEquals(2L, s.get("cpuFramesDelivered"));
    assertEquals(1L, s.get("cpuFramesDropped"));
    assertEquals(3.0, s.get("cpuCopyMeanMs"));
  }

  @Test
  public void faceInViewIsTheShareOfRecentFramesWithAFace() {
    start();
    assertEquals(0.0, host.call("faceInView", null).value);
    PipelineState p = session().pipeline;
    p.onFrame(true, new float[] {0f, 0f, 1f, 1f});
    p.onFrame(false, null);
    // One frame with a face and one without inside a 2-second window give 0.5.
    assertEquals(0.5, host.call("faceInView", args("windowSeconds", 2)).value);
  }
}
