/*
 * Checks that the pattern HashPattern(1) holds accepts 64 lowercase hex digits and nothing else.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HashPatternTest {
  @Test
  public void sha256PatternTakesOnlyLowercaseHexOf64Digits() {
    Pattern p = (Pattern) new HashPattern(1).value;
    // Sixteen hex digits repeated four times give 64; dropping the first gives 63, which must
    // fail.
    String hex = "0123456789abcdef".repeat(4);
    assertTrue(p.matcher(hex).matches());
    assertFalse(p.matcher(hex.toUpperCase()).matches());
    assertFalse(p.matcher(hex.substring(1)).matches());
  }
}
