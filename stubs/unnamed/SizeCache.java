// Stand-in for a merged CameraX helper (renamed copy); kind 0 is MaxPreviewSize, holding the device's ExtraCroppingQuirk if it has one.
package unnamed;

public class SizeCache {
    public final int kind;
    /** The device quirk this helper consults; null on the stand-in device, which has no quirks. */
    public Object value;

    public SizeCache(int kind) {
        this.kind = kind;
    }
}
