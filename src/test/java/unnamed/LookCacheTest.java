/*
 * Exercises the cache calls through PluginHost against a LocalLookServer, and HttpDiskCache
 * directly for eviction. Each test swaps the JVM-wide default HTTPS socket factory for one that
 * trusts only that server, clears LookManager.cacheInstance so a fresh store is made, and restores
 * both afterwards. The server's 200 counts tell a real download from a revalidation or a cache
 * hit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The look cache jobs (prefetchLooks, lookCacheSize, clearLookCache) against looks served over HTTPS on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LookCacheTest {
  @Rule public TemporaryFolder temp = new TemporaryFolder();

  private LocalLookServer looks;
  private SSLSocketFactory savedFactory;
  private PluginHost host;
  private byte[] lookA;
  private byte[] lookB;

  @Before
  public void setUp() throws Exception {
    // Port 0 picks a free port; every URL below is built from looks.url or looks.port so it
    // follows.
    looks = new LocalLookServer(temp.newFolder("keys"), 0);
    lookA = LocalLookServer.look("Local A");
    lookB = LocalLookServer.look("Local B");
    looks.bodies.put("/a.gfx", lookA);
    looks.bodies.put("/b.gfx", lookB);
    looks.bodies.put("/notalook.gfx", "not a look".getBytes(StandardCharsets.UTF_8));
    // Only this test trusts the server's certificate.
    savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    HttpsURLConnection.setDefaultSSLSocketFactory(looks.trustingContext().getSocketFactory());
    // The store is made once per process; each test starts with one in its own cache dir.
    LookManager.cacheInstance = null;
    host = new PluginHost().attach();
  }

  @After
  public void tearDown() {
    // Detach first, then stop the server and put back the saved factory and a null cache, so later
    // tests see the defaults.
    host.detach();
    looks.close();
    HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
    LookManager.cacheInstance = null;
  }

  private Map<String, Object> prefetch(String... urls) {
    PluginHost.Answer answer = host.call("prefetchLooks", Collections.singletonMap("urls", Arrays.asList(urls)));
    // The whole Answer is the failure message; a prefetch must finish without a call-level error
    // code even when some URLs fail.
    assertTrue(answer.toString(), answer.done && answer.code == null);
    return (Map<String, Object>) answer.value;
  }

  private Object call(String method) {
    PluginHost.Answer answer = host.call(method, null);
    assertTrue(answer.toString(), answer.done && answer.code == null);
    return answer.value;
  }

  @Test
  public void prefetchLooksAnswersPerUrlAndTheSecondIsServedFromTheCache() {
    String a = looks.url("/a.gfx");
    String b = looks.url("/b.gfx");
    Map<String, Object> first = prefetch(a, b);
    // Keys come back in the order the URLs were sent.
    assertEquals(Arrays.asList(a, b), new ArrayList<>(first.keySet()));
    // A null value for a URL means it loaded with no error.
    assertNull(first.get(a));
    assertNull(first.get(b));
    assertEquals(first, prefetch(a, b));
    // The second call revalidates (304) and takes the bodies from the cache.
    assertEquals(1, looks.downloads("/a.gfx"));
    assertEquals(1, looks.downloads("/b.gfx"));
  }

  @Test
  public void lookCacheSizeAnswersTheBytesOfTheCachedLooks() {
    assertEquals(0L, call("lookCacheSize"));
    prefetch(looks.url("/a.gfx"), looks.url("/b.gfx"));
    // Exactly the two bodies' bytes; both zips carry names of equal length, so with size L each
    // this is 2L.
    assertEquals((long) (lookA.length + lookB.length), call("lookCacheSize"));
  }

  @Test
  public void clearLookCacheEmptiesTheCache() {
    prefetch(looks.url("/a.gfx"), looks.url("/b.gfx"));
    assertEquals(true, call("clearLookCache"));
    assertEquals(0L, call("lookCacheSize"));
    prefetch(looks.url("/a.gfx"));
    // After clearing, the next prefetch downloads again: one 200 from the first prefetch, one now.
    assertEquals(2, looks.downloads("/a.gfx"));
  }

  @Test
  public void eachBadUrlAnswersItsOwnErrorAndTheOthersStillLoad() {
    // An https path that redirects to an http URL on the same port.
    looks.redirects.put("/moved.gfx", "http://127.0.0.1:" + looks.port() + "/a.gfx");
    String plain = "http://127.0.0.1:" + looks.port() + "/a.gfx";
    String missing = looks.url("/missing.gfx");
    String notALook = looks.url("/notalook.gfx");
    String moved = looks.url("/moved.gfx");
    String a = looks.url("/a.gfx");
    Map<String, Object> answer = prefetch(plain, missing, notALook, moved, a);
    // Each error string is the code, a colon and a message.
    assertTrue(String.valueOf(answer.get(plain)), String.valueOf(answer.get(plain)).startsWith("E_INSECURE_URL: "));
    assertEquals("E_HTTP_404: server answered 404", answer.get(missing));
    assertEquals("E_NOT_ZIP: too short to be a .gfx", answer.get(notALook));
    // A redirect may not step down to http.
    assertTrue(String.valueOf(answer.get(moved)), String.valueOf(answer.get(moved)).startsWith("E_INSECURE_URL: "));
    // The good URL after four bad ones still loads, with no error.
    assertNull(answer.get(a));
    // Nothing but the look was stored.
    assertEquals((long) lookA.length, call("lookCacheSize"));
  }

  @Test
  public void aCachedLookStandsInForAServerErrorButNotForA404() {
    String a = looks.url("/a.gfx");
    prefetch(a);
    // A fixed status overrides the body; with 503 the cached copy is answered and no error is
    // reported.
    looks.statuses.put("/a.gfx", 503);
    assertNull(prefetch(a).get(a));
    // A 404 is reported even though a cached copy exists.
    looks.statuses.put("/a.gfx", 404);
    assertEquals("E_HTTP_404: server answered 404", prefetch(a).get(a));
  }

  @Test
  public void aCachedLookWhoseHashIsNotThePinnedOneIsFetchedAndRefused() throws Exception {
    String a = looks.url("/a.gfx");
    prefetch(a);
    Map<String, Object> source = new HashMap<>();
    source.put("type", "url");
    source.put("url", a);
    // Pins the SHA-256 of look b while pointing at the URL of look a.
    source.put("sha256", CommonUtils.sha256Hex(lookB));
    // The cached copy of a.gfx is not the pinned look b, so it is fetched again and refused.
    assertEquals("E_CHECKSUM", host.call("lookInfo", Collections.singletonMap("source", source)).code);
    // The cached copy failed the pin, so the server saw a second download before the checksum
    // refusal.
    assertEquals(2, looks.downloads("/a.gfx"));
  }

  @Test
  public void evictionOverTheCapDropsTheLeastRecentlyUsedLook() throws Exception {
    looks.bodies.put("/c.gfx", LocalLookServer.look("Local C"));
    File dir = temp.newFolder("cache");
    // Built directly on its own folder, outside the plugin and LookManager.
    HttpDiskCache cache = new HttpDiskCache(dir, () -> 1 << 20, body -> null);
    // Room for two looks, as A, B and C zips are the same size. Trace: A and B fill the cap; A
    // again leaves B least recently used; C goes over the cap and B is dropped.
    cache.maxCacheBytes = 2L * lookA.length;
    String a = looks.url("/a.gfx");
    String b = looks.url("/b.gfx");
    String c = looks.url("/c.gfx");
    for (String url : new String[] {a, b, a, c}) {
      assertTrue(cache.fetchShared(url, null) instanceof ByteChunk);
      // Keeps each use later in time than the one before, so the recency order is clear.
      Thread.sleep(20);
    }
    assertTrue(cache.dataFile(key(a)).isFile());
    assertFalse(cache.dataFile(key(b)).isFile());
    assertTrue(cache.dataFile(key(c)).isFile());
  }

  private static String key(String url) throws Exception {
    // The key the test passes to dataFile: SHA-256 hex of the URL's UTF-8 bytes.
    return CommonUtils.sha256Hex(url.getBytes(StandardCharsets.UTF_8));
  }
}
