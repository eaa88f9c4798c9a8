/*
 * Drives the adjustment jobs end to end through PluginHost under Robolectric, with camera
 * permission granted and start called before each test and the host detached after. Most tests
 * apply the built-in natural look, override values with setAdjustments and read them back through
 * currentValues, while baseValues stays the look's own values. The helpers unpack the nested
 * answer maps group by group. gfx builds a minimal look archive so that a look's own warning can
 * be told apart from the warnings an adjustment adds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The adjustment jobs (setAdjustments, clearAdjustments, currentValues, baseValues, paramRanges). */
@RunWith(RobolectricTestRunner.class)
public class AdjustmentsTest {
  private PluginHost host;

  @Before
  public void start() {
    // Rebuilt before each test, so no session state carries over from one test to the next.
    host = new PluginHost().attach();
    host.grantCamera();
    assertEquals(null, host.call("start", new HashMap<>()).code);
  }

  @After
  public void detach() {
    host.detach();
  }

  /**
   * Pairs alternating key and value arguments. An odd count throws ArrayIndexOutOfBoundsException
   * at the last key, and a repeated key keeps its last value. HashMap keeps null values, which the
   * null-drop test relies on.
   */
  private static Map<String, Object> map(Object... kv) {
    Map<String, Object> m = new HashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  private Object call(String method, Object args) {
    // Fails the test unless the answer has no error code, putting the whole answer in the failure
    // message.
    PluginHost.Answer a = host.call(method, args);
    assertEquals(a.toString(), null, a.code);
    return a.value;
  }

  private void natural() {
    assertEquals(true, call("setBuiltinLook", map("name", "natural")));
  }

  /** The value of one parameter in a currentValues / baseValues answer. */
  private static double value(Object values, String group, String name) {
    // Walks group map, then parameter, then its number as a double; a missing group or name fails
    // with a NullPointerException.
    return ((Number) ((Map<?, ?>) ((Map<?, ?>) values).get(group)).get(name)).doubleValue();
  }

  private static List<?> colour(Object values, String name) {
    // Colours sit inside the region group as a component list, which the tests compare with float
    // lists such as [1f, 0f, 0.5f].
    return (List<?>) ((Map<?, ?>) ((Map<?, ?>) values).get("region")).get(name);
  }

  /** A .gfx holding only a manifest (stored, no flags: what the reader takes). */
  private static byte[] gfx(String manifest) throws Exception {
    byte[] bytes = manifest.getBytes(StandardCharsets.UTF_8);
    // ZipOutputStream requires size and CRC to be set on a STORED entry before putNextEntry, so
    // the CRC32 is taken over the bytes first.
    CRC32 crc = new CRC32();
    crc.update(bytes);
    ZipEntry entry = new ZipEntry("manifest.json");
    entry.setMethod(ZipEntry.STORED);
    entry.setSize(bytes.length);
    entry.setCrc(crc.getValue());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.US_ASCII)) {
      zip.putNextEntry(entry);
      zip.write(bytes);
      zip.closeEntry();
    }
    return out.toByteArray();
  }

  @Test
  public void setAdjustmentsChangesCurrentValuesAndLeavesBaseValues() {
    natural();
    Object base = call("baseValues", null);
    // 0.3 is the natural look's own smoothness, the value the override must leave in baseValues.
    assertEquals(0.3, value(base, "tone", "smoothness"), 1e-6);
    Object warnings = call("setAdjustments", map(
        "tone", map("smoothness", 0.5, "brightness", -0.25),
        "region", map("lipTint", 0.4),
        "reshape", map("faceSlim", 0.75),
        "lipTintColor", Arrays.asList(1.0, 0.0, 0.5),
        "blushColor", Arrays.asList(0.0, 0.25, 1.0)));
    assertEquals(Collections.emptyList(), warnings);
    Object cur = call("currentValues", null);
    assertEquals(0.5, value(cur, "tone", "smoothness"), 1e-6);
    assertEquals(-0.25, value(cur, "tone", "brightness"), 1e-6);
    // whiten is not named in the override, so it keeps the look's 0.1; only the named parameters
    // change.
    assertEquals(0.1, value(cur, "tone", "whiten"), 1e-6);
    assertEquals(0.4, value(cur, "region", "lipTint"), 1e-6);
    assertEquals(0.75, value(cur, "reshape", "faceSlim"), 1e-6);
    assertEquals(Arrays.asList(1f, 0f, 0.5f), colour(cur, "lipTintColor"));
    assertEquals(Arrays.asList(0f, 0.25f, 1f), colour(cur, "blushColor"));
    // Comparing the whole answer shows that setAdjustments wrote to current values only.
    assertEquals(base, call("baseValues", null));
  }

  @Test
  public void clearAdjustmentsBringsCurrentValuesBackToBaseValues() {
    natural();
    call("setAdjustments", map("tone", map("smoothness", 0.9), "reshape", map("chin", -0.5),
        "lipTintColor", Arrays.asList(1.0, 1.0, 1.0)));
    assertEquals(Collections.emptyList(), call("clearAdjustments", null));
    assertEquals(call("baseValues", null), call("currentValues", null));
  }

  @Test
  public void paramRangesAnswersEachGroupWithItsRanges() {
    Map<?, ?> ranges = (Map<?, ?>) call("paramRanges", null);
    // The keys are compared as a list, so the answer map must keep the order tone, region,
    // reshape.
    assertEquals(Arrays.asList("tone", "region", "reshape"), Arrays.asList(ranges.keySet().toArray()));
    assertEquals(Arrays.asList(0.0, 1.0), ((Map<?, ?>) ranges.get("tone")).get("smoothness"));
    assertEquals(Arrays.asList(-1.0, 1.0), ((Map<?, ?>) ranges.get("tone")).get("brightness"));
    assertEquals(Arrays.asList(0.0, 1.0), ((Map<?, ?>) ranges.get("region")).get("lipTint"));
    assertEquals(Arrays.asList(-1.0, 1.0), ((Map<?, ?>) ranges.get("reshape")).get("chin"));
    // Every parameter the engine takes has a range, so none of them is refused as unknown.
    assertEquals(23, ((Map<?, ?>) ranges.get("tone")).size());
    assertEquals(5, ((Map<?, ?>) ranges.get("region")).size());
    assertEquals(22, ((Map<?, ?>) ranges.get("reshape")).size());
  }

  @Test
  public void valuesOutOfRangeAreClampedWithoutWarning() {
    natural();
    // Clamping is silent: smoothness 1.3 becomes 1.0, brightness -4.0 becomes -1.0, chin 2.0
    // becomes 1.0 and faceSlim -0.2 becomes 0.0. Each colour component is held to 0..1, so 1.5 and
    // -1.0 give 1 and 0; the zero deltas below demand exact bounds.
    assertEquals(Collections.emptyList(), call("setAdjustments", map(
        "tone", map("smoothness", 1.3, "brightness", -4.0),
        "reshape", map("chin", 2.0, "faceSlim", -0.2),
        "lipTintColor", Arrays.asList(1.5, -1.0, 0.5))));
    Object cur = call("currentValues", null);
    assertEquals(1.0, value(cur, "tone", "smoothness"), 0);
    assertEquals(-1.0, value(cur, "tone", "brightness"), 0);
    assertEquals(1.0, value(cur, "reshape", "chin"), 0);
    assertEquals(0.0, value(cur, "reshape", "faceSlim"), 0);
    assertEquals(Arrays.asList(1f, 0f, 0.5f), colour(cur, "lipTintColor"));
  }

  @Test
  public void unknownNamesAreWarnedAndANullValueDropsAnAdjustment() {
    natural();
    Object warnings = call("setAdjustments", map("tone", map("exposure", 0.1, "smoothness", 0.8),
        "region", map("lips", 0.1), "reshape", map("jaw", 0.1)));
    // Each unknown name gives one warning naming its group, in the order tone, region, reshape.
    assertEquals(Arrays.asList("unknown tone parameter 'exposure'", "unknown region parameter 'lips'",
        "unknown reshape parameter 'jaw'"), warnings);
    // The warnings stay with the session until the name is dropped (a null value).
    call("setAdjustments", map("tone", map("exposure", null, "smoothness", null),
        "region", map("lips", null), "reshape", map("jaw", null)));
    // A null for smoothness drops that override too, so current values fall back to the look's
    // base.
    assertEquals(call("baseValues", null), call("currentValues", null));
  }

  @Test
  public void theAnswerHoldsOnlyTheNewWarningsNotTheLooksOwn() throws Exception {
    // The look's own warning: a value outside its range, clamped when the look is read.
    byte[] look = gfx("{\"format\":\"gfx\",\"formatVersion\":1,\"id\":\"tiny\",\"tone\":{\"smoothness\":2}}");
    assertEquals("tiny", call("setLookBytes", map("bytes", look)));
    // The second answer repeats the exposure warning, which stays with the session, and never
    // carries the look's clamped-smoothness warning.
    assertEquals(Collections.singletonList("unknown tone parameter 'exposure'"),
        call("setAdjustments", map("tone", map("exposure", 0.1))));
    assertEquals(Arrays.asList("unknown tone parameter 'exposure'", "unknown region parameter 'lips'"),
        call("setAdjustments", map("region", map("lips", 0.1))));
  }

  @Test
  public void badValuesAnswerInternalErrorsAfterTheEarlierGroupsAreTaken() {
    natural();
    // The tone group is taken before the region value's string fails its cast, which is why the
    // earlier group stays applied.
    PluginHost.Answer notNumber = host.call("setAdjustments",
        map("tone", map("smoothness", 0.6), "region", map("lipTint", "much")));
    assertEquals("E_INTERNAL", notNumber.code);
    assertTrue(notNumber.message, notNumber.message.startsWith("ClassCastException"));
    // A colour read with only two components fails when the third is reached.
    PluginHost.Answer shortColour = host.call("setAdjustments",
        map("reshape", map("bigEyes", 0.5), "blushColor", Arrays.asList(0.1, 0.2)));
    assertEquals("E_INTERNAL", shortColour.code);
    assertTrue(shortColour.message, shortColour.message.contains("IndexOutOfBoundsException"));
    // The groups read before the fault stay in the session; the short colour is not stored.
    Object cur = call("currentValues", null);
    assertEquals(0.6, value(cur, "tone", "smoothness"), 1e-6);
    assertEquals(0.5, value(cur, "reshape", "bigEyes"), 1e-6);
    assertEquals(colour(call("baseValues", null), "blushColor"), colour(cur, "blushColor"));
  }

  @Test
  public void adjustmentsBeforeALookAreKeptAndFoldedInWhenOneIsSet() {
    // Without a look, currentValues answers null, and setAdjustments warns but keeps the value for
    // later.
    assertEquals(null, call("currentValues", null));
    assertEquals(Collections.singletonList("no look applied yet \u2014 call setBuiltinLook / applyLook first"),
        call("setAdjustments", map("tone", map("smoothness", 0.7))));
    natural();
    assertEquals(0.7, value(call("currentValues", null), "tone", "smoothness"), 1e-6);
  }

  @Test
  public void adjustmentCallsWithoutASessionAreNotStarted() {
    call("stop", null);
    for (String method : Arrays.asList("setAdjustments", "clearAdjustments", "currentValues", "baseValues")) {
      // Each job gets an empty map and must refuse with E_NOT_STARTED rather than fail on its
      // arguments.
      assertEquals(method, "E_NOT_STARTED", host.call(method, map()).code);
    }
  }
}
