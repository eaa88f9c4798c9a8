/*
 * Checks the debug broadcast receiver that start registers when perfLog is on. Each test sends a
 * broadcast with the debug action carrying string, int or boolean extras, lets the host idle, then
 * reads the pipeline, camera, session or stats value the extra sets. Senders must hold DUMP, which
 * is granted in setup and denied in one test. Teardown resets process-wide static switches so that
 * one test's logging, tag or licence does not leak into the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import androidx.camera.lifecycle.ProcessCameraProvider;
import java.io.File;
import java.util.Collections;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** The debug receiver that start registers when perfLog is on: each extra reaches what it sets. */
@RunWith(RobolectricTestRunner.class)
public class CommandReceiverTest {
  private PluginHost host;

  @Before
  public void startWithPerfLog() {
    host = new PluginHost().attach();
    host.grantCamera();
    // The receiver hears only senders holding DUMP, so the test app is granted it here.
    shadowOf(host.app).grantPermissions(Manifest.permission.DUMP);
    PluginHost.Answer a = host.call("start", Collections.singletonMap("perfLog", true));
    assertNull(a.toString(), a.code);
  }

  @After
  public void stopAndReset() {
    host.detach();
    // Process-wide switches that perfLog, a licence extra and autoResTier leave behind.
    CameraUtil.loggingEnabled = false;
    CameraUtil.tracingEnabled = false;
    RenderUtils.currentTag = null;
    GravixLicense.initialize(host.app, null);
  }

  private PipelineState pipeline() {
    return host.plugin.session.pipeline;
  }

  private void send(Intent extras) {
    Intent intent = new Intent("com.gravix.effects.DEBUG").putExtras(extras);
    host.app.sendBroadcast(intent);
    // Idling after the send lets the broadcast be handled before the test reads any state.
    host.idle();
  }

  private static int commandReceivers() {
    int n = 0;
    // Counts registered CommandReceiver instances, which shows that exactly one exists while
    // started and none after stop.
    for (ShadowApplication.Wrapper w : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
      if (w.broadcastReceiver instanceof CommandReceiver) n++;
    }
    return n;
  }

  @Test
  public void switchExtrasReachThePipelineAndSession() {
    // Switch values are strings ("on" and "off"), and compositeProgram arrives as the string "3"
    // yet lands as the int 3.
    send(new Intent().putExtra("compositeProgram", "3").putExtra("compositeShowRect", "on")
        .putExtra("syncedInOrder", "on").putExtra("filterOff", "on").putExtra("adaptiveSkin", "off")
        .putExtra("gateShape", "off").putExtra("clampPredict", "off").putExtra("forehead", "off")
        .putExtra("streaming", "off").putExtra("camLog", "on"));
    PipelineState p = pipeline();
    assertEquals(3, p.compositeProgram);
    assertTrue(p.compositeShowRect);
    assertTrue(p.syncedInOrder);
    assertTrue(p.filterOff);
    assertFalse(p.adaptiveSkin);
    assertFalse(p.tracker.gateShape);
    assertFalse(p.tracker.clampPrediction);
    assertFalse(p.forehead);
    assertFalse(host.plugin.session.streaming);
    assertTrue(host.plugin.session.camera.running);
  }

  @Test
  public void numberExtrasReachThePipelineAndCamera() {
    // Numbers come both as strings (inferHz, smoothness, backlitEv) and as ints (procRes,
    // syncedDelayMs, regCapture); backlitEv ends up as the camera's zoomRatio.
    send(new Intent().putExtra("inferHz", "7.5").putExtra("procRes", 360).putExtra("syncedDelayMs", 100)
        .putExtra("smoothness", "0.4").putExtra("backlitEv", "0.5").putExtra("regCapture", 1000));
    PipelineState p = pipeline();
    assertEquals(7.5f, p.tracker.inferenceHz, 0f);
    assertEquals(360, p.processingResolution);
    assertFalse(p.autoSyncDelay);
    assertEquals(100, p.syncDelayMs);
    assertEquals(0.4f, p.smoothness, 0f);
    assertEquals(0.5f, host.plugin.session.camera.zoomRatio, 0f);
    // The frame count is capped at 600, into a fresh r65_ directory under the external files.
    assertEquals(600, p.capture.frameCount);
    assertEquals(host.app.getExternalFilesDir(null), p.capture.directory.getParentFile());
    assertTrue(p.capture.directory.getName().startsWith("r65_"));
    // A delay of 0 turns the automatic delay back on at 250 ms, and smoothness "reset" stores NaN.
    send(new Intent().putExtra("syncedDelayMs", 0).putExtra("smoothness", "reset"));
    assertTrue(p.autoSyncDelay);
    assertEquals(250, p.syncDelayMs);
    assertTrue(Float.isNaN(p.smoothness));
  }

