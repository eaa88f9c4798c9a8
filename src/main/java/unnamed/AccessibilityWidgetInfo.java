/*
 * Fills an AccessibilityNodeInfo according to mode. Modes 0 and 1 both present a spinner that can
 * open a popup, and any other mode presents a progress bar. For the progress bar, range info is
 * set only when the node has a range value. Min and max are parsed from text, and a missing or
 * unparseable bound becomes negative or positive infinity. If the current value itself fails to
 * parse, a zeroed placeholder range is set instead.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityWidgetInfo extends FilterCodec {
    public final int mode;

    public AccessibilityWidgetInfo(int mode) {
        super(14);
        this.mode = mode;
    }

    @Override
    public final void onAccessibilityNode(AccessibilityNodeInfo accessibilityNodeInfo, NodeSettings node) {
        float min;
        switch (this.mode) {
            case 0:
                accessibilityNodeInfo.setClassName("android.widget.Spinner");
                accessibilityNodeInfo.setCanOpenPopup(true);
                break;
            case 1:
                accessibilityNodeInfo.setClassName("android.widget.Spinner");
                accessibilityNodeInfo.setCanOpenPopup(true);
                break;
            default:
                accessibilityNodeInfo.setClassName("android.widget.ProgressBar");
                if (node.currentValue != null) {
                    String minText = node.minValue;
                    if (minText != null) {
                        try {
                            // Unparseable text such as "abc" falls to negative infinity, the same
                            // as a missing minimum.
                            min = Float.parseFloat(minText);
                        } catch (NumberFormatException ignored) {
                            min = Float.NEGATIVE_INFINITY;
                        }
                    } else {
                        min = Float.NEGATIVE_INFINITY;
                    }
                    String maxText = node.maxValue;
                    float max = Float.POSITIVE_INFINITY;
                    if (maxText != null) {
                        try {
                            max = Float.parseFloat(maxText);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    try {
                        // Type 1 is the float range type. For example, min "0", max "100" and
                        // value "42.5" give a float range from 0 to 100 at 42.5.
                        accessibilityNodeInfo.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(1, min, max, Float.parseFloat(node.currentValue)));
                    } catch (NumberFormatException ignored) {
                        // The indeterminate range type exists only from API 36 on
                        if (Build.VERSION.SDK_INT >= 36) {
                            accessibilityNodeInfo.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(3, 0.0f, 0.0f, 0.0f));
                        } else {
                            // Older versions fall back to a float range with all zeros.
                            accessibilityNodeInfo.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(1, 0.0f, 0.0f, 0.0f));
                        }
                    }
                }
                break;
        }
    }
}
