package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.res.AssetManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The look jobs, through EffectsPlugin as the host attaches it, on .gfx files made here. */
@RunWith(RobolectricTestRunner.class)
public class LooksTest {
  private static final String WARM = "{\"format\":\"gfx\",\"formatVersion\":1,\"id\":\"warm-1\",\"name\":\"Warm\","
      + "\"tone\":{\"smoothness\":0.5,\"temp\":1.7,\"sparkle\":1},\"reshape\":{\"faceSlim\":0.2},"
      + "\"lut\":{\"source\":\"embedded\"}}";

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private PluginHost host;
  private byte[] lutPng;
  private byte[] warm;

  @Before
  public void attach() throws IOException {
    host = new PluginHost().attach();
    lutPng = Files.readAllBytes(Paths.get("src/main/assets/luts/identity.png"));
    warm = gfx("manifest.json", WARM.getBytes(StandardCharsets.UTF_8), "lut.png", lutPng);
  }

  @After
  public void detach() {
    host.detach();
  }

  @Test
  public void callsThatNeedASessionAnswerNotStarted() {
    Map<String, Object> source = source("builtin", "name", "natural");
    assertEquals("E_NOT_STARTED", host.call("setBuiltinLook", args("name", "natural")).code);
    assertEquals("E_NOT_STARTED", host.call("applyLook", source).code);
    assertEquals("E_NOT_STARTED", host.call("setLookFile", args("path", "/no/such.gfx")).code);
    assertEquals("E_NOT_STARTED", host.call("setLookBytes", args("bytes", warm)).code);
    assertEquals("E_NOT_STARTED", host.call("setLut", args("name", "identity")).code);
    assertEquals("E_NOT_STARTED", host.call("setOverlay", source).code);
    assertEquals(Collections.emptyList(), host.call("builtinLooks", null).value);
  }

  @Test
  public void startAppliesTheDefaultPresetAndBuiltinLooksListsThePresets() {
    start();
    assertEquals(Arrays.asList("clear", "natural"), host.call("builtinLooks", null).value);
    assertEquals(0.3f, tone("smoothness"));
    assertEquals(lut("builtin", "identity"), current().get("lut"));
  }

  @Test
  public void setBuiltinLookAppliesAPresetAndRefusesUnknownNames() {
    start();
    assertEquals(true, host.call("setBuiltinLook", args("name", "clear")).value);
    assertEquals(0f, tone("smoothness"));
    assertEquals(lut("none", ""), current().get("lut"));
    assertEquals("E_UNKNOWN_PRESET", host.call("setBuiltinLook", args("name", "nope")).code);
  }

  @Test
  public void lookInfoDescribesALookWithoutApplyingIt() throws IOException {
    Map<?, ?> info = (Map<?, ?>) host.call("lookInfo", source("file", "path", file(warm))).value;
    assertEquals("warm-1", info.get("id"));
    assertEquals("Warm", info.get("name"));
    assertEquals(Arrays.asList("tone.sparkle is not a known parameter and was ignored",
        "tone.temp=1.7 is outside [-1.0, 1.0] and was clamped to 1.0"), info.get("warnings"));
    assertEquals(1f, ((Map<?, ?>) info.get("tone")).get("temp"));
    assertEquals(0.2f, ((Map<?, ?>) info.get("reshape")).get("faceSlim"));
    assertEquals(lut("embedded", ""), info.get("lut"));
    start();
    host.call("lookInfo", source("bytes", "bytes", warm));
    assertEquals(0.3f, tone("smoothness"));
  }

  @Test
  public void setLookFileAppliesTheLookAndAnswersItsId() throws IOException {
    start();
    assertEquals("warm-1", host.call("setLookFile", args("path", file(warm))).value);
    assertEquals(0.5f, tone("smoothness"));
    assertEquals(lut("embedded", ""), current().get("lut"));
  }

  @Test
  public void setLookBytesAppliesTheLookAndAnswersItsId() {
    start();
    assertEquals("warm-1", host.call("setLookBytes", args("bytes", warm)).value);
    assertEquals(1f, tone("temp"));
  }

