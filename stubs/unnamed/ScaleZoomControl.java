// Stand-in for a merged library wrapper class chosen by kind (renamed copy): kind 14 is CameraX's
// DynamicRangesCompat around its implementation; ExposureZoomController builds kind 10.
package unnamed;

public final class ScaleZoomControl {
    public final Object impl;
    public final int kind;

    public ScaleZoomControl(Object impl, int kind) {
        this.impl = impl;
        this.kind = kind;
    }
}
