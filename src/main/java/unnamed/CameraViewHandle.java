/*
 * One handle type used in several unrelated ways; the two Object fields mean different things
 * depending on the constructor. The int-only constructor makes them HashMaps that cache GL
 * attribute and uniform locations for the program id in viewId. The float[] constructor stores a
 * matrix for getMatrix(). The provider constructor serves the exposure-compensation queries. The
 * host constructor serves content sensitivity and links the wrapper back to this handle. Each
 * method works only on an instance built by its matching constructor; any other instance fails
 * with a ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.hardware.camera2.CameraCharacteristics;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Range;
import android.util.Rational;
import android.view.View;

import java.util.HashMap;

public final class CameraViewHandle {
    public int viewId;

    public Object uniformLocations;

    public final Object attribLocations;

    public CameraViewHandle(int viewId) {
        this.viewId = viewId;
        // The 64 and 8 are only initial capacities; both maps grow as needed.
        this.uniformLocations = new HashMap<>(64);
        this.attribLocations = new HashMap<>(8);
    }

    public int getViewId() {
        return viewId;
    }

    public int getAttribLocation(String name) {
        HashMap locations = (HashMap) this.attribLocations;
        Object cached = locations.get(name);
        int location;
        // On a cache miss GL is asked once and the answer is stored, so a later lookup of the same
        // name makes no GL call; a not-found answer is cached the same way.
        if (cached == null) {
            location = GLES20.glGetAttribLocation(this.viewId, name);
            locations.put(name, location);
        }
        else {
            // Values were stored as boxed ints in a raw map, so they come back as Number.
            location = ((Number) cached).intValue();
        }
        return location;
    }

    public int getUniformLocation(String name) {
        HashMap locations = (HashMap) this.uniformLocations;
        Object cached = locations.get(name);
        int location;
        if (cached == null) {
            location = GLES20.glGetUniformLocation(this.viewId, name);
            locations.put(name, location);
        }
        else {
            location = ((Number) cached).intValue();
        }
        return location;
    }

    public float[] getMatrix() {
        // Valid only for handles made by the float[] constructor.
        return (float[]) uniformLocations;
    }

    public CameraViewHandle(float[] matrix, int[] ints, int viewId) {
        uniformLocations = matrix;
        attribLocations = ints;
        this.viewId = viewId;
    }

    public CameraViewHandle(CameraCharacteristicsProvider characteristicsFn) {
        super();
        this.uniformLocations = new Object();
        this.attribLocations = characteristicsFn;
        this.viewId = 0;
    }

    public CameraViewHandle(int viewId, AppHost flutterEngine, CameraCharacteristicsWrapper defaultAccessor) {
        super();
        this.uniformLocations = flutterEngine;
        this.viewId = viewId;
        this.attribLocations = defaultAccessor;
        // Back-link from the wrapper to this handle, set once the handle's own fields are filled
        // in.
        defaultAccessor.viewHandle = this;
    }

    public int getContentSensitivity() {
        int viewId = this.viewId;
        // View content sensitivity exists only from API level 35; older releases get the fixed
        // value 2 without any view lookup.
        if (Build.VERSION.SDK_INT >= 35) {
            Activity activity = (Activity) uniformLocations;
            View view = activity.findViewById(viewId);
            if (view != null) {
                return view.getContentSensitivity();
            }
            // A missing view is reported and 0 is returned instead of throwing.
            LogUtil.warn(StringUtil.concat("FlutterView with ID ", viewId, "not found"));
            return 0;
        }
        return 2;
    }

    public boolean hasExposureRange() {
        Range range = (Range) ((CameraCharacteristicsProvider) this.attribLocations).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        boolean hasRange;
        if (range != null) {
            // Both bounds must be nonzero: [-12, 12] gives true, while [0, 0] and also [-2, 0]
            // give false.
            hasRange = ((Integer) range.getLower()).intValue() != 0 && ((Integer) range.getUpper()).intValue() != 0;
        } else {
            hasRange = false;
        }

        return hasRange;
    }

    public Range getExposureRange() {
        return (Range) ((CameraCharacteristicsProvider) this.attribLocations).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
    }

    public Rational getExposureStep() {
        // With no usable range, Rational.ZERO is returned and the step key is never read.
        if (!this.hasExposureRange()) {
            return Rational.ZERO;
        }

        Object step = ((CameraCharacteristicsProvider) this.attribLocations).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);

        return (Rational) step;
    }

    public void setContentSensitivity(int contentSensitivity) {
        int viewId = this.viewId;
        if (Build.VERSION.SDK_INT >= 35) {
            Activity activity = (Activity) uniformLocations;
            View view = activity.findViewById(viewId);
            if (view != null) {
                // If the value is unchanged, the method returns early and skips the invalidate.
                if (view.getContentSensitivity() == contentSensitivity) {
                    return;
                }
                view.setContentSensitivity(contentSensitivity);
                // invalidate() makes the view redraw with the new setting.
                view.invalidate();
            }
            else {
                LogUtil.warn(StringUtil.concat("FlutterView with ID ", viewId, "not found"));
            }
        } else {
            // Below API level 35, nothing is changed and only a warning is logged.
            LogUtil.warn("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
        }
    }
}
