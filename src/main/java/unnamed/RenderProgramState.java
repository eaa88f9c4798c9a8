/*
 * Uses three loosely typed fields (data, id and extra) for several unrelated roles, and each
 * constructor decides which role an instance plays. Built from a GL program handle, it lazily
 * caches attribute and uniform locations in two hash maps. Built from arrays, it exposes a float
 * array. Built around a CameraCharacteristicsProvider, it answers exposure-compensation queries.
 * With an Activity in data and a view ID in id, it reads and sets that view's content sensitivity.
 * Each method casts the fields to its own expected types, so calling a method that belongs to
 * another role throws ClassCastException.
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

public final class RenderProgramState {
    public Object data;
    public int id;
    public final Object extra;

    public RenderProgramState(int handle) {
        this.id = handle;
        this.data = new HashMap<String, Integer>(64);
        this.extra = new HashMap<String, Integer>(8);
    }

    public int getId() {
        return this.id;
    }

    /**
     * Each name is looked up once and cached, including -1 for an attribute the program lacks. The
     * first call for a name must run with this program's GL context current.
     */
    public final int getAttribLocation(String str) {
        HashMap hashMap = (HashMap) this.extra;
        Object obj = hashMap.get(str);
        if (obj == null) {
            obj = Integer.valueOf(GLES20.glGetAttribLocation(this.id, str));
            hashMap.put(str, obj);
        }
        return ((Number) obj).intValue();
    }

    /**
     * Uses the same caching as attribute lookups, but in the larger map held in data.
     */
    public final int getUniformLocation(String str) {
        HashMap hashMap = (HashMap) this.data;
        Object obj = hashMap.get(str);
        if (obj == null) {
            obj = Integer.valueOf(GLES20.glGetUniformLocation(this.id, str));
            hashMap.put(str, obj);
        }
        return ((Number) obj).intValue();
    }

    public final float[] getFloats() {
        return (float[]) this.data;
    }

    public final int getContentSensitivity() {
        int i = this.id;
        // Below API 35 the view is not queried, and 2 is returned.
        if (Build.VERSION.SDK_INT < 35) {
            return 2;
        }
        Activity activity = (Activity) this.data;
        View viewFindViewById = activity.findViewById(i);
        if (viewFindViewById != null) {
            return viewFindViewById.getContentSensitivity();
        }
        // A view that cannot be found is logged and reported as 0.
        LogUtil.warn(StringUtil.concat("FlutterView with ID ", i, "not found"));
        return 0;
    }

    public final Range getCompensationRange() {
        return (Range) ((CameraCharacteristicsProvider) this.extra).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
    }

    public final Rational getCompensationStep() {
        // Reports Rational.ZERO without querying the step when compensation is unsupported.
        if (!isCompensationSupported()) {
            return Rational.ZERO;
        }
        return (Rational) ((CameraCharacteristicsProvider) this.extra).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
    }

    public final boolean isCompensationSupported() {
        Range range = (Range) ((CameraCharacteristicsProvider) this.extra).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        // Compensation is unsupported when the range is absent or either bound is 0. For example,
        // [-12, 12] counts as supported, while [0, 0] and [0, 6] do not.
        return (range == null || ((Integer) range.getLower()).intValue() == 0 || ((Integer) range.getUpper()).intValue() == 0) ? false : true;
    }

    public final void setContentSensitivity(int i) {
        int i2 = this.id;
        if (Build.VERSION.SDK_INT < 35) {
            LogUtil.warn("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
            return;
        }
        View viewFindViewById = ((Activity) this.data).findViewById(i2);
        if (viewFindViewById == null) {
            LogUtil.warn(StringUtil.concat("FlutterView with ID ", i2, "not found"));
            return;
        }
        // Setting the value the view already has is skipped, which also avoids an invalidate.
        if (viewFindViewById.getContentSensitivity() == i) {
            return;
        }
        viewFindViewById.setContentSensitivity(i);
        viewFindViewById.invalidate();
    }

    public RenderProgramState(float[] values, int[] indices, int i) {
        this.data = values;
        this.extra = indices;
        this.id = i;
    }

    public RenderProgramState(CameraCharacteristicsProvider dataHolderGroup) {
        // data gets a placeholder Object and id is 0; the compensation methods use only extra.
        this.data = new Object();
        this.extra = dataHolderGroup;
        this.id = 0;
    }

    public RenderProgramState(int programId, ProgramSource program, StateOwner accessor) {
        this.data = program;
        this.id = programId;
        this.extra = accessor;
        // The accessor gets a reference to this state only after all three fields are set.
        accessor.programState = this;
    }
}
