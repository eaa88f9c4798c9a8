package unnamed;

import android.hardware.camera2.params.MeteringRectangle;

/**
 * Each region array starts as the shared empty array rather than null.
 */
public final class MeteringController {
    public static final MeteringRectangle[] EMPTY_REGIONS = new MeteringRectangle[0];

    public final CameraProperties characteristics;
    public final boolean supported;

    public MeteringRectangle[] aeRegions = EMPTY_REGIONS;
    public MeteringRectangle[] afRegions = EMPTY_REGIONS;
    public MeteringRectangle[] awbRegions = EMPTY_REGIONS;

    public MeteringSession session = null;
    public volatile boolean regionsDirty = false;

    public MeteringCallback callback = null;

    public int meteringMode = 1;

    /**
     * supported is always false here, and the scheduler argument is not kept.
     */
    public MeteringController(CameraProperties characteristics, TaskQueue scheduler) {
        this.supported = false;
        this.characteristics = characteristics;
    }
}