  @Test
  public void brokenLooksAnswerTheirCodes() throws IOException {
    start();
    byte[] notZip = "a text file, not a zip archive at all".getBytes(StandardCharsets.UTF_8);
    byte[] badFormat = gfx("manifest.json", WARM.replace("\"gfx\"", "\"zip\"").getBytes(StandardCharsets.UTF_8),
        "lut.png", lutPng);
    byte[] lutMissing = gfx("manifest.json", WARM.getBytes(StandardCharsets.UTF_8));
    byte[] noManifest = gfx("lut.png", lutPng);
    assertEquals("E_INTERNAL", host.call("setLookFile", args("path", tmp.getRoot() + "/missing.gfx")).code);
    assertEquals("E_NOT_ZIP", host.call("setLookFile", args("path", file(notZip))).code);
    assertEquals("E_FORMAT", host.call("setLookFile", args("path", file(badFormat))).code);
    assertEquals("E_LUT", host.call("setLookFile", args("path", file(lutMissing))).code);
    assertEquals("E_MISSING_MANIFEST", host.call("setLookFile", args("path", file(noManifest))).code);
    assertEquals("E_FORMAT", host.call("setLookBytes", args("bytes", badFormat)).code);
    // A failed load leaves the current look in place.
    assertEquals(0.3f, tone("smoothness"));
  }

  @Test
  public void applyLookTakesEachSourceKind() throws Exception {
    start();
    assertEquals("warm-1", host.call("applyLook", source("bytes", "bytes", warm)).value);
    assertEquals("natural", host.call("applyLook", source("builtin", "name", "natural")).value);
    assertEquals("warm-1", host.call("applyLook", source("file", "path", file(warm))).value);
    assertEquals(0.5f, tone("smoothness"));
    assertEquals("E_NOT_FOUND", host.call("applyLook", source("file", "path", tmp.getRoot() + "/none.gfx")).code);
    addFlutterAsset("looks/warm.gfx", warm);
    assertEquals("warm-1", host.call("applyLook", source("asset", "path", "looks/warm.gfx")).value);
    assertEquals("E_NOT_FOUND", host.call("applyLook", source("asset", "path", "looks/none.gfx")).code);
    assertEquals("E_INSECURE_URL", host.call("applyLook", source("url", "url", "http://localhost/a.gfx")).code);
    assertEquals("E_ARGS", host.call("applyLook", source("zip", "path", "a")).code);
    assertEquals("E_ARGS", host.call("applyLook", args("source", null)).code);
  }

  @Test
  public void setLutByNameAndByBytesChangesTheLut() {
    start();
    host.call("setBuiltinLook", args("name", "clear"));
    assertEquals(Collections.emptyList(), host.call("setLut", args("name", "identity")).value);
    assertEquals(lut("builtin", "identity"), current().get("lut"));
    host.call("setLut", args("bytes", lutPng));
    assertEquals(lut("embedded", ""), current().get("lut"));
    host.call("setLut", args("name", "none"));
    assertEquals(lut("none", ""), current().get("lut"));
    // The override outlives a look change.
    host.call("setBuiltinLook", args("name", "natural"));
    assertEquals(lut("none", ""), current().get("lut"));
  }

  @Test
  public void setLutRefusesUnknownNamesAndImagesThatAreNoLut() {
    start();
    assertEquals("E_LUT", host.call("setLut", args("name", "nope")).code);
    assertEquals("E_LUT", host.call("setLut", args("name", "../presets/natural")).code);
    assertEquals("E_LUT", host.call("setLut", args("bytes", "not a png".getBytes(StandardCharsets.UTF_8))).code);
    assertEquals(lut("builtin", "identity"), current().get("lut"));
  }

