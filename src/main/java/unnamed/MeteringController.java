/*
 * Holds metering state: the aeRegions, afRegions and awbRegions arrays, each starting as the
 * shared zero-length EMPTY_REGIONS. It also holds a session, a volatile dirty flag, a callback and
 * a mode value starting at 1. The constructor stores only the characteristics provider, sets
 * supported to false and does not keep the scheduler.
 */
package unnamed;

import android.hardware.camera2.params.MeteringRectangle;

public final class MeteringController {
    public static final MeteringRectangle[] EMPTY_REGIONS = new MeteringRectangle[0];

    public final CameraCharacteristicsProvider characteristics;
    public final boolean supported;

    public MeteringRectangle[] aeRegions = EMPTY_REGIONS;
    public MeteringRectangle[] afRegions = EMPTY_REGIONS;
    public MeteringRectangle[] awbRegions = EMPTY_REGIONS;

    public FrameMatcher session = null;
    public volatile boolean regionsDirty = false;

    public Callback callback = null;

    public int meteringMode = 1;

    public MeteringController(CameraCharacteristicsProvider characteristics, TaskQueue scheduler) {
        this.supported = false;
        this.characteristics = characteristics;
    }
}
