/*
 * Drives the plugin's start-up calls through a PluginHost and checks each answer: SDK info,
 * license status, camera permission, the no-activity error, worker shutdown on detach, and the
 * not-implemented fallback. Each host.call returns an Answer that holds a value, an error code and
 * message, or a not-implemented flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start jobs, through EffectsPlugin as the host attaches it. */
@RunWith(RobolectricTestRunner.class)
public class EffectsPluginStartTest {
  private PluginHost host;

  @Before
  public void attach() {
    // A new host per test, so each test starts from a newly attached plugin.
    host = new PluginHost().attach();
  }

  @After
  public void detach() {
    host.detach();
  }

  @Test
  public void sdkInfoAnswersTheVersionMap() {
    Map<?, ?> info = (Map<?, ?>) host.call("sdkInfo", null).value;
    assertEquals("1.4.3", info.get("version"));
    assertEquals("1.0.0 (2026-09-28)", info.get("build"));
  }

  @Test
  public void licenseIsMissingUntilSetAndEveryTokenIsRefused() {
    assertEquals("MISSING", host.call("licenseStatus", null).value);
    // Any token, even a made-up one, is refused with INVALID_SIGNATURE, and licenseStatus then
    // reports that same result.
    Object refused = host.call("setLicense", Collections.singletonMap("token", "made-up")).value;
    assertEquals("INVALID_SIGNATURE", refused);
    assertEquals("INVALID_SIGNATURE", host.call("licenseStatus", null).value);
    // A blank token counts as none.
    assertEquals("MISSING", host.call("setLicense", Collections.singletonMap("token", "  ")).value);
  }

  @Test
  public void hasCameraPermissionFollowsTheAppsPermission() {
    assertEquals(false, host.call("hasCameraPermission", null).value);
    host.grantCamera();
    assertEquals(true, host.call("hasCameraPermission", null).value);
  }

  @Test
  public void requestCameraPermissionAnswersThroughTheActivityResult() {
    // grantOnRequest sets what the simulated activity result reports; a granted request also makes
    // later hasCameraPermission calls answer true.
    host.grantOnRequest = false;
    assertEquals(false, host.call("requestCameraPermission", null).value);
    host.grantOnRequest = true;
    assertEquals(true, host.call("requestCameraPermission", null).value);
    assertEquals(true, host.call("hasCameraPermission", null).value);
  }

  @Test
  public void requestCameraPermissionWithoutActivityIsAnError() {
    // Only the activity is dropped and the engine stays attached, so the call still runs and
    // answers an error.
    host.plugin.onDetachedFromActivity();
    PluginHost.Answer a = host.call("requestCameraPermission", null);
    assertEquals("E_NO_ACTIVITY", a.code);
    assertNotEquals(null, a.message);
  }

  @Test
  public void detachFromTheEngineEndsThePluginsWorkerThreads() throws InterruptedException {
    assertEquals(0L, host.call("lookCacheSize", null).value);
    host.detach();
    // awaitTermination answers true only once the executor has shut down and its tasks have ended,
    // within the five seconds.
    assertTrue(host.plugin.executor.awaitTermination(5, TimeUnit.SECONDS));
    // Reattaches so the @After detach has a live host, rather than detaching this one a second
    // time.
    host = new PluginHost().attach();
  }

  @Test
  public void unknownMethodIsNotImplemented() {
    assertEquals(true, host.call("noSuchCall", null).notImplemented);
  }
}
