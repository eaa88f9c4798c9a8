/*
 * Checks the look calls end to end through a PluginHost, building every input in memory: .gfx
 * archives written byte by byte as STORED zips, a flat RGBA PNG and a minimal binary glTF. Most
 * calls need a started session; start() grants the camera, starts, and polls currentValues until
 * the default preset is in place, after which tone and lut readings come from currentValues. The
 * identity LUT read from the main assets serves as the embedded lut.png.
 */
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
import java.util.zip.Deflater;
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
  /**
   * Carries two warnings, tone.sparkle being unknown and tone.temp 1.7 lying outside [-1, 1]; its
   * embedded LUT needs a lut.png entry beside it.
   */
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
    // Relative to the working directory, so the tests must run from the module root.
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
    // Each of these answers E_NOT_STARTED before start, whatever its arguments; builtinLooks
    // instead answers an empty list.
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
    // Before start this list is empty; once started it names the two presets.
    assertEquals(Arrays.asList("clear", "natural"), host.call("builtinLooks", null).value);
    // 0.3 and the identity LUT are the values of the default preset that start applies.
    assertEquals(0.3f, tone("smoothness"));
    assertEquals(lut("builtin", "identity"), current().get("lut"));
  }

  @Test
  public void setBuiltinLookAppliesAPresetAndRefusesUnknownNames() {
    start();
    assertEquals(true, host.call("setBuiltinLook", args("name", "clear")).value);
    // clear sets smoothness 0 and no LUT, which currentValues reports as source none with an empty
    // name.
    assertEquals(0f, tone("smoothness"));
    assertEquals(lut("none", ""), current().get("lut"));
    assertEquals("E_UNKNOWN_PRESET", host.call("setBuiltinLook", args("name", "nope")).code);
  }

  @Test
  public void lookInfoDescribesALookWithoutApplyingIt() throws IOException {
    Map<?, ?> info = (Map<?, ?>) host.call("lookInfo", source("file", "path", file(warm))).value;
    assertEquals("warm-1", info.get("id"));
    assertEquals("Warm", info.get("name"));
    // Warnings list the unknown key before the clamp, and the clamped value 1.0 is what tone.temp
    // reports.
    assertEquals(Arrays.asList("tone.sparkle is not a known parameter and was ignored",
        "tone.temp=1.7 is outside [-1.0, 1.0] and was clamped to 1.0"), info.get("warnings"));
    assertEquals(1f, ((Map<?, ?>) info.get("tone")).get("temp"));
    assertEquals(0.2f, ((Map<?, ?>) info.get("reshape")).get("faceSlim"));
    assertEquals(lut("embedded", ""), info.get("lut"));
    start();
    // After start, describing a look leaves smoothness at the preset's 0.3 rather than the look's
    // 0.5, so lookInfo applied nothing.
    host.call("lookInfo", source("bytes", "bytes", warm));
    assertEquals(0.3f, tone("smoothness"));
  }

  @Test
  public void setLookFileAppliesTheLookAndAnswersItsId() throws IOException {
    start();
    assertEquals("warm-1", host.call("setLookFile", args("path", file(warm))).value);
    assertEquals(0.5f, tone("smoothness"));
    // The look's own embedded LUT replaces the preset's identity one.
    assertEquals(lut("embedded", ""), current().get("lut"));
  }

  @Test
  public void setLookBytesAppliesTheLookAndAnswersItsId() {
    start();
    assertEquals("warm-1", host.call("setLookBytes", args("bytes", warm)).value);
    // The temp of 1.7 arrives clamped to 1.0.
    assertEquals(1f, tone("temp"));
  }

  @Test
  public void brokenLooksAnswerTheirCodes() throws IOException {
    start();
    byte[] notZip = "a text file, not a zip archive at all".getBytes(StandardCharsets.UTF_8);
    // Only the format value changes, from gfx to zip.
    byte[] badFormat = gfx("manifest.json", WARM.replace("\"gfx\"", "\"zip\"").getBytes(StandardCharsets.UTF_8),
        "lut.png", lutPng);
    // The manifest asks for an embedded LUT but no lut.png is packed.
    byte[] lutMissing = gfx("manifest.json", WARM.getBytes(StandardCharsets.UTF_8));
    byte[] noManifest = gfx("lut.png", lutPng);
    // A missing path answers E_INTERNAL through setLookFile, while applyLook with a file source
    // answers E_NOT_FOUND for the same case.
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
    // Each source kind answers the id of the look it applied: warm-1 from the manifest, natural
    // for the preset.
    assertEquals("warm-1", host.call("applyLook", source("bytes", "bytes", warm)).value);
    assertEquals("natural", host.call("applyLook", source("builtin", "name", "natural")).value);
    assertEquals("warm-1", host.call("applyLook", source("file", "path", file(warm))).value);
    assertEquals(0.5f, tone("smoothness"));
    // A missing file, like a missing asset below, answers E_NOT_FOUND.
    assertEquals("E_NOT_FOUND", host.call("applyLook", source("file", "path", tmp.getRoot() + "/none.gfx")).code);
    // Packs the look into an asset APK so the asset source can find it under its Flutter asset
    // path.
    addFlutterAsset("looks/warm.gfx", warm);
    assertEquals("warm-1", host.call("applyLook", source("asset", "path", "looks/warm.gfx")).value);
    assertEquals("E_NOT_FOUND", host.call("applyLook", source("asset", "path", "looks/none.gfx")).code);
    // An http URL answers E_INSECURE_URL; no server is involved in this test.
    assertEquals("E_INSECURE_URL", host.call("applyLook", source("url", "url", "http://localhost/a.gfx")).code);
    // An unknown source type and a null source both answer E_ARGS.
    assertEquals("E_ARGS", host.call("applyLook", source("zip", "path", "a")).code);
    assertEquals("E_ARGS", host.call("applyLook", args("source", null)).code);
  }

  @Test
  public void setLutByNameAndByBytesChangesTheLut() {
    start();
    host.call("setBuiltinLook", args("name", "clear"));
    // A successful setLut answers an empty list.
    assertEquals(Collections.emptyList(), host.call("setLut", args("name", "identity")).value);
    assertEquals(lut("builtin", "identity"), current().get("lut"));
    // Bytes of a PNG LUT show up as source embedded with an empty name.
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
    // A name that reaches outside the LUT folder is refused like an unknown one.
    assertEquals("E_LUT", host.call("setLut", args("name", "../presets/natural")).code);
    assertEquals("E_LUT", host.call("setLut", args("bytes", "not a png".getBytes(StandardCharsets.UTF_8))).code);
    // All three refusals leave the preset's identity LUT in place.
    assertEquals(lut("builtin", "identity"), current().get("lut"));
  }

  @Test
  public void setOverlaySetsAndClearsTheOverlay() {
    start();
    // A look with only the manifest fields, id ov.
    byte[] overlay = gfx("manifest.json",
        "{\"format\":\"gfx\",\"formatVersion\":1,\"id\":\"ov\",\"name\":\"Overlay\"}".getBytes(StandardCharsets.UTF_8));
    assertEquals("ov", host.call("setOverlay", source("bytes", "bytes", overlay)).value);
    assertEquals("ov", host.plugin.session.overlay.id);
    // An empty argument map, with no source, clears the overlay and answers an empty list.
    assertEquals(Collections.emptyList(), host.call("setOverlay", new HashMap<>()).value);
    assertNull(host.plugin.session.overlay);
    // Forty zero bytes are not a zip; the refusal leaves no overlay set.
    assertEquals("E_NOT_ZIP", host.call("setOverlay", source("bytes", "bytes", new byte[40])).code);
    assertNull(host.plugin.session.overlay);
  }

  @Test
  public void looksUseTheNamesTheEngineActsOnAndWrongOnesAreRefused() {
    // Templates whose %s slots take the names under test, filled per row by String.format.
    String sticker = "'stickers':[{'file':'sticker0.png','trigger':{'event':'%s','action':'%s','initial':'hidden'}}]";
    String clip = "'models':[{'file':'model0.glb','clips':[{'name':'wave'}],'trigger':{'event':'smile','action':'%s','clip':'wave'}}]";
    String bind = "'models':[{'file':'model0.glb','bind':'%s'}]";
    String reveal = "'stylize':{'mode':'edge','reveal':{'event':'%s'}}";
    // A 256x256 flat PNG serves as every layer and sticker image.
    byte[] rgba = png(256);
    // Each row: a look using a name that the code acts on, the same look with a wrong name, its code.
    Object[][] looks = {
        {look(2, "'layers':[{'file':'layer0.png'}]", "layer0.png", rgba),
            look(2, "'layers':[{'file':'layer0.png','type':'video'}]", "layer0.png", rgba), "E_LAYER"},
        {look(8, String.format(sticker, "mouthOpen", "toggle"), "sticker0.png", rgba),
            look(8, String.format(sticker, "mouthOpen", "jump"), "sticker0.png", rgba), "E_STICKER"},
        {look(20, String.format(sticker, "moodHappy", "toggle"), "sticker0.png", rgba),
            look(20, String.format(sticker, "moodBored", "toggle"), "sticker0.png", rgba), "E_STICKER"},
        {look(17, String.format(clip, "playClip"), "model0.glb", glb(true)),
            look(17, String.format(clip, "dance"), "model0.glb", glb(true)), "E_MODEL"},
        {look(18, String.format(reveal, "time")), look(18, String.format(reveal, "blink")), "E_STYLIZE"},
        {look(21, String.format(bind, "faceMesh"), "model0.glb", glb(false)),
            look(21, String.format(bind, "face"), "model0.glb", glb(false)), "E_MODEL"}};
    // lookInfo takes the first look of each row with no warnings and refuses the second with the
    // row's code.
    for (Object[] look : looks) {
      Map<?, ?> info = (Map<?, ?>) host.call("lookInfo", source("bytes", "bytes", look[0])).value;
      assertEquals(Collections.emptyList(), info.get("warnings"));
      assertEquals(look[2], host.call("lookInfo", source("bytes", "bytes", look[1])).code);
    }
    // After start, applyLook also accepts each good look and answers its manifest id, look.
    start();
    for (Object[] look : looks) {
      assertEquals("look", host.call("applyLook", source("bytes", "bytes", look[0])).value);
    }
  }

  // ---------------------------------------------------------------------------------------------

  /** Starts a session and waits until the default preset (presets/index.json) is applied. */
  private void start() {
    host.grantCamera();
    assertNotNull(host.call("start", new HashMap<>()).value);
    // Polls at most 200 times, 10 ms apart, so about two seconds; an interrupt ends the wait early
    // and the assert below decides.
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
    // The fixed file name allows only one asset APK per test.
    File apk = tmp.newFile("app-assets.apk");
    // Inside the APK the asset sits under assets/flutter_assets/, where a Flutter app keeps its
    // bundle.
    Files.write(apk.toPath(), gfx("assets/flutter_assets/" + path, bytes));
    // addAssetPath is reached by reflection and adds the APK's assets to the app's AssetManager.
    AssetManager.class.getMethod("addAssetPath", String.class).invoke(host.app.getAssets(), apk.getPath());
  }

  /** A .gfx of a manifest of this formatVersion with one section, and the entries beside it. */
  private static byte[] look(int version, String section, Object... entries) {
    // Fixed id look and name Look; section is spliced in as raw JSON text after them.
    String manifest = "{'format':'gfx','formatVersion':" + version + ",'id':'look','name':'Look'," + section + "}";
    // Builds the gfx name/bytes list with the manifest first: two given entries give a
    // four-element array.
    Object[] all = new Object[entries.length + 2];
    all[0] = "manifest.json";
    all[1] = manifest.getBytes(StandardCharsets.UTF_8);
    System.arraycopy(entries, 0, all, 2, entries.length);
    return gfx(all);
  }

  /** An 8-bit RGBA PNG, side x side, of one grey. */
  private static byte[] png(int side) {
    // Each row is one filter byte 0 then side*4 bytes of 0x80, so side 256 gives rows of 1025
    // bytes and 262,400 bytes in all.
    byte[] rows = new byte[side * (side * 4 + 1)];
    for (int i = 0; i < rows.length; i++) {
      // The index modulo the row length is 0 exactly at each row's first byte.
      rows[i] = (byte) (i % (side * 4 + 1) == 0 ? 0 : 0x80);
    }
    Deflater deflater = new Deflater();
    deflater.setInput(rows);
    deflater.finish();
    // The output buffer is as large as the raw rows; deflate fills part of it and copyOf keeps
    // only the bytes written.
    byte[] idat = new byte[rows.length];
    idat = Arrays.copyOf(idat, deflater.deflate(idat));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
    // Width and height as big-endian ints, then the five one-byte header fields.
    chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(side).putInt(side).put(new byte[] {8, 6, 0, 0, 0}).array());
    chunk(out, "IDAT", idat);
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
    // Type and data are joined through ISO-8859-1, which maps each byte to one char and back
    // unchanged, because the CRC covers both.
    byte[] typed = (type + new String(data, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
    CRC32 crc = new CRC32();
    crc.update(typed);
    // The length counts the data only, written big-endian as ByteBuffer's default order; the CRC
    // follows the data.
    out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
    out.write(typed, 0, typed.length);
    out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
  }

  /** A binary glTF of one triangle; with an animation "wave" that moves it, or static. */
  private static byte[] glb(boolean animated) {
    // Little-endian binary chunk: 36 bytes for three VEC3 float positions, plus 32 when animated
    // for two time keys and two translations.
    ByteBuffer bin = le(animated ? 68 : 36);
    // Vertices (1,0,0), (0,1,0) and (0,0,0), matching the accessor's min and max.
    bin.putFloat(1).putFloat(0).putFloat(0).putFloat(0).putFloat(1).putFloat(0).putFloat(0).putFloat(0).putFloat(0);
    // The three %s slots take the extra bufferViews, the extra accessors and the animations
    // section, all empty for the static model.
    String json = "{\"asset\":{\"version\":\"2.0\"},\"scene\":0,\"scenes\":[{\"nodes\":[0]}],\"nodes\":[{\"mesh\":0}],"
        + "\"meshes\":[{\"primitives\":[{\"attributes\":{\"POSITION\":0}}]}],\"buffers\":[{\"byteLength\":" + bin.capacity() + "}],"
        + "\"bufferViews\":[{\"buffer\":0,\"byteLength\":36}%s],\"accessors\":[{\"bufferView\":0,\"componentType\":5126,"
        + "\"count\":3,\"type\":\"VEC3\",\"min\":[0,0,0],\"max\":[1,1,0]}%s]%s}";
    if (animated) {
      bin.putFloat(0).putFloat(1).putFloat(0).putFloat(0).putFloat(0).putFloat(0).putFloat(1).putFloat(0);
      // Animation views sit at byteOffset 36 (8 bytes of times 0 and 1) and 44 (24 bytes of
      // translations (0,0,0) and (0,1,0)), ending at 68.
      json = String.format(json, ",{\"buffer\":0,\"byteOffset\":36,\"byteLength\":8},{\"buffer\":0,\"byteOffset\":44,\"byteLength\":24}",
          ",{\"bufferView\":1,\"componentType\":5126,\"count\":2,\"type\":\"SCALAR\",\"min\":[0],\"max\":[1]},"
              + "{\"bufferView\":2,\"componentType\":5126,\"count\":2,\"type\":\"VEC3\"}",
          ",\"animations\":[{\"name\":\"wave\",\"samplers\":[{\"input\":1,\"output\":2}],"
              + "\"channels\":[{\"sampler\":0,\"target\":{\"node\":0,\"path\":\"translation\"}}]}]");
    } else {
      json = String.format(json, "", "", "");
    }
    // Pads the JSON with spaces to a multiple of 4: 250 characters leave remainder 2, and
    // substring(2) adds two spaces to make 252; remainder 0 adds none.
    byte[] text = (json + "    ".substring(json.length() % 4 == 0 ? 4 : json.length() % 4)).getBytes(StandardCharsets.US_ASCII);
    // 28 bytes of fixed header: 12 for the file header and 8 for each chunk's length and type; the
    // total length counts them all.
    ByteBuffer glb = le(28 + text.length + bin.capacity()).putInt(0x46546C67).putInt(2).putInt(28 + text.length + bin.capacity())
        .putInt(text.length).putInt(0x4E4F534A).put(text).putInt(bin.capacity()).putInt(0x004E4942).put(bin.array());
    return glb.array();
  }

  /** A .gfx: a zip of STORED entries (name, bytes, name, bytes...) without extra fields. */
  private static byte[] gfx(Object... entries) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayOutputStream dir = new ByteArrayOutputStream();
    // Entries alternate name and bytes; each gets a local header plus its data in out and a
    // central record in dir pointing at its offset.
    for (int i = 0; i < entries.length; i += 2) {
      byte[] name = ((String) entries[i]).getBytes(StandardCharsets.US_ASCII);
      byte[] data = (byte[]) entries[i + 1];
      CRC32 crc = new CRC32();
      crc.update(data);
      // Offset where this entry's local header starts, recorded in its central record.
      int offset = out.size();
      // Local header: no flags, STORED method, zero time and date, the CRC, both sizes equal to
      // the data length, and no extra field.
      ByteBuffer local = le(30).putInt(0x04034b50).putShort((short) 10).putShort((short) 0).putShort((short) 0)
          .putInt(0).putInt((int) crc.getValue()).putInt(data.length).putInt(data.length)
          .putShort((short) name.length).putShort((short) 0);
      out.write(local.array(), 0, 30);
      out.write(name, 0, name.length);
      out.write(data, 0, data.length);
      // The central record repeats the local fields and adds zero comment, disk and attributes,
      // then the local header offset taken above.
      ByteBuffer central = le(46).putInt(0x02014b50).putShort((short) 10).putShort((short) 10).putShort((short) 0)
          .putShort((short) 0).putInt(0).putInt((int) crc.getValue()).putInt(data.length).putInt(data.length)
          .putShort((short) name.length).putShort((short) 0).putShort((short) 0).putShort((short) 0)
          .putShort((short) 0).putInt(0).putInt(offset);
      dir.write(central.array(), 0, 46);
      dir.write(name, 0, name.length);
    }
    int count = entries.length / 2;
    // Built before the directory is written, so out.size() is still the directory's offset; count
    // is entries on this disk and in total.
    ByteBuffer end = le(22).putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) count)
        .putShort((short) count).putInt(dir.size()).putInt(out.size()).putShort((short) 0);
    byte[] directory = dir.toByteArray();
    out.write(directory, 0, directory.length);
    out.write(end.array(), 0, 22);
    return out.toByteArray();
  }

  /**
   * Zip and glTF fields are little-endian, while ByteBuffer defaults to big-endian.
   */
  private static ByteBuffer le(int size) {
    return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
  }
}
