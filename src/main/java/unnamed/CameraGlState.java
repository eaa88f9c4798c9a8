/*
 * Wraps an int and two untyped Object slots whose meaning depends on which constructor filled
 * them, and each method works only with the matching layout. With a GL program id, two lazily
 * filled HashMaps cache attribute and uniform locations. With a float and an int array, it hands
 * back the float array. With a view id and a host, it reads and writes that view's content
 * sensitivity. With a characteristics provider, it answers exposure-compensation queries.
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

public final class CameraGlState {

    public int program;
    public Object uniforms;
    public final Object cache;

    public CameraGlState(int program) {
        this.program = program;
        // Uniform locations go in a map with initial capacity 64, attribute locations in one with
        // initial capacity 8.
        this.uniforms = (Object)(new HashMap(64));
        this.cache = (Object)(new HashMap(8));
    }

    public CameraGlState(float[] floats, int[] indices, int program) {
        super();
        this.uniforms = floats;
        this.cache = indices;
        this.program = program;
    }

    public CameraGlState(int viewId, ActivityHost host, CameraState2 state) {
        super();
        this.uniforms = (Object) host;
        this.program = viewId;
        this.cache = (Object) state;
        // Registers this object as the state's glState back-reference. The host is stored untyped
        // and cast to Activity by both content-sensitivity methods, so it has to be an Activity at
        // runtime.
        state.glState = this;
    }

    public CameraGlState(CameraCharacteristicsProvider characteristics) {
        super();
        this.uniforms = new Object();
        this.cache = characteristics;
        this.program = 0;
    }

    public int getProgram() {
        return this.program;
    }

    /**
     * Looks the name up in the cache map and calls GL only on a miss, storing whatever comes back
     * (including -1 for an unknown attribute), so each name reaches GL once.
     */
    public int getAttribLocation(String name) {
        HashMap attribs = (HashMap)this.cache;
        Object location = attribs.get(name);
        if (location == null) {
            int attribLocation = GLES20.glGetAttribLocation(this.program, name);
            attribs.put(name, attribLocation);
            location = attribLocation;
        }

        Number number = (Number)location;
        return number.intValue();
    }

    /**
     * Same lookup-then-query caching as getAttribLocation, but against the uniforms map.
     */
    public int getUniformLocation(String name) {
        HashMap uniforms = (HashMap)this.uniforms;
        Object location = uniforms.get(name);
        if (location == null) {
            int uniformLocation = GLES20.glGetUniformLocation(this.program, name);
            uniforms.put(name, uniformLocation);
            location = uniformLocation;
        }

        Number number = (Number)location;
        return number.intValue();
    }

    public float[] getFloats() {
        return (float[])this.uniforms;
    }

    /**
     * Below API 35 it returns 2 without touching any view; on API 35 or later it returns the
     * view's own value, or 0 after a warning when no view has the stored id.
     */
    public int getContentSensitivity() {
        int viewId = this.program;
        int sensitivity = 2;
        if (Build.VERSION.SDK_INT >= 35) {
            View view = ((Activity)this.uniforms).findViewById(viewId);
            if (view != null) {
                sensitivity = view.getContentSensitivity();
            } else {
                LogUtil.warn(Strings.concat("FlutterView with ID ", viewId, "not found"));
                sensitivity = 0;
            }
        }

        return sensitivity;
    }

    public Range getExposureCompensationRange() {
        return (Range)((CameraCharacteristicsProvider)this.cache).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
    }

    /**
     * Falls back to Rational.ZERO unless isExposureCompensationSupported holds.
     */
    public Rational getExposureCompensationStep() {
        Rational step = Rational.ZERO;
        if (this.isExposureCompensationSupported()) {
            step = (Rational)((CameraCharacteristicsProvider)this.cache).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        }

        return step;
    }

    /**
     * True only when the range exists and both bounds are nonzero, so a missing range or one with
     * a zero bound such as [0, 0] or [-2, 0] counts as unsupported.
     */
    public boolean isExposureCompensationSupported() {
        Range supported = (Range)((CameraCharacteristicsProvider)this.cache).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        return supported != null ? ((Integer)supported.getLower()).intValue() != 0 && ((Integer)supported.getUpper()).intValue() != 0 : false;
    }

    /**
     * On API 35 or later it sets the view's sensitivity and invalidates it so it redraws, skipping
     * both when the value already matches; a missing view only logs a warning, and older API
     * levels log an error instead.
     */
    public void setContentSensitivity(int sensitivity) {
        int viewId = this.program;
        if (Build.VERSION.SDK_INT >= 35) {
            View view = ((Activity)this.uniforms).findViewById(viewId);
            if (view != null) {
                if (view.getContentSensitivity() == sensitivity) {
                    return;
                }

                view.setContentSensitivity(sensitivity);
                view.invalidate();
            } else {
                LogUtil.warn(Strings.concat("FlutterView with ID ", viewId, "not found"));
            }
        } else {
            ErrorLog.error("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
        }
    }
}