  @Test
  public void extrasThatStatsShow() {
    send(new Intent().putExtra("perfMode", "saver").putExtra("faceExposure", "off").putExtra("backlitFill", "off"));
    Map<?, ?> s = (Map<?, ?>) host.call("stats", null).value;
    assertEquals("saver", s.get("performanceMode"));
    assertEquals(false, s.get("faceExposure"));
    assertEquals(false, s.get("backlitFill"));
  }

  @Test
  public void lowEndExtrasSwitchTheTuningAndTierRestartReconfigures() {
    send(new Intent().putExtra("lowEnd", "on"));
    assertTrue(pipeline().lowEnd);
    assertTrue(pipeline().tuning.enabled);
    // lowEndFade off disables only the tuning fade; lowEnd itself stays on.
    send(new Intent().putExtra("lowEndFade", "off"));
    assertFalse(pipeline().tuning.enabled);
    assertTrue(pipeline().lowEnd);
    send(new Intent().putExtra("procRes", 360));
    // Even after procRes was set to 360, the tier restart brings both preview mode and processing
    // resolution to 540 and leaves a processing config in place.
    send(new Intent().putExtra("tierRestart", true));
    assertEquals(540, host.plugin.session.camera.previewMode);
    assertEquals(540, pipeline().processingResolution);
    assertNotNull(host.plugin.session.camera.processingConfig);
  }

  @Test
  public void autoResTierForcesTheAutoResolutionTier() {
    host.call("setAutoResolution", Collections.singletonMap("enabled", true));
    // The forced tier gives 540 for low and 720 for full, and full also becomes the processing
    // resolution.
    send(new Intent().putExtra("autoResTier", "low"));
    assertEquals(540, pipeline().autoResolutionValue);
    send(new Intent().putExtra("autoResTier", "full"));
    assertEquals(720, pipeline().autoResolutionValue);
    assertEquals(720, pipeline().processingResolution);
  }

  @Test
  public void camNrSetsTheNoiseReductionAndRebindsTheCamera() throws Exception {
    CameraSource provider = ProcessCameraProvider.getInstance(host.app).get();
    BoundCamera before = host.plugin.session.camera.boundCamera;
    send(new Intent().putExtra("camNr", "off"));
    assertEquals(0, host.plugin.session.camera.noiseReductionMode);
    // A different BoundCamera object shows a rebind; off gives mode 0, and minimal gives 3.
    assertTrue(before != host.plugin.session.camera.boundCamera);
    // The earlier use cases were unbound: one preview and one analysis remain.
    assertEquals(2, provider.boundUseCases.size());
    send(new Intent().putExtra("camNr", "minimal"));
    assertEquals(3, host.plugin.session.camera.noiseReductionMode);
  }

  @Test
  public void lookExtraLoadsThatBuiltinLook() throws Exception {
    String clearId = ((OwnerRef) CameraUtil.loadPresetFromAssets(host.app, "clear")).owner.id;
    send(new Intent().putExtra("look", "clear"));
    // The look is applied asynchronously, so the test polls for up to five seconds, idling each
    // round, until the session's look id matches the clear preset's.
    long deadline = System.currentTimeMillis() + 5000;
    while (System.currentTimeMillis() < deadline) {
      host.idle();
      LutData look = host.plugin.session.look;
      if (look != null && clearId.equals(look.id)) return;
      Thread.sleep(10);
    }
    throw new AssertionError("look not applied: " + host.plugin.session.look);
  }

  @Test
  public void licenseExtraGoesThroughTheLicenceCheck() {
    send(new Intent().putExtra("license", "made-up"));
    assertEquals("INVALID_SIGNATURE", host.call("licenseStatus", null).value);
  }

  @Test
  public void malformedNumbersAreIgnored() {
    // A number extra that fails to parse leaves the earlier value in place.
    float hz = pipeline().tracker.inferenceHz;
    send(new Intent().putExtra("inferHz", "fast"));
    assertEquals(hz, pipeline().tracker.inferenceHz, 0f);
  }

  @Test
  public void aSenderWithoutDumpIsNotHeard() {
    shadowOf(host.app).denyPermissions(Manifest.permission.DUMP);
    send(new Intent().putExtra("compositeProgram", "5"));
    // compositeProgram stays at its default 0, so the broadcast never reached the receiver.
    assertEquals(0, pipeline().compositeProgram);
  }

  @Test
  public void stopUnregistersTheReceiver() {
    assertEquals(1, commandReceivers());
    host.call("stop", null);
    assertEquals(0, commandReceivers());
    assertNull(host.plugin.debugReceiver);
    // After stop, the licence extra changes nothing, and the status stays MISSING.
    send(new Intent().putExtra("license", "made-up"));
    assertEquals("MISSING", host.call("licenseStatus", null).value);
  }

  @Test
  public void withoutPerfLogNoReceiverIsRegistered() {
    host.call("stop", null);
    CameraUtil.loggingEnabled = false;
    // Started with null arguments, so perfLog is off.
    host.call("start", null);
    assertEquals(0, commandReceivers());
    assertSame(null, host.plugin.debugReceiver);
  }
}
