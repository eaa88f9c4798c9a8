/*
 * Holds zoom or exposure state for a camera, depending on which constructor is used. The zoom
 * constructor picks a zoom source, snapshots its ratio and bounds, and registers a result matcher
 * with the camera. The other constructor only builds an ExposureController from the
 * characteristics and keeps the given callback. cancel fails any pending request with
 * OperationCancelledException and unregisters the matcher from the camera's listeners.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.util.Range;

import java.util.HashSet;

public final class ZoomExposureController {
    public boolean pending = false;
    public CaptureResultMatcher callback;
    public final CameraHost camera;
    public Object zoomState;
    public final Object exposureState;
    public final Object zoomRange;

    public ZoomExposureController(CameraHost camera2, CharacteristicsSource cameraCharacteristics) {
        this.callback = new ZoomResultMatcher(this);
        this.camera = camera2;
        ZoomSource zoomControlImpl2 = null;
        // The zoom ratio range is read only on API 30 and later, and an AssertionError while
        // reading it counts as having no range.
        if (Build.VERSION.SDK_INT >= 30) {
            Range zoomRangeImpl;
            try {
                zoomRangeImpl = (Range) cameraCharacteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
            } catch (AssertionError e) {
                GlUtil2.logWarning("ZoomControl");
                zoomRangeImpl = null;
            }
            if (zoomRangeImpl != null) {
                zoomControlImpl2 = new Api30ZoomSource(cameraCharacteristics);
            }
        }
        // Without an API 30 range, the ResultAdapter source supplies the zoom limits instead.
        ZoomSource zoomRangeImpl2 = zoomControlImpl2 == null ? new ResultAdapter(cameraCharacteristics, 10) : zoomControlImpl2;
        this.zoomState = zoomRangeImpl2;
        float maxZoom = zoomRangeImpl2.getMaxZoom();
        float minZoom = zoomRangeImpl2.getMinZoom();
        ZoomValues zoomStateMutable2 = new ZoomValues(0);
        zoomStateMutable2.maxZoom = maxZoom;
        zoomStateMutable2.minZoom = minZoom;
        this.exposureState = zoomStateMutable2;
        // The limits are set before resetZoom, so the snapshot taken afterwards holds the reset
        // ratio together with max, min and linear zoom.
        zoomStateMutable2.resetZoom();
        float zoomRatio = zoomStateMutable2.getZoomRatio();
        float currentMax = zoomStateMutable2.getMaxZoom();
        float currentMin = zoomStateMutable2.getMinZoom();
        float linearZoom = zoomStateMutable2.getLinearZoom();
        ZoomBounds bounds = new ZoomBounds(zoomRatio, currentMax, currentMin, linearZoom);
        this.zoomRange = new CounterCell(bounds);
        camera2.register((ZoomResultMatcher) this.callback);
    }

    public void cancel() {
        ExposureCallback exposureCallback = this.zoomState instanceof ExposureCallback ? (ExposureCallback) this.zoomState : null;
        // Each reference is cleared after use, so a second cancel finds nothing left to do.
        if (exposureCallback != null) {
            exposureCallback.completeExceptionally(new OperationCancelledException("Cancelled by another setExposureCompensationIndex()"));
            this.zoomState = null;
        }
        CaptureResultMatcher matcher2 = this.callback;
        if (matcher2 != null) {
            ((HashSet) this.camera.listeners.matchers).remove(matcher2);
            this.callback = null;
        }
    }

    public ZoomExposureController(CameraHost camera2, CharacteristicsSource cameraCharacteristics, ResultCallback3 resultCallback) {
        this.camera = camera2;
        this.exposureState = new ExposureController(cameraCharacteristics);
        this.zoomRange = resultCallback;
    }
}