  @Test
  public void setOverlaySetsAndClearsTheOverlay() {
    start();
    byte[] overlay = gfx("manifest.json",
        "{\"format\":\"gfx\",\"formatVersion\":1,\"id\":\"ov\",\"name\":\"Overlay\"}".getBytes(StandardCharsets.UTF_8));
    assertEquals("ov", host.call("setOverlay", source("bytes", "bytes", overlay)).value);
    assertEquals("ov", host.plugin.session.overlay.id);
    assertEquals(Collections.emptyList(), host.call("setOverlay", new HashMap<>()).value);
    assertNull(host.plugin.session.overlay);
    assertEquals("E_NOT_ZIP", host.call("setOverlay", source("bytes", "bytes", new byte[40])).code);
    assertNull(host.plugin.session.overlay);
  }

  // ---------------------------------------------------------------------------------------------

  /** Starts a session and waits until the default preset (presets/index.json) is applied. */
  private void start() {
    host.grantCamera();
    assertNotNull(host.call("start", new HashMap<>()).value);
    for (int i = 0; i < 200 && host.call("currentValues", null).value == null; i++) {
      try { Thread.sleep(10); } catch (InterruptedException e) { break; }
    }
    assertNotNull("the default preset was not applied", host.call("currentValues", null).value);
  }

  private Map<?, ?> current() {
    return (Map<?, ?>) host.call("currentValues", null).value;
  }

  private Object tone(String key) {
    return ((Map<?, ?>) current().get("tone")).get(key);
  }

  private static Map<String, Object> lut(String source, String name) {
    Map<String, Object> m = new HashMap<>();
    m.put("source", source);
    m.put("name", name);
    return m;
  }

  private static Map<String, Object> args(String key, Object value) {
    Map<String, Object> m = new HashMap<>();
    m.put(key, value);
    return m;
  }

  private static Map<String, Object> source(String type, String key, Object value) {
    Map<String, Object> s = args("type", type);
    s.put(key, value);
    return args("source", s);
  }

  private String file(byte[] bytes) throws IOException {
    File f = tmp.newFile();
    Files.write(f.toPath(), bytes);
    return f.getPath();
  }

  /** The app's asset bundle as a Flutter app carries it: flutter_assets/PATH in an APK of the app. */
  private void addFlutterAsset(String path, byte[] bytes) throws Exception {
    File apk = tmp.newFile("app-assets.apk");
    Files.write(apk.toPath(), gfx("assets/flutter_assets/" + path, bytes));
    AssetManager.class.getMethod("addAssetPath", String.class).invoke(host.app.getAssets(), apk.getPath());
  }

  /** A .gfx: a zip of STORED entries (name, bytes, name, bytes...) without extra fields. */
  private static byte[] gfx(Object... entries) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayOutputStream dir = new ByteArrayOutputStream();
    for (int i = 0; i < entries.length; i += 2) {
      byte[] name = ((String) entries[i]).getBytes(StandardCharsets.US_ASCII);
      byte[] data = (byte[]) entries[i + 1];
      CRC32 crc = new CRC32();
      crc.update(data);
      int offset = out.size();
      ByteBuffer local = le(30).putInt(0x04034b50).putShort((short) 10).putShort((short) 0).putShort((short) 0)
          .putInt(0).putInt((int) crc.getValue()).putInt(data.length).putInt(data.length)
          .putShort((short) name.length).putShort((short) 0);
      out.write(local.array(), 0, 30);
      out.write(name, 0, name.length);
      out.write(data, 0, data.length);
      ByteBuffer central = le(46).putInt(0x02014b50).putShort((short) 10).putShort((short) 10).putShort((short) 0)
          .putShort((short) 0).putInt(0).putInt((int) crc.getValue()).putInt(data.length).putInt(data.length)
          .putShort((short) name.length).putShort((short) 0).putShort((short) 0).putShort((short) 0)
          .putShort((short) 0).putInt(0).putInt(offset);
      dir.write(central.array(), 0, 46);
      dir.write(name, 0, name.length);
    }
    int count = entries.length / 2;
    ByteBuffer end = le(22).putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) count)
        .putShort((short) count).putInt(dir.size()).putInt(out.size()).putShort((short) 0);
    byte[] directory = dir.toByteArray();
    out.write(directory, 0, directory.length);
    out.write(end.array(), 0, 22);
    return out.toByteArray();
  }

  private static ByteBuffer le(int size) {
    return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
  }
}
