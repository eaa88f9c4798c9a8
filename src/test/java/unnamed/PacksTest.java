/*
 * Drives the effects pack's configure, download, cancel, availability and remove calls through a
 * PluginHost against a local HttpServer whose answers come from the served map, then checks the
 * onPackState messages sent to Dart and the files on disk. Each download starts with
 * configureAndDownload, which sets the manifest URL and clears earlier messages, and is followed
 * by awaitEnd, which pumps the main looper until a state other than downloading arrives.
 * serveManifest and entry build the manifest JSON, and each entry registers its file bytes and
 * SHA-256 digest in served. The requested list records every path the server saw, so a test can
 * show a file was never fetched.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.flutter.plugin.common.MethodCall;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * The effects pack jobs through EffectsPlugin, against a server on 127.0.0.1 that this test starts:
 * it serves manifests and pack files, a file slowly (for packCancel) and an error (for a failing server).
 */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {
  private static final String MODEL = "face_landmarker.task";
  private PluginHost host;
  private HttpServer server;
  /**
   * Request path to response body; a ConcurrentHashMap because the server's pool threads read it
   * while the test thread adds and removes entries.
   */
  private final Map<String, byte[]> served = new ConcurrentHashMap<>();
  /**
   * Synchronized because handler threads append to it while tests read it.
   */
  private final List<String> requested = Collections.synchronizedList(new ArrayList<>());
  /**
   * Holds back the second half of every /slow/ response; stop counts it down so a held handler
   * thread finishes before the server stops.
   */
  private final CountDownLatch releaseSlow = new CountDownLatch(1);
  /**
   * 200000 pseudo-random bytes from seed 1, the same on every run and different from the seed 2 to
   * 5 contents used for the wrong-hash file and the libraries.
   */
  private final byte[] model = bytes(1, 200000);

  @Before
  public void start() throws Exception {
    // Port 0 lets the system pick a free port; configureAndDownload reads it back through
    // getAddress.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // A pooled executor gives each exchange a thread, so a response blocked on releaseSlow does
    // not hold up later requests such as the next manifest.
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/", this::serve);
    server.start();
    host = new PluginHost().attach();
  }

  @After
  public void stop() {
    // Counted down first so a slow response still waiting is released before the pack is removed
    // and the server stopped.
    releaseSlow.countDown();
    host.call("packRemove", null);
    PackManager.allowDirectNativeDownload = false;
    System.clearProperty("gravix.camera.frames");
    host.detach();
    server.stop(0);
  }

  /**
   * Records each path, then answers 500 with no body (length -1) for any path not in served;
   * missing manifests and files fail the download this way.
   */
  private void serve(HttpExchange exchange) throws java.io.IOException {
    String path = exchange.getRequestURI().getPath();
    requested.add(path);
    byte[] body = served.get(path);
    try (OutputStream out = exchange.getResponseBody()) {
      if (body == null) {
        exchange.sendResponseHeaders(500, -1);
        return;
      }
      exchange.sendResponseHeaders(200, body.length);
      if (path.startsWith("/slow/")) {
        // Half now, the rest when the test lets it go.
        out.write(body, 0, body.length / 2);
        out.flush();
        releaseSlow.await(10, TimeUnit.SECONDS);
        // The rest is body.length - body.length / 2, so an odd length still sends every byte: 5
        // bytes go out as 2, then 3.
        out.write(body, body.length / 2, body.length - body.length / 2);
      } else {
        out.write(body);
      }
    } catch (InterruptedException | java.io.IOException e) {
      // the client went away (a cancelled download)
    }
  }

  @Test
  public void downloadGoesThroughDownloadingToReadyAndRemoveDeletesThePack() throws Exception {
    assertEquals("notInstalled", state(host.call("packAvailability", null).value));
    assertNull(EffectsPackLoader.findInstalledFile("model", MODEL));
    serveManifest("/pack.json", entry(MODEL, "model", null, "files/" + MODEL, model));

    configureAndDownload("/pack.json");
    Map<?, ?> last = awaitEnd();

    assertEquals("ready", state(last));
    List<Map<?, ?>> states = packStates();
    assertEquals("downloading", state(states.get(0)));
    // The state just before ready is the last downloading report, which must show all bytes done
    // and progress 1.0.
    Map<?, ?> full = states.get(states.size() - 2);
    assertEquals("downloading", state(full));
    assertEquals((long) model.length, ((Number) full.get("bytesDone")).longValue());
    assertEquals(1.0, ((Number) full.get("progress")).doubleValue(), 1e-6);
    assertEquals("ready", state(host.call("packAvailability", null).value));
    // The readers of the pack find its file.
    assertArrayEquals(model, EffectsPackLoader.readAsset(host.app, MODEL));

    // Two getParentFile steps climb from the model file past its kind folder to the pack folder
    // that packRemove must delete.
    File dir = EffectsPackLoader.findInstalledFile("model", MODEL).getParentFile().getParentFile();
    assertEquals(true, host.call("packRemove", null).value);
    assertEquals("notInstalled", state(host.call("packAvailability", null).value));
    assertEquals("notInstalled", state(packStates().get(packStates().size() - 1)));
    assertFalse(dir.exists());
    assertNull(EffectsPackLoader.findInstalledFile("model", MODEL));
  }

  @Test
  public void packCancelStopsARunningDownload() throws Exception {
    serveManifest("/pack.json", entry(MODEL, "model", null, "/slow/" + MODEL, model));
    configureAndDownload("/pack.json");
    long deadline = System.currentTimeMillis() + 10000;
    // Polls until some bytes are reported, so the cancel lands mid-download; the slow path keeps
    // half the file back until releaseSlow.
    while (bytesDone() == 0) {
      if (System.currentTimeMillis() > deadline) fail("no bytes arrived: " + packStates());
      host.idle();
      Thread.sleep(5);
    }

    assertEquals(true, host.call("packCancel", null).value);

    Map<?, ?> answer = (Map<?, ?>) host.call("packAvailability", null).value;
    assertEquals("failed", state(answer));
    assertEquals("E_PACK_CANCELLED", answer.get("code"));
    assertEquals("E_PACK_CANCELLED", awaitEnd().get("code"));
    assertTrue(bytesDone() < model.length);
    assertNull(EffectsPackLoader.findInstalledFile("model", MODEL));
  }

  @Test
  public void eachFailureAnswersItsCodeAndKeepsTheInstalledPack() throws Exception {
    // No manifest URL set.
    assertEquals("E_PACK_NO_MANIFEST", downloadAndFail(null));

    serveManifest("/pack.json", entry(MODEL, "model", null, "files/" + MODEL, model));
    configureAndDownload("/pack.json");
    assertEquals("ready", state(awaitEnd()));

    // The manifest is cut off inside the files array, so it cannot be parsed.
    served.put("/broken.json", "{\"formatVersion\": 1, \"files\": ".getBytes(StandardCharsets.UTF_8));
    assertEquals("E_PACK_MANIFEST", downloadAndFail("/broken.json"));

    // The manifest's digest is that of model, but the file served at files/other is seed-2 bytes
    // of the same length, so only the hash check can fail.
    serveManifest("/hash.json", entry(MODEL, "model", null, "files/other", model));
    served.put("/files/other", bytes(2, model.length));
    assertEquals("E_PACK_HASH", downloadAndFail("/hash.json"));

    serveManifest("/gone.json", entry(MODEL, "model", null, "files/missing", model));
    // Removes the file entry just registered, so the manifest parses but its file gets a 500.
    served.remove("/files/missing");
    assertEquals("E_PACK_HTTP", downloadAndFail("/gone.json"));
    // No manifest is ever served at this path.
    assertEquals("E_PACK_HTTP", downloadAndFail("/missing.json"));

    // The pack installed before the failed updates is still the one that is read.
    assertArrayEquals(model, EffectsPackLoader.readAsset(host.app, MODEL));
    // No partial download file is left behind after the failures.
    assertFalse(new File(host.app.getFilesDir(), "gravix_pack.part").exists());
  }

  @Test
  public void nativeLibrariesComeOnlyWhenAllowedAndOnlyForThisDevice() throws Exception {
    // A 64-bit device that runs 32-bit code too: its first ABI is the one its process loads.
    ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});
    byte[] lib = bytes(3, 5000);
    // Three builds of the same library with different contents; only the arm64-v8a one equals lib,
    // so reading lib back shows which ABI was picked.
    serveManifest("/pack.json",
        entry(MODEL, "model", null, "files/" + MODEL, model),
        entry("libtensorflowlite_jni.so", "lib", "armeabi-v7a", "v7a/libtensorflowlite_jni.so", bytes(4, 5000)),
        entry("libtensorflowlite_jni.so", "lib", "arm64-v8a", "v8a/libtensorflowlite_jni.so", lib),
        entry("libtensorflowlite_jni.so", "lib", "x86", "x86/libtensorflowlite_jni.so", bytes(5, 5000)));

    configureAndDownload("/pack.json");
    assertEquals("ready", state(awaitEnd()));
    // Without allowDirectNativeDownload the lib entry is neither installed nor requested.
    assertNull(EffectsPackLoader.findInstalledFile("lib", "tensorflowlite_jni"));
    assertFalse(requested.contains("/v8a/libtensorflowlite_jni.so"));

    host.call("packConfigure", Collections.singletonMap("allowDirectNativeDownload", true));
    configureAndDownload("/pack.json");
    assertEquals("ready", state(awaitEnd()));
    File found = EffectsPackLoader.findInstalledFile("lib", "tensorflowlite_jni");
    assertArrayEquals(lib, java.nio.file.Files.readAllBytes(found.toPath()));
    assertFalse(requested.contains("/v7a/libtensorflowlite_jni.so"));
    assertFalse(requested.contains("/x86/libtensorflowlite_jni.so"));
  }

  @Test
  public void aPackInstalledWhileTheSessionRunsIsPickedUpByItsTracker() throws Exception {
    System.setProperty("gravix.camera.frames", "gray");
    host.grantCamera();
    assertNull(host.call("start", Collections.emptyMap()).code);
    // Before any pack is installed the tracker reports unavailable.
    awaitTrackerState("unavailable");
    // The pack's native library is not one this machine loads: the direct engine fails, and the
    // tracker goes on to the tasks path, which finds no face in the gray frames.
    serveManifest("/pack.json", entry(MODEL, "model", null, "files/" + MODEL, model),
        entry("libtensorflowlite_jni.so", "lib", "armeabi-v7a", "lib/libtensorflowlite_jni.so", bytes(4, 5000)));
    host.call("packConfigure", Collections.singletonMap("allowDirectNativeDownload", true));
    configureAndDownload("/pack.json");
    assertEquals("ready", state(awaitEnd()));
    awaitTrackerState("searching");
  }

  /**
   * Polls stats every 5 ms for up to 10 s; unlike awaitEnd it does not pump the looper.
   */
  private void awaitTrackerState(String expected) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 10000;
    while (!expected.equals(((Map<?, ?>) host.call("stats", null).value).get("trackerState"))) {
      if (System.currentTimeMillis() > deadline) fail("tracker not " + expected + ": " + host.call("stats", null).value);
      Thread.sleep(5);
    }
  }

  /**
   * A null path skips packConfigure, so the download uses whatever URL is already set, none in the
   * first check of the failure test.
   */
  private String downloadAndFail(String manifestPath) throws Exception {
    if (manifestPath != null) configureAndDownload(manifestPath);
    else host.call("packDownload", null);
    Map<?, ?> last = awaitEnd();
    assertEquals("failed", state(last));
    // packAvailability must answer the very map that the last onPackState carried.
    assertEquals(last, host.call("packAvailability", null).value);
    return (String) last.get("code");
  }

  private void configureAndDownload(String manifestPath) {
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + manifestPath;
    assertEquals(true, host.call("packConfigure", Collections.singletonMap("manifestUrl", url)).value);
    // Clearing here makes packStates and awaitEnd see only this download's messages; otherwise an
    // earlier ready or failed would end awaitEnd at once.
    host.sentToDart.clear();
    assertEquals(true, host.call("packDownload", null).value);
  }

  /** Runs the main looper until the download has sent its last state (ready or failed). */
  private Map<?, ?> awaitEnd() throws InterruptedException {
    long deadline = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < deadline) {
      host.idle();
      List<Map<?, ?>> states = packStates();
      // Any last state other than downloading, ready or failed, ends the wait.
      if (!states.isEmpty() && !"downloading".equals(state(states.get(states.size() - 1)))) {
        return states.get(states.size() - 1);
      }
      Thread.sleep(5);
    }
    throw new AssertionError("the download did not end: " + packStates());
  }

  /**
   * The latest non-null bytesDone across the states, or 0 when none has reported bytes yet.
   */
  private long bytesDone() {
    long done = 0;
    for (Map<?, ?> s : packStates()) {
      if (s.get("bytesDone") != null) done = ((Number) s.get("bytesDone")).longValue();
    }
    return done;
  }

  private List<Map<?, ?>> packStates() {
    List<Map<?, ?>> states = new ArrayList<>();
    for (MethodCall call : host.sentToDart) {
      // Keeps only pack state messages; other calls to Dart, such as tracker errors, are skipped.
      if (call.method.equals("onPackState")) states.add((Map<?, ?>) call.arguments);
    }
    return states;
  }

  private static String state(Object map) {
    return (String) ((Map<?, ?>) map).get("state");
  }

  /**
   * Wraps the entries in a version 1 manifest; the version strings are fixed.
   */
  private void serveManifest(String path, String... entries) throws Exception {
    String json = "{\"formatVersion\": 1, \"packVersion\": \"2.0.0\", \"sdkVersion\": \"1.4.3\", \"files\": ["
        + String.join(",", entries) + "]}";
    served.put(path, json.getBytes(StandardCharsets.UTF_8));
  }

  /** A manifest entry; its file is served at url (relative to the manifest, or absolute from /). */
  private String entry(String name, String kind, String abi, String url, byte[] content) throws Exception {
    // Relative URLs get a leading slash so the key matches the path the server sees.
    served.put(url.startsWith("/") ? url : "/" + url, content);
    StringBuilder hex = new StringBuilder();
    // Lowercase hex, two digits per byte, 64 characters for SHA-256.
    for (byte b : MessageDigest.getInstance("SHA-256").digest(content)) hex.append(String.format("%02x", b));
    // The abi field is left out when abi is null, as for the model entry.
    return "{\"name\": \"" + name + "\", \"kind\": \"" + kind + "\", "
        + (abi == null ? "" : "\"abi\": \"" + abi + "\", ")
        + "\"url\": \"" + url + "\", \"size\": " + content.length + ", \"sha256\": \"" + hex + "\"}";
  }

  private static byte[] bytes(long seed, int size) {
    byte[] b = new byte[size];
    // A Random with a fixed seed yields the same bytes each time, so content made from equal seeds
    // is equal.
    new Random(seed).nextBytes(b);
    return b;
  }
}
