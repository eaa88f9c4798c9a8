// Stand-in for CameraX DynamicRange (renamed copy); DEFAULT is standard dynamic range.
package unnamed;

public final class RangeProfile {
    public static final RangeProfile DEFAULT = new RangeProfile();
}
