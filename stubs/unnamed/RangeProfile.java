// Stand-in for CameraX DynamicRange (renamed copy); DEFAULT is standard dynamic range.
package unnamed;

public final class RangeProfile {
    public static final RangeProfile DEFAULT = new RangeProfile();
    /** Standard dynamic range (the same value as DEFAULT) and the HDR ranges a camera may offer. */
    public static final RangeProfile STANDARD = DEFAULT;
    public static final RangeProfile HLG_10 = new RangeProfile();
    public static final RangeProfile HDR10 = new RangeProfile();
    public static final RangeProfile HDR10_PLUS = new RangeProfile();
    public static final RangeProfile DOLBY_VISION_10_BIT = new RangeProfile();
    public static final RangeProfile DOLBY_VISION_8_BIT = new RangeProfile();
}
