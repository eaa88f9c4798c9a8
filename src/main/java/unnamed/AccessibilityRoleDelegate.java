/*
 * Fills an accessibility node according to a role fixed at construction. Roles 0 and 1 are
 * reported as a spinner that can open a popup. Any other role is reported as a progress bar whose
 * range info comes from the string values in NodeSettings.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityRoleDelegate extends FilterCodec {
    public final int role;

    /**
     * The role is the only per-instance state, and each onAccessibilityNode call reads it.
     */
    public AccessibilityRoleDelegate(int role) {
        super(14);
        this.role = role;
    }

    @Override
    public final void onAccessibilityNode(AccessibilityNodeInfo accessibilityNodeInfo, NodeSettings nodeSettings) {
        switch (this.role) {
            case 0:
                accessibilityNodeInfo.setClassName("android.widget.Spinner");
                accessibilityNodeInfo.setCanOpenPopup(true);
                return;
            case 1:
                accessibilityNodeInfo.setClassName("android.widget.Spinner");
                accessibilityNodeInfo.setCanOpenPopup(true);
                return;
            default:
                accessibilityNodeInfo.setClassName("android.widget.ProgressBar");
                // Range info is set only when a current value exists; without one, the node gets
                // only the progress bar class name.
                if (nodeSettings.currentValue != null) {
                    // A missing or unparsable bound stays open, so min "abc" with max "100" gives
                    // the range from -Infinity to 100.
                    float min = Float.NEGATIVE_INFINITY;
                    if (nodeSettings.minValue != null) {
                        try {
                            min = Float.parseFloat(nodeSettings.minValue);
                        } catch (NumberFormatException e) {
                        }
                    }
                    float max = Float.POSITIVE_INFINITY;
                    if (nodeSettings.maxValue != null) {
                        try {
                            max = Float.parseFloat(nodeSettings.maxValue);
                        } catch (NumberFormatException e) {
                        }
                    }
                    try {
                        // For min "0", max "100" and current "42", this builds range type 1 with
                        // 0, 100 and 42.
                        accessibilityNodeInfo.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(1, min, max, Float.parseFloat(nodeSettings.currentValue)));
                        return;
                    } catch (NumberFormatException e) {
                        // An unparsable current value still sets range info, with all zeros: type
                        // 3 on API 36 and later, otherwise type 1.
                        if (Build.VERSION.SDK_INT >= 36) {
                            accessibilityNodeInfo.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(3, 0.0f, 0.0f, 0.0f));
                            return;
                        } else {
                            accessibilityNodeInfo.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(1, 0.0f, 0.0f, 0.0f));
                            return;
                        }
                    }
                }
                return;
        }
    }
}
